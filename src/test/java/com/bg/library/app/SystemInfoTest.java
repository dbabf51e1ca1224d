/*
 * Robolectric test that installs a package whose label is plain text (nonLocalizedLabel). It
 * checks that SystemInfo.getAppName returns that text for a context reporting that package name.
 */
package com.bg.library.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {

    @Test
    public void appNameOfALabelGivenAsText() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.plain";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Plain";
        // Registers the package with Robolectric's package manager so that a lookup by name finds
        // it.
        shadowOf(app.getPackageManager()).installPackage(info);
        // The wrapper overrides only getPackageName, so getAppName resolves the installed package
        // rather than the test application.
        assertEquals("Plain", SystemInfo.getAppName(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.plain";
            }
        }));
    }
}
