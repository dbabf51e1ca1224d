/*
 * Checks three shared base views on a plain Activity. Both dialog helpers, HTProgress and
 * ProgressDialogHelper, are shown once per type, then one helper is shown twice to check that the
 * second show hides the first. A HeaderFooterRecyclerAdapter gets its header set, replaced and
 * removed, then a row removed, with settle idling the looper between steps so layout and
 * animations finish before the holders are read. The crop test checks the reference count of the
 * bitmap AspectRatioCropProcessor returns.
 */
package com.lordalia.occult.UI.BaseClasses.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lordalia.occult.StandIn;
import com.lordalia.occult.UI.BaseClasses.View.RecyclerView.HeaderFooterRecyclerAdapter;
import com.lordalia.occult.UI.BaseClasses.View.image.AspectRatioCropProcessor;
import com.lordalia.occult.UI.Common.ProgressDialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The base views that the screens share: the keyed dialogs, the header and footer list, the crop. */
@RunWith(RobolectricTestRunner.class)
public class BaseViewsTest {

    @Test
    public void dialogsShowEveryTypeAndAShowAgainReplacesTheFirst() {
        // A plain Activity is enough both as the dialogs' host and as the list's parent.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        for (HTProgress.TYPE type : HTProgress.TYPE.values()) {
            HTProgress.create(screen, "test").setType(type).setCustomView(new TextView(screen)).show();
            // The type's name is the failure message, so a failing check names the type.
            assertTrue(type.name(), ShadowDialog.getLatestDialog().isShowing());
        }
        HTProgress again = HTProgress.create(screen, "test").setType(HTProgress.TYPE.CUSTOM_VIEW)
                .setCustomView(new TextView(screen));
        // The same configured helper is shown twice: the first dialog must no longer show after
        // the second show, and the newest one must.
        again.show();
        Dialog first = ShadowDialog.getLatestDialog();
        again.show();
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        HTProgress.dismissAll();
        // ProgressDialogHelper gets the same two checks: every style shows, and a second show
        // replaces the first.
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

    @Test
    public void listHeaderReplacedThenRemovedAndAClickAfterARemovalAbove() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        screen.setContentView(list);
        // onCreate builds a plain TextView row and onBind writes the item's string into it, so
        // rows can be read back by their text.
        final HeaderFooterRecyclerAdapter<String> adapter = new HeaderFooterRecyclerAdapter<String>() {
            @Override
            public void onBind(RecyclerView.ViewHolder holder, int realPosition, String data) {
                ((TextView) holder.itemView).setText(data);
            }

            @Override
            public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
                return new HeaderFooterViewHolder(new TextView(parent.getContext()));
            }
        };
        final ArrayList<String> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new HeaderFooterRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String data) {
                // Records position and data joined, e.g. "1c" for the row at position 1 holding c.
                clicked.add(position + data);
            }
        });
        list.setAdapter(adapter);
        adapter.setDatas(new ArrayList<>(Arrays.asList("a", "b", "c")));
        // A first header is set and laid out so the next setHeaderView has one to replace.
        adapter.setHeaderView(new TextView(screen));
        settle(list);
        TextView header = new TextView(screen);
        adapter.setHeaderView(header);
        settle(list);
        // Layout position 0 must hold the second header view, not the first.
        assertSame(header, list.findViewHolderForLayoutPosition(0).itemView);
        adapter.setHeaderView(null);
        settle(list);
        // With the header removed, positions 0 to 2 hold a, b and c, as substring(i, i + 1) of
        // "abc" gives.
        for (int i = 0; i < 3; i++) {
            assertEquals("abc".substring(i, i + 1), ((TextView) list.findViewHolderForLayoutPosition(i).itemView).getText());
        }
        // Removing a leaves b and c; after settling, position 1 holds c, so the click must report
        // 1 and c, taken after the removal.
        adapter.removeData(0);
        adapter.notifyItemRemoved(0);
        settle(list);
        list.findViewHolderForLayoutPosition(1).itemView.performClick();
        assertEquals(Arrays.asList("1c"), clicked);
    }

    /** Lays the list out and lets its animations end. */
    private static void settle(final RecyclerView list) throws Exception {
        // idleUntil returns false after 10 s without failing, so a list that never settles shows
        // up in the assertions that follow instead.
        StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                return !list.hasPendingAdapterUpdates() && !list.isAnimating();
            }
        });
    }

    @Test
    public void cropHandsOverTheOnlyReferenceToTheCroppedBitmap() {
        CloseableReference<Bitmap> cropped = new AspectRatioCropProcessor(1, 1).process(
                Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888),
                Fresco.getImagePipelineFactory().getPlatformBitmapFactory());
        // A count of 1 means the returned reference is the only one held on the cropped 100 by 100
        // result, and closing it is left to the caller.
        assertEquals(1, cropped.getUnderlyingReferenceTestOnly().getRefCountTestOnly());
        cropped.close();
    }
}
