package com.lordalia.occult.Utils.Localize;

import android.os.Environment;

public class FileManager {

    /**
     * Builds a path under the system download cache directory with an "/image" suffix; nothing
     * here creates that directory.
     */
    public String getImageCacheDir() {
        return Environment.getDownloadCacheDirectory().getAbsolutePath() + "/image";
    }

}
