/*
 * Robolectric tests of the home screen and the screens reached from it, each starting logged out
 * and closing home afterwards. StandIn.home() launches the home activity, optionally with a launch
 * intent. openTab() and page() reach the fragment view of the shown tab, and firstTagLine() reads
 * the texts of the first tag row under a view. reported() scans the log groups posted through
 * LOGClient after a snapshot count, so a test only sees logs its own actions caused. Asynchronous
 * results are awaited with StandIn.idleUntil.
 */
package com.lordalia.occult.UI.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.bg.library.event.EventBus;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.R;
import com.lordalia.occult.StandIn;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.ApContentLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserUnitLayer.UserLayer;
import com.lordalia.occult.UI.Common.ProgressDialogHelper;
import com.lordalia.occult.UI.Home.Details.DetailsActivity;
import com.lordalia.occult.UI.Home.Search.SearchActivity;
import com.lordalia.occult.UI.Home.Search.SearchHistoryPresenter;
import com.lordalia.occult.UI.Login.LoginModeActivity;
import com.lordalia.occult.UI.MineScreenTest;
import com.lordalia.occult.UI.Stand;
import com.lordalia.occult.content.model.HomeTagStore;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.core.user.UserData;
import com.lordalia.occult.feed.model.Channel;
import com.lordalia.occult.feed.model.Content;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void loggedOut() {
        // Runs before every test, so each starts without a signed-in user unless it logs in
        // itself.
        StandIn.logout();
    }

    @After
    public void closeHome() {
        // Runs after every test, so the next test's home screen starts fresh.
        StandIn.closeHome();
    }

    /** Taps the tab and waits until its page shows texts with the given id; the page. */
    private static View openTab(HomeActivity home, int index, final int id) throws InterruptedException {
        ((ViewGroup) home.findViewById(R.id.tag_container)).getChildAt(index).performClick();
        // The page is read from the pager right after the click; the wait then polls that view
        // until the id yields at least one text, and the page is returned whether or not the wait
        // succeeded.
        final View page = page(home);
        StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                return !StandIn.texts(page, id).isEmpty();
            }
        });
        return page;
    }

    /** The page of the tab shown. */
    private static View page(HomeActivity home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The content tags shown in the first row under root that has a tag line. */
    private static List<String> firstTagLine(View root) {
        // A null text asks Stand.find for the first tag_container under root; the cast and each
        // child's TextView cast throw if the row holds anything else.
        ViewGroup line = (ViewGroup) Stand.find(root, R.id.tag_container, null);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < line.getChildCount(); i++) {
            tags.add(((TextView) line.getChildAt(i)).getText().toString());
        }
        return tags;
    }

    @Test
    public void launchReachesHomeWithStandInTags() throws Exception {
        HomeActivity home = StandIn.home();
        // Six tags are expected for a logged-out user, in this order.
        assertEquals(Arrays.asList("推荐", "视频", "图文", "最热", "UP主", "新人榜"),
                StandIn.texts(home.findViewById(R.id.tag_container), R.id.tag));
        // the stand-in's version is the app's own: no update dialog over the home screen
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void launchWithoutFromOpensItsDetailsAndReportsTheLaunch() throws Exception {
        // Two launch forms: push extras with a JSON params string naming content 103, and a view
        // link naming content 104.
        Intent push = new Intent().putExtra("type", "1002").putExtra("params", "{\"contentId\":\"103\"}");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("occult://open?type=1&contentId=104"));
        for (Intent launch : new Intent[]{push, link}) {
            // The snapshot keeps log groups from earlier launches out of the check.
            final int posted = LOGClient.postedLogGroups.size();
            final HomeActivity home = StandIn.home(launch);
            final List<String> started = new ArrayList<>();
            assertTrue(StandIn.idleUntil(new StandIn.Check() {
                @Override
                public boolean done() {
                    // getNextStartedActivity removes what it returns, so names are kept in started
                    // across polls; the wait needs the details screen among them and a launch_from
                    // log.
                    Intent next = shadowOf(home).getNextStartedActivity();
                    if (next != null && next.getComponent() != null) {
                        started.add(next.getComponent().getClassName());
                    }
                    return started.contains(DetailsActivity.class.getName()) && reported("launch_from", posted);
                }
            }));
            // Home is closed before the second launch form runs.
            StandIn.closeHome();
        }
    }

    /** Whether a log group with this topic reached the log service after the first skip ones. */
    private static boolean reported(String topic, int skip) {
        // A copy is taken so the sub-list stays fixed while the list is read; a skip beyond the
        // size throws.
        List<LogGroup> groups = new ArrayList<>(LOGClient.postedLogGroups);
        for (LogGroup group : groups.subList(skip, groups.size())) {
            // The topic is read reflectively from the group's private field.
            if (topic.equals(ReflectionHelpers.getField(group, "topic"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTabTappedAfterTheTagListReloadsCountsAsClicked() throws Exception {
        HomeActivity home = StandIn.home();
        HomeTagStore store = (HomeTagStore) RequestManager.getInstance().loadByType(DataType.HomeData);
        // Posting the event by hand reloads the tag list on the shown home screen without a
        // network round trip.
        EventBus.getInstance().post("EventBus.home.TagListLoadCompleted", store); // as a tag list load posts it
        Channel tab = store.tagList.get(2);
        // The flag is cleared first, so only the click can set it back to true.
        tab.contentLoaded = false;
        ((ViewGroup) home.findViewById(R.id.tag_container)).getChildAt(2).performClick();
        assertTrue(tab.contentLoaded);
    }

    @Test
    public void aCardScrolledOffTheListReportsHowLongItWasSeen() throws Exception {
        // The list on the first tab's page; the wait passes once its first child is a content
        // card.
        final RecyclerView list = (RecyclerView) Stand.find(page(StandIn.home()), R.id.content_rcy_view, null);
        assertTrue(StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                return list.getChildAt(0) instanceof ApContentLayer;
            }
        }));
        Thread.sleep(1000); // shorter exposures are not reported
        // The snapshot is taken after the pause, so only a report caused by the scroll counts.
        final int posted = LOGClient.postedLogGroups.size();
        // Scrolling to the last item takes the first card off screen, which must post an "access"
        // log.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                return reported("access", posted);
            }
        }));
    }

    @Test
    public void forcedUpdateDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        // Publishes release 9, "9.9", with the third argument set, so home must show the update
        // dialog with a single must-update button.
        StandIn.server.release(9, "9.9", true);
        try {
            final HomeActivity home = StandIn.home();
            assertTrue(StandIn.idleUntil(new StandIn.Check() {
                @Override
                public boolean done() {
                    return ShadowDialog.getLatestDialog() != null;
                }
            }));
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals("9.9", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());
            Stand.tap(Stand.find(dialog, R.id.btn_must, "立即更新"));
            TextView size = (TextView) dialog.findViewById(R.id.size);
            TextView percent = (TextView) dialog.findViewById(R.id.percent);
            // A one-element array lets the anonymous Check hand the intent it found back to the
            // test.
            final Intent[] installer = new Intent[1];
            assertTrue(StandIn.idleUntil(new StandIn.Check() {
                @Override
                public boolean done() {
                    installer[0] = shadowOf(home).getNextStartedActivity();
                    // The wait only passes on an intent with the view action; any other started
                    // intent is consumed and ignored.
                    return installer[0] != null && Intent.ACTION_VIEW.equals(installer[0].getAction());
                }
            }));
            // The installer intent must carry the package archive MIME type, and the dialog must
            // show the full 16KB downloaded at 100%.
            assertEquals("application/vnd.android.package-archive", installer[0].getType());
            assertEquals("16KB/16KB", size.getText().toString());
            assertEquals("100%", percent.getText().toString());
        } finally {
            // Restores release 1 and clears the progress dialog even if an assertion failed, so
            // later tests see no update.
            StandIn.server.release(1, "1.0", false);
            ProgressDialogHelper.dismiss("android.net.conn.UPDATE_DIALOG_KEY");
        }
    }

    @Test
    public void uploaderTabShowsItsOwnRankingWithContentTags() throws Exception {
        // Index 5 is the sixth tag from the launch test's list; the wait is for nicknames to
        // appear.
        View page = openTab(StandIn.home(), 5, R.id.nickname);
        assertEquals(Arrays.asList("山海异闻", "青灯"), StandIn.texts(page, R.id.nickname));
        assertEquals(Arrays.asList("神话"), firstTagLine(page));
    }

    @Test
    public void searchShowsTheMatchingUploaderAlsoWhenTheHistoryAnswersLate() throws Exception {
        // The search screen starts with its history panel, which lists 夜行者.
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ((EditText) search.findViewById(R.id.content)).setText("青");
        StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                // Typing "青" replaces the history with results; the wait ends once 夜行者 is gone.
                return !StandIn.texts(search.findViewById(R.id.container), R.id.nickname).contains("夜行者");
            }
        });
        assertEquals(Arrays.asList("青灯"), StandIn.texts(search.findViewById(R.id.container), R.id.nickname));
        assertEquals(Arrays.asList("古籍"), firstTagLine(search.findViewById(R.id.container)));
        // a history reply that lands after the results replaced the history panel
        ((SearchHistoryPresenter) ReflectionHelpers.getField(search, "searchHistoryPresenter")).loadHistory();
        // The wait must run out: a false result means 夜行者 never came back over the results.
        assertFalse(StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                return StandIn.texts(search.findViewById(R.id.container), R.id.nickname).contains("夜行者");
            }
        }));
    }

    @Test
    public void smsLoginShowsTheFollowTagWithUploadersToFollow() throws Exception {
        final LoginModeActivity login = Robolectric.buildActivity(LoginModeActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText("13900000000");
        // The server log size is taken first, so the wait ends at the entry the code request adds.
        final int sent = StandIn.server.log().size();
        login.findViewById(R.id.send_code).performClick();
        StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                return StandIn.server.log().size() > sent;
            }
        });
        List<String> log = StandIn.server.log();
        String sms = log.get(log.size() - 1); // "SMS to 13900000000: code N"
        ((EditText) login.findViewById(R.id.code)).setText(sms.substring(sms.lastIndexOf(' ') + 1));
        login.findViewById(R.id.login).performClick();
        StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                // The login screen closing marks the end of the login; the next line checks the
                // stored user.
                return login.isFinishing();
            }
        });
        assertTrue(((UserData) RequestManager.getInstance().loadByType(DataType.UserData)).isLogin());

        HomeActivity home = StandIn.home();
        // Logged in, the second tag becomes the follow tab.
        assertEquals("关注", StandIn.texts(home.findViewById(R.id.tag_container), R.id.tag).get(1));
        View page = openTab(home, 1, R.id.user_nickname);
        // Compared as sets, since the order of suggested uploaders is not checked.
        assertEquals(new HashSet<>(Arrays.asList("夜行者", "青灯", "Moonlight", "山海异闻")),
                new HashSet<>(StandIn.texts(page, R.id.user_nickname)));
        assertFalse(firstTagLine(page).isEmpty());
    }

    @Test
    public void likeOnACardReboundBeforeTheReplyGoesToTheTappedContent() throws Exception {
        // Logging in is needed for the like to be sent.
        StandIn.login("13800000000");
        Content tapped = MineScreenTest.content("112");
        Content next = MineScreenTest.content("115");
        ApContentLayer card = new ApContentLayer(RuntimeEnvironment.getApplication());
        card.setContentData(tapped, "4");
        card.findViewById(R.id.block_favor).performClick();
        // The card is rebound to content 115 before the like's reply arrives.
        card.setContentData(next, "4");
        assertTrue(StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                // The reply must mark 112 as liked in PageCache; the next line checks 115 was not
                // marked instead.
                return PageCache.getInstance().getPage("112").liked;
            }
        }));
        assertFalse(PageCache.getInstance().getPage("115").liked);
    }

    @Test
    public void reusedUserLayerShowsEachUsersOwnPortraitAndCerts() throws Exception {
        Content certified = MineScreenTest.content("101");
        Content plain = MineScreenTest.content("102");
        // The portrait is cleared so the second user differs from the first in both portrait and
        // certs.
        plain.user.portrait = null;
        UserLayer layer = new UserLayer(RuntimeEnvironment.getApplication());
        layer.setData(certified);
        // Width exactly 400 and height unconstrained, then layout, so the layer's children are
        // laid out before they are inspected.
        layer.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        layer.layout(0, 0, 400, layer.getMeasuredHeight());
        ViewGroup certs = (ViewGroup) layer.findViewById(R.id.certs_container);
        layer.setData(plain);
        // Binding the plain user must remove the first user's cert, and binding the certified user
        // again must show exactly one.
        assertEquals(0, certs.getChildCount());
        layer.setData(certified);
        assertEquals(1, certs.getChildCount());
        SimpleDraweeView portrait = (SimpleDraweeView) layer.findViewById(R.id.portrait);
        layer.clearData();
        DraweeController cleared = portrait.getController();
        layer.setData(certified);
        // After clearData, binding again must install a new controller rather than keep the
        // cleared one.
        assertNotSame(cleared, portrait.getController());
    }
}
