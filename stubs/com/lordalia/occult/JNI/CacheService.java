/*
 * Stand-in for the native library behind com.lordalia.occult.JNI.CacheService (the C++ preload /
 * cache service, which cannot be had). Plain Java with the members that cache/CacheManager calls.
 * It does the native work against the backend stand-in's cache/*.do endpoints over HTTP, on the
 * media host of config2/ServerUrls (the system property "occult.server" when it is set). Replies
 * go to CacheManager.instance from one background thread; CacheManager registers each callback
 * before the call, so they may come at any time.
 * Posts fetched are kept per tag in memory: that is the "storage" that FindPostStorageInfo,
 * EnableFindPostStorage, GetPostDataLength and the Clear calls work on.
 */
package com.lordalia.occult.JNI;

import android.util.Log;

import com.bg.library.net.http.HttpClient;
import com.lordalia.occult.cache.CacheManager;
import com.lordalia.occult.config2.ServerUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CacheService {

    private static final String TAG = "CacheService";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int PAGE_SIZE = 10;
    private static final int CONFIG_TAG_LIST = 7;
    private static final int FUNC_UPLOADER_INFO = 1;
    private static final int FUNC_UPLOADER_CONTENT = 2;
    private static final int FUNC_SEARCH_UPLOADER = 3;
    private static final int FUNC_USER_COMMENTS = 4;
    private static final int FUNC_USER_LIKES = 5;
    private static final int FUNC_USER_COLLECTS = 6;

    /** The "native thread" the replies come from. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CacheService-native");
            t.setDaemon(true);
            return t;
        }
    });

    /** One counter for every find id: GetXFindId returns the id the next call will use. */
    private int nextFindId = 1;
    /** Posts kept per tag (guarded by this). */
    private final Map<Integer, TagPosts> storage = new HashMap<Integer, TagPosts>();
    /** The last tag list fetched. */
    private volatile String tagList;
    /** Sent as "token" (the FOLLOW tag, the self flags and the user's lists). */
    private volatile String userToken;

    /** The posts of one tag in server order (newest first) and those handed to the UI. */
    private static final class TagPosts {
        final List<String> ids = new ArrayList<String>();
        final Map<String, String> json = new HashMap<String, String>();
        final Set<String> handed = new HashSet<String>();

        /** Index of the oldest post handed out, -1 when none. */
        int lastHanded() {
            for (int i = ids.size() - 1; i >= 0; i--) {
                if (handed.contains(ids.get(i))) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** An error envelope the server answered with. */
    private static final class ServerError extends Exception {
        private static final long serialVersionUID = 1L;

        ServerError(String envelope) {
            super(envelope);
        }
    }

    // ---- setup ----

    public int Initialize(String localDir) {
        return 0;
    }

    /** The backend stand-in needs none of these. */
    public int SetEnvironmentVar(String osType, String appVersion, String machineId) {
        return 0;
    }

    public int EnableTestEnvironment(boolean enable) {
        return 0;
    }

    public int SetUserInfo(String token, long uid) {
        userToken = token;
        return 0;
    }

    public int RegisterPostInfoCb() {
        return 0;
    }

    public int RegisterConfigInfoCb() {
        return 0;
    }

    public int RegisterResourceCb() {
        return 0;
    }

    public int RegisterRequireCb() {
        return 0;
    }

    // ---- ids ----

    public synchronized int GetPostFindId() {
        return nextFindId;
    }

    public synchronized int GetConfigFindId() {
        return nextFindId;
    }

    public synchronized int GetRequireFindId() {
        return nextFindId;
    }

    private synchronized int takeId() {
        return nextFindId++;
    }

    // ---- config (type 7 = home tag list) ----

    public int FindConfigStorageInfo(int type) {
        findConfig(takeId(), type, false);
        return 0;
    }

    public int FindConfigRealtimeInfo(int type) {
        findConfig(takeId(), type, true);
        return 0;
    }

    private void findConfig(final int findId, final int type, final boolean realtime) {
        later(new Runnable() {
            @Override
            public void run() {
                if (type != CONFIG_TAG_LIST) {
                    CacheManager.instance.onConfigDataError(findId, type, -1, "unknown config type " + type);
                    return;
                }
                String json = tagList;
                if (realtime || json == null) {
                    try {
                        json = tagList = call("cache/tags.do", form()).toString();
                    } catch (Exception e) {
                        Log.w(TAG, "tag list: " + e.getMessage());
                        // The Java side waits forever on an error, so an empty list is sent instead.
                        json = json != null ? json : "{\"list\":[]}";
                    }
                }
                CacheManager.instance.onConfigDataSuccess(findId, type, json);
            }
        });
    }

    // ---- posts ----

    /** dir 0 = newer (pull-down), 1 = older (pull-up), fetched from the server. */
    public int FindPostRealtimeInfo(int tagId, int dir) {
        findPosts(takeId(), tagId, dir, true);
        return 0;
    }

    /** dir 0 = the newest stored page, 1 = the next older stored page. */
    public int FindPostStorageInfo(int tagId, int dir) {
        findPosts(takeId(), tagId, dir, false);
        return 0;
    }

    /** 0 when posts older than those handed out are stored for the tag, else 1. */
    public synchronized int EnableFindPostStorage(int tagId) {
        TagPosts posts = storage.get(tagId);
        return posts != null && posts.ids.size() > posts.lastHanded() + 1 ? 0 : 1;
    }

    public synchronized int ClearPostDatas(int tagId) {
        storage.remove(tagId);
        return 0;
    }

    public synchronized int ClearAllPostDatas() {
        storage.clear();
        return 0;
    }

    /** Bytes of the posts kept. */
    public synchronized long GetPostDataLength() {
        long length = 0;
        for (TagPosts posts : storage.values()) {
            for (String json : posts.json.values()) {
                length += json.getBytes(UTF8).length;
            }
        }
        return length;
    }

    private void findPosts(final int findId, final int tagId, final int dir, final boolean realtime) {
        later(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    reply = realtime ? realtimePosts(tagId, dir) : storedPosts(tagId, dir);
                } catch (Exception e) {
                    Log.w(TAG, "posts of tag " + tagId + ": " + e.getMessage());
                    reply = postsReply(tagId, -1, new JSONArray());
                }
                CacheManager.instance.onPostDataArrived(findId, reply.toString());
            }
        });
    }

    private JSONObject realtimePosts(int tagId, int dir) throws IOException, ServerError, JSONException {
        String cursor = null;
        synchronized (this) {
            TagPosts posts = storage.get(tagId);
            if (posts != null && !posts.ids.isEmpty()) {
                if (dir == 0) {
                    cursor = posts.ids.get(0);
                } else {
                    int last = posts.lastHanded();
                    cursor = posts.ids.get(last >= 0 ? last : posts.ids.size() - 1);
                }
            }
        }
        Map<String, String> form = form();
        form.put("tagId", String.valueOf(tagId));
        form.put("dir", dir == 0 ? "0" : "1");
        form.put("size", String.valueOf(PAGE_SIZE));
        form.put("cursor", cursor);
        JSONArray list = call("cache/posts.do", form).optJSONArray("list");
        list = list == null ? new JSONArray() : list;
        synchronized (this) {
            TagPosts posts = storage.get(tagId);
            if (posts == null) {
                posts = new TagPosts();
                storage.put(tagId, posts);
            }
            List<String> ids = new ArrayList<String>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject post = list.getJSONObject(i);
                String id = post.optString("id");
                ids.add(id);
                posts.ids.remove(id);
                posts.json.put(id, post.toString());
                posts.handed.add(id);
            }
            // Newer posts go to the front, older ones right after the cursor.
            int at = 0;
            if (dir != 0) {
                int cursorAt = cursor == null ? -1 : posts.ids.indexOf(cursor);
                at = cursorAt >= 0 ? cursorAt + 1 : posts.ids.size();
            }
            posts.ids.addAll(at, ids);
        }
        return postsReply(tagId, 0, list);
    }

    private synchronized JSONObject storedPosts(int tagId, int dir) throws JSONException {
        TagPosts posts = storage.get(tagId);
        JSONArray list = new JSONArray();
        if (posts != null) {
            int from = 0;
            if (dir == 0) {
                // The newest stored page is what a new, empty list shows.
                posts.handed.clear();
            } else {
                from = posts.lastHanded() + 1;
            }
            for (int i = from; i < posts.ids.size() && i < from + PAGE_SIZE; i++) {
                String id = posts.ids.get(i);
                list.put(new JSONObject(posts.json.get(id)));
                posts.handed.add(id);
            }
        }
        return postsReply(tagId, 0, list);
    }

    /** No "data" or "message" key, so ResponseData takes it as it is. */
    private static JSONObject postsReply(int tagId, int status, JSONArray list) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("tagId", String.valueOf(tagId));
            reply.put("status", status);
            reply.put("list", list);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    // ---- require calls ----

    public int GetUploaderInfo(long uid) {
        Map<String, String> form = form();
        form.put("uid", String.valueOf(uid));
        require(takeId(), FUNC_UPLOADER_INFO, "cache/uploaderInfo.do", form);
        return 0;
    }

    /** page is 1-based. */
    public int GetUploaderContent(long uid, int page) {
        Map<String, String> form = form();
        form.put("uid", String.valueOf(uid));
        form.put("page", String.valueOf(page));
        form.put("size", String.valueOf(PAGE_SIZE));
        require(takeId(), FUNC_UPLOADER_CONTENT, "cache/uploaderContent.do", form);
        return 0;
    }

    /** The key comes URL-encoded already; the form encodes it again. */
    public int SearchUploader(String urlEncodedKey) {
        Map<String, String> form = form();
        try {
            form.put("key", URLDecoder.decode(urlEncodedKey, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        require(takeId(), FUNC_SEARCH_UPLOADER, "cache/searchUploader.do", form);
        return 0;
    }

    public int GetUserCommentList(int page) {
        return userList(FUNC_USER_COMMENTS, "cache/userComments.do", page);
    }

    public int GetUserLikeList(int page) {
        return userList(FUNC_USER_LIKES, "cache/userLikes.do", page);
    }

    public int GetUserCollectList(int page) {
        return userList(FUNC_USER_COLLECTS, "cache/userCollects.do", page);
    }

    private int userList(int funcId, String path, int page) {
        Map<String, String> form = form();
        form.put("page", String.valueOf(page));
        form.put("size", String.valueOf(PAGE_SIZE));
        require(takeId(), funcId, path, form);
        return 0;
    }

    /** Replies with the data object as it is, or with the server's error envelope. */
    private void require(final int findId, final int funcId, final String path, final Map<String, String> form) {
        later(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                String json;
                try {
                    json = call(path, form).toString();
                } catch (ServerError e) {
                    status = -1;
                    json = e.getMessage();
                } catch (Exception e) {
                    status = -1;
                    json = "{\"status\":\"error\",\"errorLevel\":-1,\"message\":\"网络错误\"}";
                    Log.w(TAG, path + ": " + e);
                }
                CacheManager.instance.onRequireDataArrived(findId, funcId, status, json);
            }
        });
    }

    // ---- HTTP to the backend ----

    /** A form (HttpClient leaves out null values) with the user's token when there is one. */
    private Map<String, String> form() {
        Map<String, String> form = new HashMap<String, String>();
        form.put("token", userToken);
        return form;
    }

    /** POSTs the form to the media host + path; returns the "data" object of a success envelope. */
    private JSONObject call(String path, Map<String, String> form) throws IOException, ServerError {
        HttpClient.Response response = HttpClient.post(ServerUrls.mediaUrl + path, form);
        if (response.getBody() == null) {
            throw new IOException(response.error.message);
        }
        try {
            JSONObject envelope = new JSONObject(response.getBody());
            if (!"success".equals(envelope.optString("status"))) {
                throw new ServerError(envelope.toString());
            }
            Object data = envelope.opt("data");
            if (data instanceof JSONObject) {
                return (JSONObject) data;
            }
            return new JSONObject().put(data instanceof JSONArray ? "list" : "data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Runs work on the "native thread"; a failing reply is logged. */
    private static void later(final Runnable work) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    work.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, "reply failed", e);
                }
            }
        });
    }
}
