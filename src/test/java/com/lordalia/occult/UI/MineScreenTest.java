/*
 * Robolectric tests of the signed-in user's own pages — comments, likes, collection and the
 * profile editor — against StandIn's server. Before each test the user logs in with a second phone
 * number, kept apart from the one DetailsScreenTest uses. content() loads a Content through the
 * GetContent action and is also used by HomeScreenTest. Comments, likes and collections are added
 * through InteractionApi, and each reply is awaited, before the list screens open. user() reads
 * the stored UserData and finishing() waits for an activity to close.
 */
package com.lordalia.occult.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bg.library.event.EventBus;
import com.lordalia.occult.R;
import com.lordalia.occult.StandIn;
import com.lordalia.occult.UI.Home.Details.DetailsActivity;
import com.lordalia.occult.UI.Mine.EditorActivity;
import com.lordalia.occult.UI.Mine.MyCollectionActivity;
import com.lordalia.occult.UI.Mine.MyFavoritesActivity;
import com.lordalia.occult.UI.Mine.NameEditorActivity;
import com.lordalia.occult.UI.Mine.comment.MyCommentsActivity;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.user.UserData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.interaction.InteractionApi;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Map;

/** The drawer's own pages (my comments, likes, collection, edit profile), logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MineScreenTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test; the returned base URL is discarded, so only the call's side
        // effects matter.
        StandIn.server.baseUrl();
    }

    @Before
    public void login() throws Exception {
        StandIn.login("13900000000");
    }

    public static Content content(String id) throws Exception {
        // Sends GetContent with a single "id" parameter and wraps the reply's data in a Content.
        return new Content(StandIn.perform(ApiActions.ContentAction.GetContent, Collections.singletonMap("id", id)).getData());
    }

    @Test
    public void myCommentsListOpenAndDelete() throws Exception {
        // One Reply serves both adds; get() after each keeps the second from being sent before the
        // first answers.
        StandIn.Reply added = new StandIn.Reply();
        InteractionApi.addComment("九尾狐在哪", "104", added);
        added.get();
        InteractionApi.addComment("狐仙庙在哪", "104", added);
        added.get();
        Activity page = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
        assertTrue(Stand.shows(page, R.id.comment_content, "九尾狐在哪"));
        // The comment row shows the uploader's name and the article title of content 104.
        assertTrue(Stand.shows(page, R.id.comment, "山海异闻: [文章] 山海经里的九尾狐"));
        page.findViewById(R.id.comment).performClick();
        StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                // peekNextStartedActivity leaves the intent in place, so the next line can still
                // take it.
                return shadowOf(page).peekNextStartedActivity() != null;
            }
        });
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("104", opened.getStringExtra("contentId"));
        // Two deletes in a row, the second sent before the first answers.
        RecyclerView list = (RecyclerView) page.findViewById(R.id.content_rcy_view);
        // Rows 0 and 1 are each deleted and confirmed before the list is checked, so both requests
        // can be in flight at once.
        Stand.tap(list.getChildAt(0).findViewById(R.id.delete_comment));
        Stand.tapDialog("确认");
        Stand.tap(list.getChildAt(1).findViewById(R.id.delete_comment));
        Stand.tapDialog("确认");
        // Both comments must be gone from the window, not just the first.
        assertTrue(StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                View root = page.getWindow().getDecorView();
                return Stand.find(root, R.id.comment_content, "九尾狐在哪") == null
                        && Stand.find(root, R.id.comment_content, "狐仙庙在哪") == null;
            }
        }));
    }

    @Test
    public void favoritesAndCollectionListWhatTheUserLikedAndCollected() throws Exception {
        StandIn.Reply done = new StandIn.Reply();
        // The same Reply is reused, each result awaited before the next request: one like on 105,
        // one collect on 113.
        InteractionApi.likeContent(content("105"), done);
        done.get();
        InteractionApi.addCollect(content("113"), done);
        done.get();
        ActivityController<MyFavoritesActivity> favorites = Robolectric.buildActivity(MyFavoritesActivity.class).setup();
        assertTrue(Stand.shows(favorites.get(), R.id.title, "推广：夜行手电"));
        ActivityController<MyCollectionActivity> collection = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        assertTrue(Stand.shows(collection.get(), 0, "手电、罗盘、一支笔。"));
        // Closed, neither stays on the app's bus.
        favorites.pause().stop().destroy();
        collection.pause().stop().destroy();
        // The bus's private listeners map is read reflectively; neither destroyed activity may
        // remain among its keys.
        Map<?, ?> bus = ReflectionHelpers.getField(EventBus.getInstance(), "listeners");
        assertFalse(bus.containsKey(favorites.get()) || bus.containsKey(collection.get()));
    }

    @Test
    public void editorChangesNicknameGenderAndPortrait() throws Exception {
        Activity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor.findViewById(R.id.name_edit).performClick();
        Intent toName = shadowOf(editor).getNextStartedActivity();
        // The name editor is built from the intent the click recorded.
        Activity names = Robolectric.buildActivity(NameEditorActivity.class, toName).setup().get();
        ((TextView) names.findViewById(R.id.name_change)).setText("守夜人");
        names.findViewById(R.id.save).performClick();
        assertTrue(StandIn.idleUntil(finishing(names)));
        assertEquals("守夜人", user().nickname);
        // The name editor's result code is handed back to the editor by hand, which is what
        // updates its nickname row.
        shadowOf(editor).receiveResult(toName, shadowOf(names).getResultCode(), null);
        assertTrue(Stand.shows(editor, R.id.user_nickname, "守夜人"));

        editor.findViewById(R.id.sex_edit).performClick();
        Stand.tapDialog("美女");
        assertTrue(Stand.shows(editor, R.id.user_gender, "美女"));

        // Camera and storage permissions are granted up front so the portrait flow reaches its
        // picker.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.image_edit).performClick();
        Stand.tapDialog("从相册选");
        // A gallery pick returns a media URI, after which the editor starts a crop with an output
        // file.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(editor).getNextStartedActivity();
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        // A test portrait is copied into the crop's output file so the crop result has an image to
        // upload.
        Files.copy(getClass().getResourceAsStream("/backend/img/portrait1.png"), cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                // Passes once the stored portrait URL contains "/img/up/", the sign the upload
                // reached the server.
                return user().portrait.contains("/img/up/");
            }
        }));
    }

    static UserData user() {
        // Reads the stored user; throws if the stored data is not a UserData.
        return (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
    }

    static StandIn.Check finishing(final Activity activity) {
        return new StandIn.Check() {
            @Override
            public boolean done() {
                return activity.isFinishing();
            }
        };
    }
}
