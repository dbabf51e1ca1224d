/*
 * Registers the app-wide download operation under its operation name and holds no data model of
 * its own, so getData returns null.
 */
package com.lordalia.occult.DataCenter.Global;

import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTDataHandler;
import com.lordalia.occult.DataCenter.Config.Operations;
import com.lordalia.occult.DataCenter.Global.Performer.DownloadFilePerformer;

public class GlobalHandler extends HTDataHandler {

    public GlobalHandler() {
        bindOperation(Operations.Global.DownloadImage, new DownloadFilePerformer());
    }

    @Override
    public HTData getData() {
        return null;
    }

}
