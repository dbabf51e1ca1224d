/*
 * Drives the app's request layer against the BackendServer that StandIn starts, one test per group
 * of actions. Most calls go through StandIn.perform, which runs RequestManager.perform and waits
 * for the callback, or through InteractionApi with a reused StandIn.Reply. The tests then check
 * the returned OperationData, the models RequestManager keeps (UserData, ServerConfigRequest,
 * HomeTagStore, SearchHistory, MyContentData) and the server's log. The logged-in user lives on
 * between tests, so tests that need a token log in first, and steps within a test must keep their
 * order because later checks compare against counts read earlier.
 */
package com.lordalia.occult;

import static com.lordalia.occult.StandIn.args;
import static com.lordalia.occult.StandIn.perform;
import static com.lordalia.occult.StandIn.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bg.library.event.EventBus;
import com.bg.library.event.EventFilter;
import com.bg.library.event.EventListener;
import com.bg.library.event.EventMessage;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.UI.Launch.LaunchActivity;
import com.lordalia.occult.Utils.Localize.Saver;
import com.lordalia.occult.cache.CacheManager;
import com.lordalia.occult.config.ServerConfigRequest;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.content.mine.MyContentData;
import com.lordalia.occult.content.model.HomeTagStore;
import com.lordalia.occult.core.ApiActions.CommonAction;
import com.lordalia.occult.core.ApiActions.ContentAction;
import com.lordalia.occult.core.ApiActions.ConfigAction;
import com.lordalia.occult.core.ApiActions.LoginAction;
import com.lordalia.occult.core.ApiActions.ProfileAction;
import com.lordalia.occult.core.ApiActions.UploaderAction;
import com.lordalia.occult.core.ApiActions.UserAction;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.core.data.uploader.SearchHistory;
import com.lordalia.occult.core.user.UserData;
import com.lordalia.occult.feed.model.Channel;
import com.lordalia.occult.feed.model.Comment;
import com.lordalia.occult.feed.parser.uploader.UploaderData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.service.callback.JsonCallback;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each group of RequestManager actions, from perform(action, arg) to the callback's data, against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    @BeforeClass
    public static void startStandIn() {
        // Reading server initialises StandIn, which starts the server and sets occult.server;
        // doing it here puts that before any test touches RequestManager or InteractionApi.
        assertNotNull(server);
    }

    private static UserData user() {
        // Reads whatever RequestManager holds under DataType.UserData at the moment of the call,
        // so each assertion sees the user as left by the latest action.
        return (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
    }

    @Test
    public void commonAndConfigActions() throws Exception {
        OperationData image = perform(CommonAction.DownloadImage, server.baseUrl() + "img/cover1.png");
        // DownloadImage takes the full image URL and answers with a local path; a non-empty file
        // there shows the bytes arrived.
        assertTrue(new File(image.getString("path")).length() > 0);

        // Events are read by index from the size taken here, so earlier events do not matter: with
        // 3 recorded before, the two reports land at indexes 3 and 4.
        int events = MobclickAgent.events.size();
        perform(CommonAction.Report, new ReportEvent("mine", ReportEvent.EventType.click, "mine"));
        assertEquals("click_mine_portrait", MobclickAgent.events.get(events).id);
        // A null first argument still yields an event, with an id that differs from the first
        // report's.
        perform(CommonAction.Report, new ReportEvent(null, ReportEvent.EventType.click, "share"));
        assertEquals("click_content_share", MobclickAgent.events.get(events + 1).id);

        OperationData version = perform(CommonAction.CheckVersion, "");
        assertTrue(version.isSuccess());
        assertEquals("1.0", version.getString("versionName"));

        perform(ConfigAction.GetServerConfiguration, args());
        // The configuration is read back through loadByType(DataType.LaunchData), not from the
        // callback data.
        ServerConfigRequest config = (ServerConfigRequest) RequestManager.getInstance().loadByType(DataType.LaunchData);
        assertTrue(config.config.isShareEnabled());
        assertEquals("30", config.config.shareInterval);

        assertTrue(perform(ConfigAction.SetDeviceTokenToServer, args("deviceToken", "dt1", "mid", "m1")).isSuccess());
        // Only the last log line is checked, so no other request may reach the server between the
        // action and this read.
        assertTrue(server.log().get(server.log().size() - 1).contains("deviceToken=dt1"));
    }

    @Test
    public void loginAndProfileActions() throws Exception {
        // Used as an EventListener here: each get() waits for a login event on the bus.
        StandIn.Reply loggedIn = new StandIn.Reply();
        EventBus.getInstance().register(loggedIn, new EventFilter().add("EventBus.login.OnUserLogin"));
        // smsCode sends a code and reads it back from the server log; appending 9 gives a code
        // that differs from it.
        String code = StandIn.smsCode("13800000000");
        OperationData refused = perform(LoginAction.LoginWithPhone, args("phone", "13800000000", "code", code + "9"));
        assertEquals("验证码错误", refused.getError().message);
        assertTrue(perform(LoginAction.LoginWithPhone, args("phone", "13800000000", "code", code)).isSuccess());
        // Consumes the event of the successful phone login; get() clears done, so the next get()
        // waits again.
        loggedIn.get();
        assertEquals("2001", user().uid);
        String token = user().token;
        assertEquals(token, Saver.getString("KEY_TOKEN", null));

        assertTrue(perform(LoginAction.LoginWithWeChat, args("openid", "wx-1", "nickname", "微信用户")).isSuccess());
        assertEquals("微信用户", user().nickname);
        assertTrue(perform(LoginAction.LoginWithQQ, args("openid", "qq-1")).isSuccess());
        assertTrue(perform(LoginAction.LoginWithSina, args("openid", "wb-1")).isSuccess());
        assertEquals(user().token, Saver.getString("KEY_TOKEN", null));
        // done is a single flag, so the three logins above satisfy this one get(), however many
        // events they sent.
        loggedIn.get();
        // The launch logs the saved token back in.
        Saver.set("KEY_TOKEN", token);
        // Only create() runs here; the login the launch makes with the saved token is awaited
        // through the same listener.
        Robolectric.buildActivity(LaunchActivity.class).create();
        loggedIn.get();
        // Unregistered so logins in later tests do not reach this Reply.
        EventBus.getInstance().unregister(loggedIn);
        assertEquals("2001", user().uid);
        assertEquals(token, user().token);

        assertTrue(perform(ProfileAction.UserInfoUpdate, args("nickname", "新名字", "token", token)).isSuccess());
        assertEquals("新名字", user().nickname);
        File picture = File.createTempFile("portrait", ".png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        // Four bytes are uploaded; reading the returned URL back into an 8-byte buffer expects
        // exactly those 4 in one read.
        String url = perform(ProfileAction.UserImageUpload, picture).getString("url");
        InputStream in = new URL(url).openStream();
        assertEquals(4, in.read(new byte[8]));
        in.close();
    }

    @Test
    public void contentActions() {
        // Logs in first because the interactions below act as the current user.
        StandIn.login("13900000000");
        // One Reply serves every call below; each get() returns that call's data and resets the
        // flag for the next.
        StandIn.Reply r = new StandIn.Reply();
        InteractionApi.fetchContent("101", r);
        Content content = new Content(r.get().getData());
        assertEquals("午夜电梯", content.title);

        String likes = content.getThumbup();
        InteractionApi.likeContent(content, r);
        // A like raises the count by one, e.g. "12" to 13, and cancelling restores the same
        // string.
        assertEquals(Integer.parseInt(likes) + 1, Integer.parseInt(r.get().getString("count")));
        InteractionApi.isLiked(content, r);
        assertTrue(r.get().getBoolean("isLiked"));
        InteractionApi.cancelLike(content, r);
        assertEquals(likes, r.get().getString("count"));

        InteractionApi.addCollect(content, r);
        assertTrue(r.get().isSuccess());
        // IsCollected is asked through RequestManager with the parameters InteractionApi builds,
        // so the collected state is read back apart from the add and cancel replies.
        assertTrue(perform(ContentAction.IsCollected, InteractionApi.buildContentParams(content)).getBoolean("isCollect"));
        InteractionApi.cancelCollect(content, r);
        assertTrue(r.get().isSuccess());
        assertFalse(perform(ContentAction.IsCollected, InteractionApi.buildContentParams(content)).getBoolean("isCollect"));

        InteractionApi.addComment("电梯里有人", "101", r);
        String count = r.get().getString("count");
        // The new count must equal the comment count read from the content earlier plus one.
        assertEquals(Integer.parseInt(content.getComment()) + 1, Integer.parseInt(count));
        // The comment state is reset and tied to this content before paging.
        ContentComments comments = InteractionApi.getContentDetail("101");
        comments.reset();
        comments.setContent(content);
        // Each page asks from lastCommentId; since the list size and the content's comment count
        // equal count after both pages, the second page adds nothing.
        for (int page = 0; page < 2; page++) {
            assertTrue(perform(ContentAction.CommentList, args("mediaId", "101", "size", "20", "type", "1",
                    "recordId", comments.lastCommentId, "ts", "1")).isSuccess());
            assertEquals(count, content.getComment());
            assertEquals(count, String.valueOf(comments.commentList.size()));
            assertEquals("电梯里有人", comments.commentList.get(0).content);
        }
        assertEquals(0, comments.commentTotal);

        assertTrue(perform(ContentAction.Complaint, args("content", "低俗", "id", "101")).isSuccess());
        // The server logs each complaint, so the log line shows both the text and the id arrived.
        assertTrue(server.log().contains("complaint on 101: 低俗"));
        assertTrue(perform(ContentAction.Share, args("shareType", "weixin", "id", "101"))
                .getString("shareUrl").endsWith("share/101.html"));

        // Follow counts work like likes: follow adds one to the fan count read here, and unfollow
        // gives back the same string.
        InteractionApi.checkFollow(content.user, r);
        String fans = r.get().getString("count");
        InteractionApi.follow(content.user, r);
        assertEquals(Integer.parseInt(fans) + 1, Integer.parseInt(r.get().getString("count")));
        InteractionApi.checkFollow(content.user, r);
        assertTrue(r.get().getBoolean("result"));
        InteractionApi.unfollow(content.user, r);
        assertEquals(fans, r.get().getString("count"));
    }

    @Test
    public void homeTagsAndFeeds() {
        // Collects the data object of each TagListLoadCompleted event, so loaded.get(0) is the
        // object the first tag-list load published.
        final List<Object> loaded = new ArrayList<Object>();
        EventBus.getInstance().register(new EventListener() {
            @Override
            public void onEvent(EventMessage message) {
                loaded.add(message.data.getObject());
            }
        }, new EventFilter().add("EventBus.home.TagListLoadCompleted"));
        StandIn.login("13800000000");
        // The returned store must be that same published object, and it holds 7 tags with tag 1
        // selected.
        HomeTagStore store = (HomeTagStore) perform(UploaderAction.RefreshTagList, args("operate", "storage"));
        assertEquals(7, store.tagList.size());
        assertEquals("关注", store.getTagById("2").tagName);
        assertEquals("1", store.selectedTagId);
        assertEquals(store, loaded.get(0));

        // The Channel is kept in the store and changed in place, so this one reference sees every
        // step: 10 items after pull-down, 16 after pull-up, i.e. 6 more.
        Channel hottest = store.getTagById("5");
        perform(UploaderAction.RefreshContentListWithTagPullDown, args("tagId", "5"));
        assertEquals(10, hottest.contents.size());
        perform(UploaderAction.RefreshContentListWithTagPullUp, args("tagId", "5"));
        assertEquals(16, hottest.contents.size());
        // The storage variants report counts instead: 10 new items on pull-down and 6 appended on
        // pull-up, the same page sizes as above.
        perform(UploaderAction.RefreshStorageContentListPullDown, args("tagId", "5"));
        assertEquals(10, hottest.newItemCount);
        perform(UploaderAction.RefreshStorageContentListPullUp, args("tagId", "5"));
        assertEquals(6, hottest.appendedCount);

        // Following 1002 comes first so the follow-user list fetched next puts that uploader in
        // tag 2.
        assertTrue(perform(ContentAction.Follow, args("action", "add", "token", user().token, "followUid", "1002")).isSuccess());
        StandIn.Reply r = new StandIn.Reply();
        InteractionApi.fetchFollowUserList(r);
        r.get();
        assertEquals("1002", store.getTagById("2").uploaderTag.upUserList.get(0).user.uid);
        assertFalse(hottest.getContentById("102").isFollow());
        // Content 102 is marked followed only after RefreshHomeFollowData tells the store that
        // 1002 is followed.
        perform(UploaderAction.RefreshHomeFollowData, args("userUid", "1002", "isFollow", true));
        assertTrue(hottest.getContentById("102").isFollow());

        // Here the argument is a bare tag id, not a map; the checks read index 1 of each tag's
        // uploader list.
        perform(UploaderAction.RefreshUploaderListWithTagPullDown, "6");
        perform(UploaderAction.RefreshUploaderListWithTagPullDown, "7");
        assertEquals("1003", store.getTagById("6").uploaders.get(1).user.uid);
        assertEquals("1002", store.getTagById("7").uploaders.get(1).user.uid);
        // Page 2 of tag 6 brings its uploader list to 4 entries.
        perform(UploaderAction.RefreshUploaderListWithTagPullUp, args("tagId", "6", "pageNo", 2));
        assertEquals(4, store.getTagById("6").uploaders.size());
    }

    @Test
    public void uploaderPagesAndSearch() {
        // The returned UploaderData holds the uploader and 5 contents, matching its product count
        // of "5".
        UploaderData uploader = (UploaderData) perform(UploaderAction.GetUploaderInfo, "1001");
        assertEquals("夜行者", uploader.user.nickname);
        assertEquals("5", uploader.getProductCount());
        assertEquals(5, uploader.contents.size());
        // Asking from start 2 brings no new items, since newCount stays 0.
        perform(UploaderAction.GetUploaderContentList, args("uid", "1001", "start", "2"));
        assertEquals(0, uploader.newCount);

        // The reset returns the SearchHistory that the later actions fill, so search is read after
        // each of them.
        SearchHistory search = (SearchHistory) perform(UploaderAction.ResetRecommendUploaderList, null);
        assertTrue(search.recommendList.isEmpty());
        perform(UploaderAction.GetRecommendUploaderList, args("pageNo", 1, "size", 20));
        assertEquals(4, search.recommendList.size());
        perform(UploaderAction.SearchUploader, "moon");
        assertEquals("1003", search.searchResults.get(0).user.uid);
        perform(UploaderAction.AddSearchUploaderHistory, search.searchResults.get(0));
        perform(UploaderAction.GetSearchUploaderHistory, null);
        assertEquals("Moonlight", search.historyList.get(0).user.nickname);
        // A new SearchHistory sees the same history, so it is stored beyond the instance; clearing
        // empties both.
        assertEquals("1003", new SearchHistory().historyList.get(0).user.uid);
        perform(UploaderAction.ClearSearchUploaderHistory, null);
        assertTrue(search.historyList.isEmpty());
        assertTrue(new SearchHistory().historyList.isEmpty());
    }

    @Test
    public void userActions() {
        // The token from this login is passed explicitly to the three actions below.
        perform(LoginAction.LoginWithWeChat, args("openid", "wx-mine"));
        String token = user().token;
        perform(ContentAction.CommentAdd, args("content", "第三张确实有人", "mediaId", "103", "token", token));
        perform(ContentAction.LikeAdd, args("mediaId", "104", "token", token));
        perform(ContentAction.CollectAdd, args("contentId", "102", "token", token));

        MyContentData mine = (MyContentData) perform(UserAction.MyComments, true);
        assertEquals(1, mine.comments.items.size());
        Comment comment = mine.comments.items.get(0);
        assertEquals("103", comment.srcContentId);
        perform(UserAction.MyFavorites, true);
        assertEquals("104", mine.favorites.items.get(0).id);
        perform(UserAction.MyCollects, true);
        assertEquals("102", mine.collects.items.get(0).id);
        // A product of 1 from two sizes means each list holds exactly one item.
        assertEquals(1, mine.favorites.items.size() * mine.collects.items.size());
        // A page that failed (here on an expired token) is asked for again by the next load.
        CacheManager.getInstance().setUserInfo("expired", 0);
        // With the invalid token set just before, this load fails and leaves the list empty.
        perform(UserAction.MyCollects, true);
        assertTrue(mine.collects.items.isEmpty());
        perform(LoginAction.LoginWithWeChat, args("openid", "wx-mine"));
        // After logging in again, this load, passed false, still brings back the item the failed
        // load missed.
        perform(UserAction.MyCollects, false);
        assertEquals("102", mine.collects.items.get(0).id);

        StandIn.Reply r = new StandIn.Reply();
        InteractionApi.deleteComment(comment.recordId, r);
        assertEquals("1", r.get().getString("count"));
        // After the delete, reloading MyComments shows this user's list empty.
        perform(UserAction.MyComments, true);
        assertTrue(mine.comments.items.isEmpty());
    }

    @Test
    public void refusedAndUnansweredCallsFail() throws Exception {
        // No token is given, so the like is refused with code 1 and the server's message.
        OperationData refused = perform(ContentAction.LikeAdd, args("mediaId", "101", "ts", "1"));
        assertFalse(refused.isSuccess());
        assertEquals(1, refused.getError().code);
        assertEquals("请先登录", refused.getError().message);
        assertEquals("用户不存在", perform(UploaderAction.GetUploaderInfo, "9999").getError().message);

        // Binding port 0 on loopback gets a free port, and closing it at once leaves nothing
        // listening there, so the download cannot connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        OperationData lost = perform(CommonAction.DownloadImage, "http://127.0.0.1:" + closed.getLocalPort() + "/img/cover1.png");
        assertFalse(lost.isSuccess());
        assertEquals("下载失败", lost.getError().message);
        // A ResponseData built without JSON reports an error of its own.
        assertEquals("空数据的HTData", new ResponseData().getError().message);

        // The native side reports a config it cannot serve (here an unknown type) as an error.
        final List<JSONObject> config = new CopyOnWriteArrayList<JSONObject>();
        // Type 0 is asked for; a CopyOnWriteArrayList holds the answer because the callback may
        // run off the test thread while idleUntil polls it.
        CacheManager.getInstance().findConfigRealtimeInfo(0, new JsonCallback() {
            @Override
            public void onResult(int code, JSONObject json) {
                config.add(json);
            }
        });
        // idleUntil runs the main looper for up to 10 s until the callback has added its JSON.
        assertTrue(StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                return !config.isEmpty();
            }
        }));
        assertEquals("unknown config type 0", new ResponseData(config.get(0)).getError().message);
    }
}
