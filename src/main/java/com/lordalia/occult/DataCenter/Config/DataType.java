/*
 * Ties each kind of stored data to the handler class that owns it, so a caller holding a DataType
 * can reach the matching handler class.
 */
package com.lordalia.occult.DataCenter.Config;

import com.lordalia.occult.DataCenter.BaseClasses.HTDataHandler;
import com.lordalia.occult.DataCenter.Home.Details.DetailsHandler;
import com.lordalia.occult.DataCenter.Home.HomeHandler;
import com.lordalia.occult.DataCenter.Launch.LaunchHandler;
import com.lordalia.occult.DataCenter.User.UserHandler;

/**
 * Only four constants exist: GlobalHandler and LoginHandler have no DataType, matching
 * GlobalHandler.getData returning null.
 */
public enum DataType {
    LaunchData(LaunchHandler.class),
    UserData(UserHandler.class),
    HomeData(HomeHandler.class),
    DetailsData(DetailsHandler.class);

    private Class<? extends HTDataHandler> handlerClass;

    DataType(Class<? extends HTDataHandler> hdlr) {
        handlerClass = hdlr;
    }

    public Class<? extends HTDataHandler> getHandlerClass() {
        return handlerClass;
    }

}
