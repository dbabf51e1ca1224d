/*
 * Declares which data handler classes the data center knows about, as one shared static list. The
 * list holds the six handler classes in the order they are added, from the global handler first to
 * the details handler last.
 */
package com.lordalia.occult.DataCenter.Config;

import com.lordalia.occult.DataCenter.BaseClasses.HTDataHandler;
import com.lordalia.occult.DataCenter.Global.GlobalHandler;
import com.lordalia.occult.DataCenter.Home.Details.DetailsHandler;
import com.lordalia.occult.DataCenter.Home.HomeHandler;
import com.lordalia.occult.DataCenter.Launch.LaunchHandler;
import com.lordalia.occult.DataCenter.Login.LoginHandler;
import com.lordalia.occult.DataCenter.User.UserHandler;

import java.util.ArrayList;
import java.util.List;

public class Config {

    /**
     * Filled by an instance initializer block on an anonymous ArrayList subclass, so the six
     * entries are present as soon as the class loads. The list itself stays mutable despite the
     * final field.
     */
    public static final List<Class<? extends HTDataHandler>> HANDLERS = new ArrayList<Class<? extends HTDataHandler>>() {
        {
            add(GlobalHandler.class);
            add(LaunchHandler.class);
            add(LoginHandler.class);
            add(UserHandler.class);
            add(HomeHandler.class);
            add(DetailsHandler.class);
        }
    };

}
