package com.lordalia.occult.Utils.Localize;

import com.lordalia.occult.Application.App;

public class FileManager {

    /**
     * Builds a path under the app's own cache directory with an "/image" suffix; nothing here
     * creates that directory.
     */
    public String getImageCacheDir() {
        return App.getAppContext().getCacheDir().getAbsolutePath() + "/image";
    }

}
