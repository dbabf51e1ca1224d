/*
 * Robolectric tests that drive the details, flow details, uploader and image browser screens
 * against StandIn's server as a logged-in user. open() mirrors a card tap. It fetches the content
 * through InteractionApi, puts it in the detail cache, and only then starts the screen with the
 * id. It stores the controller in the static opened so a test can drive the lifecycle afterwards.
 * Tests tap views through Stand and poll with StandIn.idleUntil and Check objects such as toast()
 * and decoded() until asynchronous replies land. The flow-tile test skips the screens and drives
 * FlowImageAdapter directly, then compares the bitmap the view holds with the one ImageCache keeps
 * under path plus "_64_64_-1".
 */
package com.lordalia.occult.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bg.library.UI.View.TitleView;
import com.bg.library.app.SystemInfo;
import com.lordalia.occult.R;
import com.lordalia.occult.StandIn;
import com.lordalia.occult.UI.BaseClasses.Activity.ImageBrowserActivity;
import com.lordalia.occult.UI.BaseClasses.View.Browser.HTImageView;
import com.lordalia.occult.UI.BaseClasses.View.Browser.ImageCache;
import com.lordalia.occult.UI.BaseClasses.View.image.DownImageUtil;
import com.lordalia.occult.UI.Home.Details.DetailsActivity;
import com.lordalia.occult.UI.Home.Details.FlowDetails.FlowDetailsActivity;
import com.lordalia.occult.UI.Home.Details.FlowDetails.FlowImageAdapter;
import com.lordalia.occult.UI.Mine.uploader.UploaderActivity;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.model2.ImageInfo2;
import com.lordalia.occult.interaction.InteractionApi;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/** The details screens as a user reaches them from a card, logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DetailsScreenTest {

    /**
     * Runs once for the class, before any test; the returned base URL is discarded, so only the
     * call's side effects matter.
     */
    @BeforeClass
    public static void server() {
        StandIn.server.baseUrl();
    }

    @Before
    public void login() throws Exception {
        // Runs before every test, so each screen below opens for a signed-in user.
        StandIn.login("13800000000");
    }

    /** The screen open() started last, for its lifecycle. */
    static ActivityController<? extends Activity> opened;

    /** As a card tap (ApContentLayer.enterDetail): the content goes to the detail cache, its id to the screen. */
    static Activity open(Class<? extends Activity> screen, String id) throws Exception {
        // reply.get() is read on the next lines, so the detail cache holds the content before the
        // activity starts and reads it by id.
        StandIn.Reply reply = new StandIn.Reply();
        InteractionApi.fetchContent(id, reply);
        InteractionApi.getContentDetail(id).setContent(new Content(reply.get().getData()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("contentId", id);
        intent.putExtra("isStorage", true);
        // setup() takes the activity through create, start and resume; each open() overwrites
        // opened, so it always refers to the latest screen.
        opened = Robolectric.buildActivity(screen, intent).setup();
        return opened.get();
    }

    @Test
    public void likeShowsTheNewCountAndSurvivesAReopen() throws Exception {
        // The count is read before the tap; with "7" shown the expected text is "8". Reopening
        // checks the like outlived the first screen, and a second tap must bring back the original
        // "7".
        Activity page = open(DetailsActivity.class, "101");
        String likes = text(page, R.id.count_favor);
        String liked = String.valueOf(Integer.parseInt(likes) + 1);
        Stand.tap(page.findViewById(R.id.block_favor));
        assertTrue(Stand.shows(page, R.id.count_favor, liked));
        Activity again = open(DetailsActivity.class, "101");
        assertTrue(Stand.shows(again, R.id.count_favor, liked));
        Stand.tap(again.findViewById(R.id.block_favor));
        assertTrue(Stand.shows(again, R.id.count_favor, likes));
    }

    @Test
    public void headViewPerMediaTypeAndLikeInTheHead() throws Exception {
        // Each pair is a content id and a text that must appear on its details screen; the loop
        // leaves page on the last one, id 107.
        String[][] shown = {{"104", "食者不蛊。"}, {"102", "时长：03:02"}, {"108", "凌晨两点的来电"},
                {"109", "钟山之神，名曰烛阴。"}, {"107", "精编：月下古堡"}};
        Activity page = null;
        for (String[] item : shown) {
            page = open(DetailsActivity.class, item[0]);
            assertTrue(item[0], Stand.shows(page, 0, item[1]));
        }
        // The head's favor label is two characters followed by the count, so substring(2) keeps
        // the number; "点赞5" gives "点赞6".
        String liked = "点赞" + (Integer.parseInt(text(page, R.id.favor).substring(2)) + 1);
        // The favor block is looked up inside the comment list so the tap hits the copy in the
        // list's head, not the one in the bottom bar.
        Stand.tap(page.findViewById(R.id.details_comment_rcy_view).findViewById(R.id.block_favor));
        assertTrue(Stand.shows(page, R.id.favor, liked));
    }

    @Test
    public void commentAddShowsTheCommentAndDeleteRemovesIt() throws Exception {
        final Activity page = open(DetailsActivity.class, "112");
        // The user leaves the page and comes back before commenting.
        opened.pause().stop().start().resume();
        ((TextView) page.findViewById(R.id.comment)).setText("路牌指向哪里");
        // Publishing must both add the row and raise the comment count from empty to "1".
        Stand.tap(page.findViewById(R.id.publish));
        assertTrue(Stand.shows(page, R.id.content, "路牌指向哪里"));
        assertTrue(Stand.shows(page, R.id.count_comment, "1"));
        // Deleting asks for confirmation first, so nothing is removed until the dialog's button is
        // tapped.
        Stand.tap(page.findViewById(R.id.delete_comment));
        Stand.tapDialog("确认");
        assertTrue(Stand.shows(page, 0, "还没有评论，快来抢沙发"));
        // The empty tip can show before the list has dropped the row.
        assertTrue(StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                // Passes once no content view on the whole window still carries the deleted text.
                return Stand.find(page.getWindow().getDecorView(), R.id.content, "路牌指向哪里") == null;
            }
        }));
    }

    @Test
    public void commentListLoadsMoreOnTap() throws Exception {
        StandIn.Reply added = new StandIn.Reply();
        // Each add is awaited before the next, so the server receives the 21 comments in order,
        // 第0条 first.
        for (int i = 0; i < 21; i++) {
            InteractionApi.addComment("第" + i + "条", "113", added);
            added.get();
        }
        Activity page = open(DetailsActivity.class, "113");
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.details_comment_rcy_view);
        assertTrue(Stand.shows(page, R.id.count_comment, "21"));
        // The count shows 21 while the list has 22 items; after the tap it must hold 23, and the
        // first comment added shows once the list is scrolled to its end.
        assertEquals(22, list.getAdapter().getItemCount());
        list.scrollToPosition(21);
        assertTrue(Stand.shows(page, R.id.tips, "点击加载更多评论"));
        Stand.tap(page.findViewById(R.id.tips));
        // The wait's result is not asserted; the scroll and assertion after it fail if the extra
        // row never arrives.
        StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                return list.getAdapter().getItemCount() == 23;
            }
        });
        list.scrollToPosition(22);
        assertTrue(Stand.shows(page, R.id.content, "第0条"));
    }

    @Test
    public void shareCollectAndComplaint() throws Exception {
        // The launch screen loads the server configuration, which lets the share button show.
        StandIn.perform(ApiActions.ConfigAction.GetServerConfiguration, new HashMap<String, Object>());
        Activity page = open(DetailsActivity.class, "102");
        // Expected share count is the shown count plus one, read before the share dialog opens.
        String shared = String.valueOf(Integer.parseInt(text(page, R.id.count_share)) + 1);
        Stand.tap(page.findViewById(R.id.block_share));
        Stand.tapDialog("微信");
        assertTrue(Stand.shows(page, R.id.count_share, shared));
        // The title bar's third child serves as the menu button; the same view is tapped three
        // times, once per action.
        View menu = ((TitleView) page.findViewById(R.id.title)).getChildAt(2);
        Stand.tap(menu);
        Stand.tapDialog("收藏");
        assertTrue(StandIn.idleUntil(toast("收藏成功")));
        Stand.tap(menu);
        // After collecting, the menu offers the opposite action under a new label, and choosing it
        // must show the cancel toast.
        Stand.tapDialog("已收藏");
        assertTrue(StandIn.idleUntil(toast("取消收藏成功")));
        Stand.tap(menu);
        Stand.tapDialog("举报");
        Stand.tapDialog("淫秽色情");
        assertTrue(StandIn.idleUntil(toast("举报成功")));
        // Besides the toast, the server log must record the complaint with the content id and the
        // chosen reason.
        assertTrue(StandIn.server.log().contains("complaint on 102: 淫秽色情"));
    }

    @Test
    public void followTheUploaderThenHisPageShowsInfoListAndFollow() throws Exception {
        // Following on the details screen must be reflected later on the uploader's own page.
        Activity page = open(DetailsActivity.class, "114");
        Stand.tap(page.findViewById(R.id.follow));
        assertTrue(Stand.shows(page, R.id.follow, "已关注"));
        Stand.tap(page.findViewById(R.id.portrait));
        // The portrait tap only records the started intent, so the uploader screen is built by
        // hand from it.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(UploaderActivity.class.getName(), intent.getComponent().getClassName());
        Activity uploader = Robolectric.buildActivity(UploaderActivity.class, intent).setup().get();
        assertTrue(Stand.shows(uploader, R.id.btn_follow, "已关注"));
        assertTrue(Stand.shows(uploader, 0, "2600次播放"));
        // Followers are read while followed; unfollowing must both reset the button and drop this
        // number by one.
        int followers = Integer.parseInt(text(uploader, R.id.follow));
        Stand.tap(uploader.findViewById(R.id.btn_follow));
        assertTrue(Stand.shows(uploader, R.id.btn_follow, "+关注"));
        assertTrue(Stand.shows(uploader, R.id.follow, String.valueOf(followers - 1)));
        RecyclerView list = (RecyclerView) uploader.findViewById(R.id.content_rcy_view);
        // Scrolling to the last item brings the load-more row into view before it is tapped.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Stand.shows(uploader, R.id.tips, "点击加载更多"));
        Stand.tap(list.getChildAt(list.getChildCount() - 1));
        assertTrue(Stand.shows(uploader, R.id.tips, "没有更多了"));
    }

    @Test
    public void uploaderPageOfAnUnknownUserStopsRefreshingOnTheError() throws Exception {
        // The uid matches no user, so the page load answers with an error.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploaderActivity.class).putExtra("uid", "999");
        final Activity uploader = Robolectric.buildActivity(UploaderActivity.class, intent).setup().get();
        assertTrue(Stand.shows(uploader, 0, "刷新"));
        assertTrue(StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                // Passes once the refreshing label is gone from the window, whatever text replaces
                // it.
                return Stand.find(uploader.getWindow().getDecorView(), 0, "正在刷新...") == null;
            }
        }));
    }

    @Test
    public void flowDetailsShowArticleImagesAndTitle() throws Exception {
        // Two flow screens: the first must show the article body, the second its title inside
        // title_layer.
        Activity flow = open(FlowDetailsActivity.class, "106");
        assertTrue(Stand.shows(flow, 0, "纸人最早用于祭祀。"));
        Activity apFlow = open(FlowDetailsActivity.class, "110");
        assertTrue(Stand.shows(apFlow, R.id.title_layer, "精编：隧道尽头"));
    }

    /** In the native graphics mode the host shows the windows, so Fresco requests and decodes the images. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageTapOpensTheBrowserWhichSavesTheLoadedImage() throws Exception {
        // Content 103 has images; the image row must show before it is tapped.
        Activity page = open(DetailsActivity.class, "103");
        assertTrue(Stand.shows(page, R.id.image_item, null));
        Stand.tap(page.findViewById(R.id.image_item));
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The browser is built from the intent the tap recorded; "1/3" shows it opened on the
        // first of three images.
        Activity browser = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        assertTrue(Stand.shows(browser, 0, "1/3"));
        // Image views in the browser carry their index as tag, so tag 0 is the image opened first.
        final HTImageView image = (HTImageView) browser.getWindow().getDecorView().findViewWithTag(0);
        assertTrue(StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                // Both a drawn image and a file path are required, since saving works from the
                // loaded file.
                return image.getHierarchy().hasImage() && image.getFilePath() != null;
            }
        }));
        Stand.tap(Stand.find(browser.getWindow().getDecorView(), 0, "保存"));
        assertTrue(StandIn.idleUntil(toast("保存成功")));
        // The copy is looked up by the cached file's name under sdcardPath and must not be empty.
        assertTrue(new File(SystemInfo.sdcardPath, new File(image.getFilePath()).getName()).length() > 0);
    }

    /** A flow tile bound to another image before its decode ends keeps the other image. */
    @Test
    public void flowTileReboundBeforeItsDecodeKeepsItsNewImage() throws Exception {
        // Two tiles over different files, each with the same 64 by 64 region, so their cache keys
        // differ only by path.
        ImageInfo2 first = tile("cover1.png");
        ImageInfo2 second = tile("cover2.png");
        MultiTypeAdapter tiles = new MultiTypeAdapter(new Items(Arrays.asList(first, second)));
        tiles.register(ImageInfo2.class, new FlowImageAdapter());
        // The parent is a bare FrameLayout, not a RecyclerView, so the holder sits outside any
        // list.
        RecyclerView.ViewHolder holder = tiles.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), tiles.getItemViewType(0));
        ImageView view = (ImageView) holder.itemView;
        tiles.bindViewHolder(holder, 0);
        // The first tile's decode is awaited so its bitmap is cached before the rebinding starts.
        assertTrue(StandIn.idleUntil(decoded(first)));
        tiles.bindViewHolder(holder, 1);
        // Rebinding to the second tile and straight back to the first means the second decode
        // finishes while the view already shows the first tile again.
        tiles.bindViewHolder(holder, 0);
        // Real sleeps, at most 200 times 50 ms or about 10 seconds, wait for the second decode;
        // the loop moves on even if it never ends.
        for (int i = 0; i < 200 && !decoded(second).done(); i++) {
            Thread.sleep(50);
        }
        // Draining the main looper lets any posted result of the second decode reach the view
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The view must hold the very bitmap cached for the first tile, not merely an equal one.
        assertSame(ImageCache.getInstance().get(first.path + "_64_64_-1"), ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /** A tile's region is in the cache, under the key of a holder outside a list. */
    static StandIn.Check decoded(final ImageInfo2 tile) {
        return new StandIn.Check() {
            @Override
            public boolean done() {
                // For a tile at "/x/cover1.png" the key is "/x/cover1.png_64_64_-1".
                return ImageCache.getInstance().get(tile.path + "_64_64_-1") != null;
            }
        };
    }

    /**
     * Builds a tile over a file in stubs/backend/img with a 64 by 64 region from the top-left
     * corner and default decode options.
     */
    static ImageInfo2 tile(String image) {
        ImageInfo2 tile = new ImageInfo2();
        tile.path = new File("stubs/backend/img", image).getAbsolutePath();
        tile.region = new Rect(0, 0, 64, 64);
        tile.options = new BitmapFactory.Options();
        return tile;
    }

    /** The browser's GIF save downloads an image not in the disk cache yet (decoded in the native graphics mode). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadOfAnImageNotYetCachedReturnsTheSavedFile() {
        // Deleting the target first means an existing file cannot make the test pass; the method
        // must return the absolute path of the file it saved.
        File saved = new File(SystemInfo.sdcardPath, "cover4.png");
        saved.delete();
        assertEquals(saved.getAbsolutePath(), DownImageUtil.downloadImage(StandIn.server.baseUrl() + "img/cover4.png",
                RuntimeEnvironment.getApplication()));
    }

    /**
     * Throws if the id is missing or the view is not a TextView.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static StandIn.Check toast(final String text) {
        return new StandIn.Check() {
            @Override
            public boolean done() {
                // Compares from the expected text, so a missing toast just returns false.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
