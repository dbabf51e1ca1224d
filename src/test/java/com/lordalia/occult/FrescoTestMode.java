package com.lordalia.occult;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Fresco's own test switch: SoLoader finds no native library folder on the host, so it is put in
 * test mode before the Application's onCreate initialises Fresco.
 */
public class FrescoTestMode implements TestEnvironmentLifecyclePlugin {
    /**
     * Robolectric calls this during each test's environment setup, so every test class gets test
     * mode.
     */
    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
