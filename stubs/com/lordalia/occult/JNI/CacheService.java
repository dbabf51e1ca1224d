/*
 * Stand-in for the native library behind com.lordalia.occult.JNI.CacheService (the C++ preload /
 * cache service, which cannot be had). Plain Java with the members that cache/CacheManager and the
 * old DataCenter/JNI/CacheJNI call. It does the native work against the backend stand-in over
 * HTTP: the base URL is the system property "occult.server" (the app's setting, read once when this
 * class loads, as the app's request classes read it), else the media
 * host of config2/ServerUrls (production, or the test host after EnableTestEnvironment(true)).
 * Replies go, on its own background thread after the call has returned, to CacheManager.instance,
 * or to CacheJNI.sCacheJNI when the old wrapper made this service (SetEnvironmentVar with two
 * arguments, or FindPostWith*); the old class is reached by reflection as it may be left out of
 * the build. Posts fetched are kept per tag in memory: that is the "storage" the Storage calls,
 * EnableFindPostStorage, GetPostDataLength and ClearPostDatas work on.
 */
package com.lordalia.occult.JNI;

import android.util.Log;

import com.lordalia.occult.cache.CacheManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CacheService {

    private static final String TAG = "CacheService";
    private static final int PAGE_SIZE = 10;
    private static final int CONFIG_TAG_LIST = 7;
    private static final int RESOURCE_POST = 0;
    private static final int FUNC_UPLOADER_INFO = 1;
    private static final int FUNC_UPLOADER_CONTENT = 2;
    private static final int FUNC_SEARCH_UPLOADER = 3;
    private static final int FUNC_USER_COMMENTS = 4;
    private static final int FUNC_USER_LIKES = 5;
    private static final int FUNC_USER_COLLECTS = 6;
    private static final String OLD_WRAPPER = "com.lordalia.occult.DataCenter.JNI.CacheJNI";

    /** One counter for every find id (post, config and require), so no two ids ever collide. */
    private static final AtomicInteger nextFindId = new AtomicInteger(1);

    /** The "native thread" the replies come from. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CacheService-native");
            t.setDaemon(true);
            return t;
        }
    });

    /** The id a GetXFindId call reserved on this thread for the next Find / require call. */
    private final ThreadLocal<Integer> reservedId = new ThreadLocal<Integer>();
    /** Posts kept per tag (guarded by this). */
    private final Map<Integer, TagPosts> storage = new HashMap<Integer, TagPosts>();
    /** Config replies kept per type (guarded by this). */
    private final Map<Integer, String> configs = new HashMap<Integer, String>();

    private volatile String localDir;
    private volatile String osType;
    private volatile String appVersion;
    private volatile String machineId;
    private volatile boolean testEnvironment;
    /** The user of the FOLLOW tag, the self flags and the user's lists (sent as "token"). */
    private volatile String userToken;
    private volatile long userId;
    /** Null until SetEnvironmentVar tells which wrapper made this service. */
    private volatile Boolean oldWrapper;
    private volatile boolean postCb;
    private volatile boolean configCb;
    private volatile boolean resourceCb;
    private volatile boolean requireCb;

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
        final String envelope;

        ServerError(String envelope) {
            super(envelope);
            this.envelope = envelope;
        }
    }

    // ---- setup ----

    public int Initialize(String localDir) {
        this.localDir = localDir;
        return 0;
    }

    public int SetEnvironmentVar(String osType, String appVersion) {
        this.osType = osType;
        this.appVersion = appVersion;
        oldWrapper = Boolean.TRUE;
        return 0;
    }

    public int SetEnvironmentVar(String osType, String appVersion, String machineId) {
        this.osType = osType;
        this.appVersion = appVersion;
        this.machineId = machineId;
        oldWrapper = Boolean.FALSE;
        return 0;
    }

    public int EnableTestEnvironment(boolean enable) {
        testEnvironment = enable;
        return 0;
    }

    public int SetUserInfo(String token, long uid) {
        userToken = token;
        userId = uid;
        return 0;
    }

    public int RegisterPostInfoCb() {
        postCb = true;
        return 0;
    }

    public int RegisterConfigInfoCb() {
        configCb = true;
        return 0;
    }

    public int RegisterResourceCb() {
        resourceCb = true;
        return 0;
    }

    public int RegisterRequireCb() {
        requireCb = true;
        return 0;
    }

    public int UnInitialize() {
        postCb = false;
        configCb = false;
        resourceCb = false;
        requireCb = false;
        synchronized (this) {
            storage.clear();
            configs.clear();
        }
        return 0;
    }

    // ---- ids ----

    public int GetPostFindId() {
        return reserveId();
    }

    public int GetConfigFindId() {
        return reserveId();
    }

    public int GetRequireFindId() {
        return reserveId();
    }

    private int reserveId() {
        Integer id = reservedId.get();
        if (id == null) {
            id = nextFindId.getAndIncrement();
            reservedId.set(id);
        }
        return id;
    }

    private int takeId() {
        Integer id = reservedId.get();
        reservedId.remove();
        return id != null ? id : nextFindId.getAndIncrement();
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
                    replyConfigError(findId, type, -1, "unknown config type " + type);
                    return;
                }
                String cached;
                synchronized (CacheService.this) {
                    cached = configs.get(type);
                }
                String json = cached;
                if (realtime || cached == null) {
                    try {
                        json = call("cache/tags.do", form()).toString();
                        synchronized (CacheService.this) {
                            configs.put(type, json);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "tag list: " + e.getMessage());
                        // The Java side waits forever on an error, so an empty list is sent instead.
                        json = cached != null ? cached : "{\"list\":[]}";
                    }
                }
                replyConfig(findId, type, json);
            }
        });
    }

    // ---- posts ----

    /** dir 0 = newer (pull-down), 1 = older (pull-up), fetched from the server. */
    public int FindPostRealtimeInfo(int tagId, int dir) {
        findPosts(takeId(), tagId, dir, PAGE_SIZE, true, null);
        return 0;
    }

    /** dir 0 = the newest stored page, 1 = the next older stored page. */
    public int FindPostStorageInfo(int tagId, int dir) {
        findPosts(takeId(), tagId, dir, PAGE_SIZE, false, null);
        return 0;
    }

    /** Old API: returns the find id its reply will carry. */
    public int FindPostWithDropdown(int tagId, int count) {
        int findId = takeId();
        findPosts(findId, tagId, 0, count, true, Boolean.TRUE);
        return findId;
    }

    /** Old API: returns the find id its reply will carry. */
    public int FindPostWithUpglide(int tagId, int count) {
        int findId = takeId();
        findPosts(findId, tagId, 1, count, true, Boolean.TRUE);
        return findId;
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

    public synchronized int ClearPostDatas() {
        storage.clear();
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
                length += utf8Length(json);
            }
        }
        return length;
    }

    private void findPosts(final int findId, final int tagId, final int dir, final int count,
                           final boolean realtime, final Boolean toOld) {
        later(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    reply = realtime ? realtimePosts(tagId, dir, count) : storedPosts(tagId, dir, count);
                } catch (Exception e) {
                    Log.w(TAG, "posts of tag " + tagId + ": " + e.getMessage());
                    reply = postsReply(tagId, -1, new JSONArray());
                }
                replyPosts(findId, reply.toString(), toOld);
            }
        });
    }

    private JSONObject realtimePosts(int tagId, int dir, int count) throws IOException, ServerError, JSONException {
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
        put(form, "tagId", String.valueOf(tagId));
        put(form, "dir", dir == 0 ? "0" : "1");
        put(form, "size", String.valueOf(count > 0 ? count : PAGE_SIZE));
        if (cursor != null) {
            put(form, "cursor", cursor);
        }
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

    private synchronized JSONObject storedPosts(int tagId, int dir, int count) throws JSONException {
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
            for (int i = from; i < posts.ids.size() && i < from + count; i++) {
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
        put(form, "uid", String.valueOf(uid));
        require(takeId(), FUNC_UPLOADER_INFO, "cache/uploaderInfo.do", form);
        return 0;
    }

    /** page is 1-based. */
    public int GetUploaderContent(long uid, int page) {
        Map<String, String> form = form();
        put(form, "uid", String.valueOf(uid));
        put(form, "page", String.valueOf(page));
        put(form, "size", String.valueOf(PAGE_SIZE));
        require(takeId(), FUNC_UPLOADER_CONTENT, "cache/uploaderContent.do", form);
        return 0;
    }

    /** The key comes URL-encoded already and is sent as it is. */
    public int SearchUploader(String urlEncodedKey) {
        Map<String, String> form = form();
        form.put("key", urlEncodedKey == null ? "" : urlEncodedKey);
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
        put(form, "page", String.valueOf(page));
        put(form, "size", String.valueOf(PAGE_SIZE));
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
                    json = e.envelope;
                } catch (Exception e) {
                    status = -1;
                    json = "{\"status\":\"error\",\"errorLevel\":-1,\"message\":\"网络错误\"}";
                    Log.w(TAG, path + ": " + e);
                }
                replyRequire(findId, funcId, status, json);
            }
        });
    }

    // ---- resources ----

    public int DownloadPostResource(String url) {
        download(RESOURCE_POST, url);
        return 0;
    }

    public int DownloadConfigResource(int type, String url) {
        download(type, url);
        return 0;
    }

    /** Fetches url into <localDir>/resources/ and reports progress, success or the error. */
    private void download(final int type, final String url) {
        later(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(15000);
                    int code = connection.getResponseCode();
                    if (code != 200) {
                        replyDownload("onDLResError", type, url, -1, code, "HTTP " + code);
                        return;
                    }
                    long total = connection.getContentLength();
                    File dir = new File(localDir != null ? localDir : System.getProperty("java.io.tmpdir"), "resources");
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    String name = Integer.toHexString(url.hashCode()) + "_"
                            + url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(new File(dir, name));
                    long received = 0;
                    try {
                        byte[] buffer = new byte[16384];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            received += n;
                            replyDownload("onDLResProgress", type, url, n, received, total);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    replyDownload("onDLResSuccess", type, url);
                } catch (Exception e) {
                    replyDownload("onDLResError", type, url, -1, 0, String.valueOf(e.getMessage()));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    // ---- HTTP to the backend ----

    private static final String SERVER = System.getProperty("occult.server");

    private String base() {
        String base = SERVER;
        if (base == null || base.trim().isEmpty()) {
            base = testEnvironment ? "https://mediacheck.service.example/" : "https://media.service.example/";
        }
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }

    /** A form (values URL-encoded) with what the native side sends on every call. */
    private Map<String, String> form() {
        Map<String, String> form = new LinkedHashMap<String, String>();
        put(form, "os", osType);
        put(form, "version", appVersion);
        put(form, "mid", machineId);
        put(form, "token", userToken);
        return form;
    }

    private static void put(Map<String, String> form, String key, String value) {
        if (value == null) {
            return;
        }
        try {
            form.put(key, URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POSTs the form to base + path; returns the "data" object of a success envelope. */
    private JSONObject call(String path, Map<String, String> form) throws IOException, ServerError {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(entry.getKey()).append('=').append(entry.getValue());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : read(in);
            JSONObject envelope;
            try {
                envelope = new JSONObject(text);
            } catch (JSONException e) {
                throw new IOException("HTTP " + code + ", not JSON: " + text);
            }
            if (!"success".equals(envelope.optString("status"))) {
                throw new ServerError(envelope.toString());
            }
            Object data = envelope.opt("data");
            if (data instanceof JSONObject) {
                return (JSONObject) data;
            }
            JSONObject wrapped = new JSONObject();
            wrapped.put(data instanceof JSONArray ? "list" : "data", data);
            return wrapped;
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static long utf8Length(String s) {
        try {
            return s.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            return s.length();
        }
    }

    // ---- replies ----

    /**
     * Runs work on the background thread once the wrapper method that called this service has
     * returned (the old wrapper stores its callback only then).
     */
    private static void later(final Runnable work) {
        final Thread caller = Thread.currentThread();
        final StackTraceElement[] stack = caller.getStackTrace();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    awaitReturn(caller, stack);
                    work.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, "reply failed", e);
                }
            }
        });
    }

    /** Waits (a few seconds at most) until caller has left the first frame of stack outside this class. */
    private static void awaitReturn(Thread caller, StackTraceElement[] stack) {
        int at = 0;
        while (at < stack.length && (stack[at].getClassName().startsWith(CacheService.class.getName())
                || stack[at].getClassName().equals(Thread.class.getName()))) {
            at++;
        }
        if (caller == Thread.currentThread() || at >= stack.length) {
            return;
        }
        int fromBottom = stack.length - at;
        for (int i = 0; i < 1000; i++) {
            StackTraceElement[] now = caller.getStackTrace();
            int index = now.length - fromBottom;
            if (index < 0 || !now[index].getClassName().equals(stack[at].getClassName())
                    || !now[index].getMethodName().equals(stack[at].getMethodName())) {
                return;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private boolean toOldWrapper(Boolean forced) {
        if (forced != null) {
            return forced;
        }
        if (oldWrapper != null) {
            return oldWrapper;
        }
        return CacheManager.instance == null;
    }

    private void replyPosts(int findId, String json, Boolean toOld) {
        if (!postCb) {
            return;
        }
        if (toOldWrapper(toOld)) {
            callOld("onPostDataArrived", new Class<?>[]{int.class, String.class}, findId, json);
        } else if (newWrapper() != null) {
            newWrapper().onPostDataArrived(findId, json);
        }
    }

    private void replyConfig(int findId, int type, String json) {
        if (!configCb) {
            return;
        }
        if (toOldWrapper(null)) {
            callOld("onConfigDataSuccess", new Class<?>[]{int.class, int.class, String.class},
                    findId, type, json);
        } else if (newWrapper() != null) {
            newWrapper().onConfigDataSuccess(findId, type, json);
        }
    }

    private void replyConfigError(int findId, int type, int code, String message) {
        if (!configCb) {
            return;
        }
        if (toOldWrapper(null)) {
            callOld("onConfigDataError", new Class<?>[]{int.class, int.class, int.class, String.class},
                    findId, type, code, message);
        } else if (newWrapper() != null) {
            newWrapper().onConfigDataError(findId, type, code, message);
        }
    }

    /** Only CacheManager has onRequireDataArrived. */
    private void replyRequire(int findId, int funcId, int status, String json) {
        if (requireCb && newWrapper() != null) {
            newWrapper().onRequireDataArrived(findId, funcId, status, json);
        }
    }

    private void replyDownload(String method, int type, String url, Object... more) {
        if (!resourceCb) {
            return;
        }
        boolean old = toOldWrapper(null);
        CacheManager manager = newWrapper();
        if ("onDLResSuccess".equals(method)) {
            if (old) {
                callOld(method, new Class<?>[]{int.class, String.class}, type, url);
            } else if (manager != null) {
                manager.onDLResSuccess(type, url);
            }
        } else if ("onDLResProgress".equals(method)) {
            long delta = ((Number) more[0]).longValue();
            long received = ((Number) more[1]).longValue();
            long total = ((Number) more[2]).longValue();
            if (old) {
                callOld(method, new Class<?>[]{int.class, String.class, long.class, long.class, long.class},
                        type, url, delta, received, total);
            } else if (manager != null) {
                manager.onDLResProgress(type, url, delta, received, total);
            }
        } else {
            int code = ((Number) more[0]).intValue();
            int internal = ((Number) more[1]).intValue();
            String message = (String) more[2];
            if (old) {
                callOld(method, new Class<?>[]{int.class, String.class, int.class, int.class, String.class},
                        type, url, code, internal, message);
            } else if (manager != null) {
                manager.onDLResError(type, url, code, internal, message);
            }
        }
    }

    private static CacheManager newWrapper() {
        CacheManager manager = CacheManager.instance;
        if (manager == null) {
            Log.w(TAG, "CacheManager.instance is not set; reply dropped");
        }
        return manager;
    }

    /** Calls CacheJNI.sCacheJNI.method(args). */
    private static void callOld(String method, Class<?>[] types, Object... args) {
        try {
            Class<?> wrapper = Class.forName(OLD_WRAPPER);
            Object receiver = wrapper.getField("sCacheJNI").get(null);
            if (receiver == null) {
                Log.w(TAG, "CacheJNI.sCacheJNI is not set; reply dropped");
                return;
            }
            wrapper.getMethod(method, types).invoke(receiver, args);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "CacheJNI is not in this build; reply dropped");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "CacheJNI." + method + " failed", e.getCause());
        } catch (Exception e) {
            Log.e(TAG, "cannot reach CacheJNI." + method, e);
        }
    }
}
