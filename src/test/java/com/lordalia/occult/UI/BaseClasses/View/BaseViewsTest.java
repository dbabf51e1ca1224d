package com.lordalia.occult.UI.BaseClasses.View;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lordalia.occult.UI.Common.ProgressDialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The base views that the screens share: the keyed dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BaseViewsTest {

    @Test
    public void dialogsShowEveryTypeAndAShowAgainReplacesTheFirst() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        for (HTProgress.TYPE type : HTProgress.TYPE.values()) {
            HTProgress.create(screen, "test").setType(type).setCustomView(new TextView(screen)).show();
            assertTrue(type.name(), ShadowDialog.getLatestDialog().isShowing());
        }
        HTProgress again = HTProgress.create(screen, "test").setType(HTProgress.TYPE.CUSTOM_VIEW)
                .setCustomView(new TextView(screen));
        again.show();
        Dialog first = ShadowDialog.getLatestDialog();
        again.show();
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        HTProgress.dismissAll();
        for (ProgressDialogHelper.ProgressType type : ProgressDialogHelper.ProgressType.values()) {
            ProgressDialogHelper.create(screen, "test").setStyle(type).setCustomView(new TextView(screen)).show();
            assertTrue(type.name(), ShadowDialog.getLatestDialog().isShowing());
        }
        ProgressDialogHelper twice = ProgressDialogHelper.create(screen, "test")
                .setStyle(ProgressDialogHelper.ProgressType.CUSTOM_VIEW).setCustomView(new TextView(screen));
        twice.show();
        first = ShadowDialog.getLatestDialog();
        twice.show();
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ProgressDialogHelper.dismissAll();
    }
}
