/*
 * Lazily creates one shared instance, and isAdAvailable always returns true, so navigation waits
 * for adTimeUp.
 */
package com.lordalia.occult.UI.Launch.LaunchAd;

public class LaunchAdManager {
    private static LaunchAdManager instance;

    public static LaunchAdManager getInstance() {
        if(instance==null)
            instance = new LaunchAdManager();
        return instance;
    }

    public boolean isAdAvailable(){
        return true;
    }

}
