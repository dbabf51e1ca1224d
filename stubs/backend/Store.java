/*
 * Stand-in for the app's backend servers (lg, media, ucenter and videoclips hosts), which cannot
 * be had: the in-memory state and the work of each endpoint. Seeded from /backend/seed.json on the
 * class path. Each endpoint returns the "data" of a success envelope or throws ApiError.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    /** An error the client sees as {"status":"error","errorLevel":1,"message":...}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        ApiError(String message) {
            super(message);
        }
    }

    /** One uploaded file of a multipart request. */
    static final class Upload {
        String field;
        String fileName;
        byte[] bytes;
    }

    private final Map<String, Object> version;
    private final Map<String, Object> clientConfig;
    private final String index;
    private final List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Map<String, Object>> contents = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, String> phones = new HashMap<String, String>();      // phone -> uid
    private final Map<String, String> openIds = new HashMap<String, String>();     // "qq:openid" -> uid
    private final Map<String, String> tokens = new HashMap<String, String>();      // token -> uid
    private final Map<String, String> smsCodes = new HashMap<String, String>();    // phone -> code
    private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();       // contentId -> uids
    private final Map<String, Set<String>> collects = new HashMap<String, Set<String>>();    // contentId -> uids
    private final Map<String, List<String>> userLikes = new HashMap<String, List<String>>();    // uid -> ids, newest first
    private final Map<String, List<String>> userCollects = new HashMap<String, List<String>>(); // uid -> ids, newest first
    private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();    // uid -> followed uids
    private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>(); // newest first
    private final List<Map<String, Object>> complaints = new ArrayList<Map<String, Object>>();
    private final Map<String, Upload> uploads = new HashMap<String, Upload>();
    private final List<String> log = new ArrayList<String>();
    private final SecureRandom random = new SecureRandom();
    private long nextRecordId = 1;
    private int nextUid = 3001;
    private int nextUpload = 1;

    @SuppressWarnings("unchecked")
    Store() {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(readResource("/backend/seed.json"));
        version = (Map<String, Object>) seed.get("version");
        clientConfig = (Map<String, Object>) seed.get("clientConfig");
        index = str(seed.get("index"));
        for (Object tag : (List<Object>) seed.get("tags")) {
            tags.add((Map<String, Object>) tag);
        }
        for (Object o : (List<Object>) seed.get("users")) {
            Map<String, Object> user = (Map<String, Object>) o;
            users.put(str(user.get("uid")), user);
            if (user.get("phone") != null) {
                phones.put(str(user.get("phone")), str(user.get("uid")));
            }
        }
        for (Object o : (List<Object>) seed.get("contents")) {
            Map<String, Object> content = (Map<String, Object>) o;
            content.put("media", normalizeMedia((Map<String, Object>) content.get("media")));
            contents.put(str(content.get("id")), content);
        }
        List<Object> seedComments = (List<Object>) seed.get("comments");
        for (Object o : seedComments) {
            Map<String, Object> c = (Map<String, Object>) o;
            addComment(str(c.get("objectId")), str(c.get("uid")), str(c.get("content")), num(c.get("commentTime")));
        }
    }

    synchronized List<String> log() {
        return new ArrayList<String>(log);
    }

    synchronized Upload upload(String name) {
        return uploads.get(name);
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    /** Runs the endpoint at path; null when there is none. */
    synchronized Object call(String path, Map<String, String> p, Upload file) {
        switch (path) {
            // lg host
            case "v/lg/reqSmsCode.do": return reqSmsCode(p);
            case "v/lg/login.do": return login(p);
            case "v/common/checkVersion.do": return checkVersion(p);
            case "v/common/listClientAppConfig.do": return clientConfig();
            // media host
            case "media/get.do": return contentJson(content(p.get("id")), viewer(p));
            case "media/like/add.do": return like(p, true);
            case "media/like/cancel.do": return like(p, false);
            case "media/like/isLiked.do": return obj("isLiked", has(likes, p.get("mediaId"), viewer(p)));
            case "media/contentCollect/addCollect.do": return collect(p, true);
            case "media/contentCollect/cancelCollect.do": return collect(p, false);
            case "media/contentCollect/isCollect.do":
                return obj("isCollect", has(collects, content(p.get("contentId")).get("id"), viewer(p)));
            case "media/comment/add.do": return addComment(p);
            case "media/comment/scrollQueryComment.do": return scrollComments(p);
            case "media/comment/delCommentV2.do": return deleteComment(p);
            case "media/user/follow.do": return follow(p);
            case "content/share.do": return share(p);
            case "content/complaint.do": return complaint(p);
            case "media/uploader/list.do": return followedUploaders(p);
            case "media/uploader/listRank.do": return listRank(p);
            case "media/uploader/searchRecommend.do": return searchRecommend(p);
            // user-info (ucenter) host
            case "user/edit/update.do": return updateUser(p);
            case "user/edit/upload.do": return uploadPicture(p, file);
            // videoclips host
            case "videoclip/pushApp/setDeviceToken.do": return setDeviceToken(p);
            // what the native cache service stand-in (JNI.CacheService) asks for
            case "cache/tags.do": return obj("list", publicTags(), "index", index);
            case "cache/posts.do": return posts(p);
            case "cache/uploaderInfo.do": return uploaderInfo(p);
            case "cache/uploaderContent.do": return uploaderContent(p);
            case "cache/searchUploader.do": return searchUploader(p);
            case "cache/userComments.do": return userComments(p);
            case "cache/userLikes.do": return userContents(p, userLikes);
            case "cache/userCollects.do": return userContents(p, userCollects);
            default: return null;
        }
    }

    // ---- login ----

    private Object reqSmsCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("\\d{5,20}")) {
            throw new ApiError("手机号格式不正确");
        }
        int length = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(random.nextInt(10));
        }
        smsCodes.put(phone, code.toString());
        // As the SMS would reach the phone.
        log("SMS to " + phone + ": code " + code);
        return obj("phone", phone, "length", length);
    }

    private Object login(Map<String, String> p) {
        String type = p.get("type");
        String uid;
        String token;
        if ("mobile".equals(type)) {
            String phone = p.get("phone");
            String expected = phone == null ? null : smsCodes.get(phone);
            if (expected == null || !expected.equals(p.get("code"))) {
                throw new ApiError("验证码错误");
            }
            smsCodes.remove(phone);
            uid = phones.get(phone);
            if (uid == null) {
                uid = newUser("用户" + phone.substring(phone.length() - 4));
                phones.put(phone, uid);
            }
            token = newToken(uid);
        } else if ("weixin".equals(type) || "qq".equals(type) || "weibo".equals(type)) {
            String openId = p.get("openid");
            if (empty(openId)) {
                throw new ApiError("缺少第三方账号");
            }
            uid = openIds.get(type + ":" + openId);
            if (uid == null) {
                uid = newUser(empty(p.get("nickname")) ? type + "用户" : p.get("nickname"));
                openIds.put(type + ":" + openId, uid);
            }
            token = newToken(uid);
        } else if ("auto".equals(type)) {
            token = p.get("token");
            uid = token == null ? null : tokens.get(token);
            if (uid == null) {
                throw new ApiError("登录已失效，请重新登录");
            }
        } else {
            throw new ApiError("不支持的登录方式: " + type);
        }
        log("login " + type + " uid " + uid);
        Map<String, Object> user = users.get(uid);
        return obj("base", obj("uid", uid, "pid", "2"),
                "userStatus", obj(),
                "user", obj("uid", uid, "nickname", user.get("nickname"), "lordaliaNum", user.get("lordaliaNum"),
                        "portrait", user.get("portrait"), "gender", user.get("gender"),
                        "grade", user.containsKey("grade") ? user.get("grade") : 1L, "sign", str(user.get("sign"))),
                "login", obj("token", token));
    }

    private String newUser(String nickname) {
        String uid = String.valueOf(nextUid++);
        users.put(uid, obj("uid", uid, "lordaliaNum", "8" + uid, "nickname", nickname,
                "portrait", "{base}img/portrait4.png", "gender", "M", "showType", 1L,
                "certs", new ArrayList<Object>(), "sign", ""));
        return uid;
    }

    private String newToken(String uid) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, uid);
        return token;
    }

    /** The caller's uid, or null for a missing or unknown token. */
    private String viewer(Map<String, String> p) {
        String token = p.get("token");
        return token == null ? null : tokens.get(token);
    }

    private String requireUser(Map<String, String> p) {
        String uid = viewer(p);
        if (uid == null) {
            throw new ApiError("请先登录");
        }
        return uid;
    }

    // ---- common ----

    synchronized void release(long versionCode, String versionName, boolean force) {
        version.put("versionCode", versionCode);
        version.put("versionName", versionName);
        version.put("force", force);
    }

    private Object checkVersion(Map<String, String> p) {
        long client = parseLong(p.get("versionCode"), 0);
        long server = num(version.get("versionCode"));
        boolean update = client < server;
        return obj("update", update, "force", update && Boolean.TRUE.equals(version.get("force")),
                "versionCode", String.valueOf(server), "versionName", version.get("versionName"),
                "downloadUrl", version.get("downloadUrl"), "versionDesc", version.get("versionDesc"));
    }

    private Object clientConfig() {
        Map<String, Object> config = new LinkedHashMap<String, Object>(clientConfig);
        config.put("SERVER_TIME", System.currentTimeMillis());
        return config;
    }

    private Object setDeviceToken(Map<String, String> p) {
        String key = !empty(p.get("mid")) ? p.get("mid") : String.valueOf(viewer(p));
        log("device token for " + key + ": " + p);
        return obj("saved", true);
    }

    // ---- contents, likes, collects ----

    private Map<String, Object> content(String id) {
        Map<String, Object> content = id == null ? null : contents.get(id);
        if (content == null) {
            throw new ApiError("内容不存在");
        }
        return content;
    }

    private Map<String, Object> contentJson(Map<String, Object> c, String viewer) {
        String id = str(c.get("id"));
        String owner = str(c.get("uid"));
        @SuppressWarnings("unchecked")
        Map<String, Object> baseCount = (Map<String, Object>) c.get("count");
        Object contentTag = c.containsKey("contentTag") ? c.get("contentTag") : users.get(owner).get("contentTag");
        return obj("id", id, "createTime", c.get("createTime"), "title", c.get("title"),
                "description", c.get("description"), "user", userJson(owner),
                "self", obj("like", has(likes, id, viewer), "follow", isFollowing(viewer, owner),
                        "collect", has(collects, id, viewer)),
                "count", obj("play", str(baseCount.get("play")), "comment", String.valueOf(commentCount(id)),
                        "thumbup", String.valueOf(likeCount(id)), "share", str(baseCount.get("share"))),
                "contentTag", contentTag == null ? obj("list", new ArrayList<Object>()) : contentTag,
                "recommendTag", c.containsKey("recommendTag") ? c.get("recommendTag") : obj("list", new ArrayList<Object>()),
                "media", c.get("media"));
    }

    private List<Object> contentList(List<Map<String, Object>> list, String viewer) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> c : list) {
            out.add(contentJson(c, viewer));
        }
        return out;
    }

    private long likeCount(String id) {
        @SuppressWarnings("unchecked")
        Map<String, Object> count = (Map<String, Object>) contents.get(id).get("count");
        return parseLong(str(count.get("thumbup")), 0) + size(likes.get(id));
    }

    private Object like(Map<String, String> p, boolean add) {
        String uid = requireUser(p);
        String id = str(content(p.get("mediaId")).get("id"));
        mark(likes, userLikes, id, uid, add);
        String owner = str(contents.get(id).get("uid"));
        return obj("count", String.valueOf(likeCount(id)), "userBeLikeCount", String.valueOf(beLikeCount(owner)),
                "isLiked", add);
    }

    private Object collect(Map<String, String> p, boolean add) {
        String uid = requireUser(p);
        String id = str(content(p.get("contentId")).get("id"));
        mark(collects, userCollects, id, uid, add);
        return obj("contentId", id, "isCollect", add);
    }

    /** Adds or removes uid in the set of content id, and the id at the front of the user's list. */
    private static void mark(Map<String, Set<String>> byContent, Map<String, List<String>> byUser,
                             String id, String uid, boolean add) {
        Set<String> set = byContent.get(id);
        if (set == null) {
            set = new LinkedHashSet<String>();
            byContent.put(id, set);
        }
        List<String> list = byUser.get(uid);
        if (list == null) {
            list = new ArrayList<String>();
            byUser.put(uid, list);
        }
        list.remove(id);
        if (add) {
            set.add(uid);
            list.add(0, id);
        } else {
            set.remove(uid);
        }
    }

    private Object share(Map<String, String> p) {
        Map<String, Object> c = content(p.get("id"));
        @SuppressWarnings("unchecked")
        Map<String, Object> count = (Map<String, Object>) c.get("count");
        count.put("share", String.valueOf(parseLong(str(count.get("share")), 0) + 1));
        @SuppressWarnings("unchecked")
        Map<String, Object> cover = (Map<String, Object>) ((Map<String, Object>) c.get("media")).get("cover");
        return obj("title", c.get("title"), "content", c.get("description"), "portrait", cover.get("high"),
                "shareUrl", "{base}share/" + c.get("id") + ".html", "shareCode", "OC" + c.get("id"),
                "shareType", str(p.get("shareType")));
    }

    private Object complaint(Map<String, String> p) {
        String id = str(content(p.get("id")).get("id"));
        String reason = p.get("content");
        if (empty(reason)) {
            throw new ApiError("请选择举报原因");
        }
        complaints.add(obj("id", id, "content", reason, "uid", viewer(p), "time", System.currentTimeMillis()));
        log("complaint on " + id + ": " + reason);
        return obj("id", id, "complaints", (long) complaints.size());
    }

    // ---- comments ----

    private Map<String, Object> addComment(String contentId, String uid, String text, long time) {
        Map<String, Object> record = obj("recordId", String.valueOf(nextRecordId++), "objectId", contentId,
                "uid", uid, "content", text, "commentTime", time);
        comments.add(0, record);
        return record;
    }

    private Map<String, Object> commentJson(Map<String, Object> record) {
        Map<String, Object> user = users.get(str(record.get("uid")));
        Map<String, Object> c = contents.get(str(record.get("objectId")));
        Map<String, Object> out = new LinkedHashMap<String, Object>(record);
        out.put("nickname", user.get("nickname"));
        out.put("portrait", user.get("portrait"));
        out.put("userCerts", user.get("certs"));
        @SuppressWarnings("unchecked")
        Map<String, Object> media = (Map<String, Object>) c.get("media");
        out.put("srcTypeStr", TYPE_NAMES[(int) num(media.get("type"))]);
        out.put("srcContentId", c.get("id"));
        out.put("srcNickname", users.get(str(c.get("uid"))).get("nickname"));
        out.put("srcUid", c.get("uid"));
        out.put("srcType", String.valueOf(media.get("type")));
        out.put("srcContent", c.get("title"));
        out.put("srcStatus", "NORMAL");
        return out;
    }

    private static final String[] TYPE_NAMES = {"", "视频", "音频", "图片", "文章", "广告", "图文", "视频", "音频",
            "文章", "图文"};

    private int commentCount(String contentId) {
        int n = 0;
        for (Map<String, Object> c : comments) {
            if (contentId.equals(c.get("objectId"))) {
                n++;
            }
        }
        return n;
    }

    private Object addComment(Map<String, String> p) {
        String uid = requireUser(p);
        String id = str(content(p.get("mediaId")).get("id"));
        // The app sends the text URL-encoded (NetworkUtil.encodeText); the server decodes it.
        String text = p.get("content") == null ? "" : java.net.URLDecoder.decode(p.get("content"), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            throw new ApiError("评论内容不能为空");
        }
        if (text.length() > 500) {
            throw new ApiError("评论内容太长");
        }
        Map<String, Object> record = addComment(id, uid, text, System.currentTimeMillis());
        String owner = str(contents.get(id).get("uid"));
        return obj("record", commentJson(record), "count", String.valueOf(commentCount(id)),
                "userBeCommentCount", String.valueOf(beCommentCount(owner)));
    }

    private Object scrollComments(Map<String, String> p) {
        String id = str(content(p.get("mediaId")).get("id"));
        int size = (int) Math.max(1, Math.min(100, parseLong(p.get("size"), 20)));
        long cursor = parseLong(p.get("recordId"), 0);
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> c : comments) {
            if (list.size() >= size) {
                break;
            }
            if (id.equals(c.get("objectId")) && (cursor <= 0 || parseLong(str(c.get("recordId")), 0) < cursor)) {
                list.add(commentJson(c));
            }
        }
        return obj("count", String.valueOf(commentCount(id)), "list", list);
    }

    private Object deleteComment(Map<String, String> p) {
        String uid = requireUser(p);
        String recordId = p.get("recordId");
        for (Map<String, Object> c : comments) {
            if (c.get("recordId").equals(recordId)) {
                if (!uid.equals(c.get("uid"))) {
                    throw new ApiError("只能删除自己的评论");
                }
                comments.remove(c);
                String contentId = str(c.get("objectId"));
                String owner = str(contents.get(contentId).get("uid"));
                return obj("count", String.valueOf(commentCount(contentId)),
                        "userBeCommentCount", String.valueOf(beCommentCount(owner)), "recordId", recordId);
            }
        }
        throw new ApiError("评论不存在");
    }

    // ---- users, uploaders, follows ----

    private Map<String, Object> userJson(String uid) {
        Map<String, Object> u = users.get(uid);
        return obj("showType", u.get("showType"), "uid", uid, "lordaliaNum", u.get("lordaliaNum"),
                "nickname", u.get("nickname"), "portrait", u.get("portrait"), "gender", u.get("gender"),
                "certs", u.get("certs"));
    }

    private Map<String, Object> user(String uid) {
        Map<String, Object> u = uid == null ? null : users.get(uid);
        if (u == null) {
            throw new ApiError("用户不存在");
        }
        return u;
    }

    /** The UpUser / Uploader / UploaderItem shape. */
    private Map<String, Object> uploaderItem(String uid, String viewer) {
        Map<String, Object> u = users.get(uid);
        return obj("follow", isFollowing(viewer, uid), "description", str(u.get("description")),
                "user", userJson(uid),
                "contentTag", u.containsKey("contentTag") ? u.get("contentTag") : obj("list", new ArrayList<Object>()));
    }

    private boolean isFollowing(String viewer, String uid) {
        return viewer != null && follows.containsKey(viewer) && follows.get(viewer).contains(uid);
    }

    private long followerCount(String uid) {
        long n = users.get(uid).containsKey("fans") ? num(users.get(uid).get("fans")) : 0;
        for (Set<String> set : follows.values()) {
            if (set.contains(uid)) {
                n++;
            }
        }
        return n;
    }

    private List<Map<String, Object>> contentsOf(String uid) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : newestFirst(contents.values())) {
            if (uid.equals(c.get("uid"))) {
                list.add(c);
            }
        }
        return list;
    }

    private long beLikeCount(String uid) {
        long n = 0;
        for (Map<String, Object> c : contentsOf(uid)) {
            n += likeCount(str(c.get("id")));
        }
        return n;
    }

    private long beCommentCount(String uid) {
        long n = 0;
        for (Map<String, Object> c : contentsOf(uid)) {
            n += commentCount(str(c.get("id")));
        }
        return n;
    }

    /** Users who own at least one content, most followed first. */
    private List<String> uploaders() {
        List<String> list = new ArrayList<String>();
        for (Map<String, Object> c : contents.values()) {
            if (!list.contains(str(c.get("uid")))) {
                list.add(str(c.get("uid")));
            }
        }
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(followerCount(b), followerCount(a));
            }
        });
        return list;
    }

    private Object follow(Map<String, String> p) {
        String target = p.get("followUid");
        user(target);
        String action = p.get("action");
        boolean result;
        if ("check".equals(action)) {
            result = isFollowing(viewer(p), target);
        } else if ("add".equals(action) || "cancel".equals(action)) {
            String uid = requireUser(p);
            if (uid.equals(target)) {
                throw new ApiError("不能关注自己");
            }
            Set<String> set = follows.get(uid);
            if (set == null) {
                set = new LinkedHashSet<String>();
                follows.put(uid, set);
            }
            set.remove(target);
            if ("add".equals(action)) {
                set.add(target);
            }
            result = true;
        } else {
            throw new ApiError("未知操作: " + action);
        }
        return obj("result", result, "count", String.valueOf(followerCount(target)),
                "userBeLikeCount", String.valueOf(beLikeCount(target)), "follow", isFollowing(viewer(p), target));
    }

    private Object followedUploaders(Map<String, String> p) {
        String uid = requireUser(p);
        if (!"follow".equals(p.get("type"))) {
            throw new ApiError("未知类型: " + p.get("type"));
        }
        int size = (int) parseLong(p.get("size"), 6);
        List<String> followed = new ArrayList<String>(follows.containsKey(uid) ? follows.get(uid) : new LinkedHashSet<String>());
        Collections.reverse(followed);
        boolean hasFollowUser = !followed.isEmpty();
        if (!hasFollowUser) {
            followed = uploaders(); // no one followed yet: the uploaders to follow
        }
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < followed.size() && i < size; i++) {
            list.add(uploaderItem(followed.get(i), uid));
        }
        String tagId = "";
        for (Map<String, Object> tag : tags) {
            if (num(tag.get("type")) == 1) {
                tagId = str(tag.get("tagId"));
                break;
            }
        }
        return obj("tagId", tagId, "hasFollowUser", hasFollowUser, "upUserList", list);
    }

    private Object listRank(Map<String, String> p) {
        String tagId = p.get("tagId");
        List<String> ranking;
        if (empty(tagId)) {
            ranking = uploaders();
        } else {
            Map<String, Object> tag = tag(tagId);
            if (num(tag.get("type")) != 2) {
                throw new ApiError("不是UP主标签: " + tagId);
            }
            ranking = new ArrayList<String>();
            for (Object uid : (List<?>) tag.get("rank")) {
                ranking.add(str(uid));
            }
        }
        List<String> page = page(ranking, p, 20);
        List<Object> list = new ArrayList<Object>();
        for (String uid : page) {
            list.add(uploaderItem(uid, viewer(p)));
        }
        return obj("tagId", str(tagId), "upUserList", list, "hasNextPage", hasNext(ranking, p, 20));
    }

    private Object searchRecommend(Map<String, String> p) {
        List<String> all = uploaders();
        List<Object> list = new ArrayList<Object>();
        for (String uid : page(all, p, 20)) {
            list.add(uploaderItem(uid, viewer(p)));
        }
        return obj("list", list, "hasNextPage", hasNext(all, p, 20));
    }

    private Object updateUser(Map<String, String> p) {
        String uid = requireUser(p);
        Map<String, Object> u = users.get(uid);
        boolean changed = false;
        if (p.containsKey("nickname")) {
            String nickname = p.get("nickname").trim();
            if (nickname.isEmpty() || nickname.length() > 20) {
                throw new ApiError("昵称需为1到20个字");
            }
            u.put("nickname", nickname);
            changed = true;
        }
        if (p.containsKey("gender")) {
            if (!"M".equals(p.get("gender")) && !"F".equals(p.get("gender"))) {
                throw new ApiError("性别只能是M或F");
            }
            u.put("gender", p.get("gender"));
            changed = true;
        }
        if (p.containsKey("portrait")) {
            if (empty(p.get("portrait"))) {
                throw new ApiError("头像地址为空");
            }
            u.put("portrait", p.get("portrait"));
            changed = true;
        }
        if (!changed) {
            throw new ApiError("没有要修改的资料");
        }
        return obj("user", obj("uid", uid, "nickname", u.get("nickname"), "gender", u.get("gender"),
                "portrait", u.get("portrait"), "sign", str(u.get("sign")), "lordaliaNum", u.get("lordaliaNum")));
    }

    private Object uploadPicture(Map<String, String> p, Upload file) {
        requireUser(p);
        if (file == null || !"picture".equals(file.field) || file.bytes.length == 0) {
            throw new ApiError("没有上传图片");
        }
        String name = file.fileName.toLowerCase(Locale.ROOT);
        String ext = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "jpg" : name.endsWith(".gif") ? "gif" : "png";
        String stored = (nextUpload++) + "." + ext;
        uploads.put(stored, file);
        log("upload " + stored + " (" + file.bytes.length + " bytes, " + p.get("imgType") + ")");
        return "{base}img/up/" + stored;
    }

    // ---- what the cache service asks for ----

    private List<Object> publicTags() {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> tag : tags) {
            list.add(obj("tagId", tag.get("tagId"), "tagName", tag.get("tagName"), "type", tag.get("type"),
                    "showFlag", tag.get("showFlag"), "icon", tag.get("icon"), "url", tag.get("url")));
        }
        return list;
    }

    private Map<String, Object> tag(String tagId) {
        for (Map<String, Object> tag : tags) {
            if (str(tag.get("tagId")).equals(tagId)) {
                return tag;
            }
        }
        throw new ApiError("标签不存在: " + tagId);
    }

    /** The posts of a tag in the tag's order (newest first; hottest first for the HOTTEST type). */
    private List<Map<String, Object>> tagPosts(Map<String, Object> tag, String viewer) {
        List<Map<String, Object>> all = newestFirst(contents.values());
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        switch ((int) num(tag.get("type"))) {
            case 0: // CONTENT: the listed contents, or all
                List<?> ids = (List<?>) tag.get("contentIds");
                for (Map<String, Object> c : all) {
                    if (ids == null || ids.contains(c.get("id"))) {
                        list.add(c);
                    }
                }
                break;
            case 1: // FOLLOW: contents of the uploaders the caller follows
                for (Map<String, Object> c : all) {
                    if (isFollowing(viewer, str(c.get("uid")))) {
                        list.add(c);
                    }
                }
                break;
            case 3: // HOTTEST: most liked and commented first
                list.addAll(all);
                Collections.sort(list, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return Long.compare(hot(b), hot(a));
                    }
                });
                break;
            default: // UPLOADER tags list uploaders (listRank), not posts
                break;
        }
        return list;
    }

    private long hot(Map<String, Object> c) {
        String id = str(c.get("id"));
        return likeCount(id) + 2L * commentCount(id);
    }

    /**
     * Posts of tagId, paged by a cursor: dir=0 gives the newest posts before (newer than) the
     * content "cursor", dir=1 the posts after (older than) it; no cursor gives the first page.
     */
    private Object posts(Map<String, String> p) {
        String tagId = p.get("tagId");
        List<Map<String, Object>> list = tagPosts(tag(tagId), viewer(p));
        int size = (int) Math.max(1, Math.min(50, parseLong(p.get("size"), 10)));
        String cursor = p.get("cursor");
        int at = -1;
        for (int i = 0; cursor != null && i < list.size(); i++) {
            if (cursor.equals(list.get(i).get("id"))) {
                at = i;
            }
        }
        List<Map<String, Object>> page;
        if (empty(cursor) || (at < 0 && !"1".equals(p.get("dir")))) {
            page = list.subList(0, Math.min(size, list.size()));
        } else if (at < 0) {
            page = new ArrayList<Map<String, Object>>();
        } else if ("1".equals(p.get("dir"))) {
            page = list.subList(at + 1, Math.min(at + 1 + size, list.size()));
        } else {
            page = list.subList(0, Math.min(at, size));
        }
        return obj("tagId", tagId, "list", contentList(page, viewer(p)));
    }

    private Object uploaderInfo(Map<String, String> p) {
        String uid = p.get("uid");
        Map<String, Object> u = user(uid);
        String viewer = viewer(p);
        return obj("user", userJson(uid),
                "contentTag", u.containsKey("contentTag") ? u.get("contentTag") : obj("list", new ArrayList<Object>()),
                "stat", obj("product", String.valueOf(contentsOf(uid).size()),
                        "comment", String.valueOf(beCommentCount(uid)), "like", String.valueOf(beLikeCount(uid)),
                        "follow", String.valueOf(followerCount(uid))),
                "follow", isFollowing(viewer, uid), "description", str(u.get("description")));
    }

    private Object uploaderContent(Map<String, String> p) {
        String uid = p.get("uid");
        user(uid);
        List<Map<String, Object>> all = contentsOf(uid);
        return obj("list", contentList(page(all, p, 10), viewer(p)), "hasNextPage", hasNext(all, p, 10));
    }

    private Object searchUploader(Map<String, String> p) {
        String key = p.get("key") == null ? "" : p.get("key").trim().toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<Object>();
        if (!key.isEmpty()) {
            for (String uid : uploaders()) {
                Map<String, Object> u = users.get(uid);
                if (str(u.get("nickname")).toLowerCase(Locale.ROOT).contains(key) || key.equals(u.get("lordaliaNum"))) {
                    list.add(uploaderItem(uid, viewer(p)));
                }
            }
        }
        return obj("key", key, "list", list);
    }

    private Object userComments(Map<String, String> p) {
        String uid = requireUser(p);
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : comments) {
            if (uid.equals(c.get("uid"))) {
                mine.add(c);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> c : page(mine, p, 10)) {
            list.add(commentJson(c));
        }
        return obj("list", list, "hasNextPage", hasNext(mine, p, 10));
    }

    private Object userContents(Map<String, String> p, Map<String, List<String>> byUser) {
        String uid = requireUser(p);
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        if (byUser.containsKey(uid)) {
            for (String id : byUser.get(uid)) {
                mine.add(contents.get(id));
            }
        }
        return obj("list", contentList(page(mine, p, 10), uid), "hasNextPage", hasNext(mine, p, 10));
    }

    // ---- seed normalisation: every media sub-object and picture field present ----

    @SuppressWarnings("unchecked")
    private static Map<String, Object> normalizeMedia(Map<String, Object> m) {
        Map<String, Object> video = m.get("video") == null ? obj() : (Map<String, Object>) m.get("video");
        Map<String, Object> defaults = obj("url", "", "cover", "", "width", 0L, "height", 0L, "length", 0L);
        defaults.putAll(video);
        video = defaults;
        Map<String, Object> image = m.get("image") == null ? obj() : (Map<String, Object>) m.get("image");
        List<Object> pictures = new ArrayList<Object>();
        if (image.get("list") != null) {
            for (Object pic : (List<Object>) image.get("list")) {
                pictures.add(picture(pic));
            }
        }
        Object cover = m.get("cover") != null ? m.get("cover")
                : !pictures.isEmpty() ? pictures.get(0) : str(video.get("cover"));
        Object imageCover = image.get("cover") != null ? image.get("cover") : cover;
        Map<String, Object> article = m.get("article") == null ? obj("list", new ArrayList<Object>())
                : (Map<String, Object>) m.get("article");
        Map<String, Object> audio = obj("url", "", "length", 0L);
        if (m.get("audio") != null) {
            audio.putAll((Map<String, Object>) m.get("audio"));
        }
        return obj("type", m.get("type"), "video", video, "image", obj("list", pictures, "cover", picture(imageCover)),
                "article", article, "audio", audio, "cover", picture(cover));
    }

    /** A Picture from a URL string or a partial Picture object. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> picture(Object value) {
        Map<String, Object> given = value instanceof Map ? (Map<String, Object>) value : obj("high", str(value));
        String high = str(given.get("high"));
        long width = given.containsKey("width") ? num(given.get("width")) : 64;
        long height = given.containsKey("height") ? num(given.get("height")) : 64;
        Map<String, Object> pic = obj("thumbnail", high, "high", high, "low", high, "width", width, "height", height,
                "thumbnailWidth", width, "thumbnailHeight", height, "fuzzy", high);
        pic.putAll(given);
        return pic;
    }

    // ---- small helpers ----

    private static List<Map<String, Object>> newestFirst(Iterable<Map<String, Object>> items) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : items) {
            list.add(item);
        }
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(num(b.get("createTime")), num(a.get("createTime")));
            }
        });
        return list;
    }

    /** The page "pageNo" (or "page"), 1-based, of "size" items. */
    private static <T> List<T> page(List<T> all, Map<String, String> p, int defaultSize) {
        int size = pageSize(p, defaultSize);
        int from = (pageNo(p) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(from + size, all.size())));
    }

    private static boolean hasNext(List<?> all, Map<String, String> p, int defaultSize) {
        return pageNo(p) * pageSize(p, defaultSize) < all.size();
    }

    private static int pageNo(Map<String, String> p) {
        String value = p.containsKey("pageNo") ? p.get("pageNo") : p.get("page");
        return (int) Math.max(1, parseLong(value, 1));
    }

    private static int pageSize(Map<String, String> p, int defaultSize) {
        return (int) Math.max(1, Math.min(100, parseLong(p.get("size"), defaultSize)));
    }

    private static boolean has(Map<String, Set<String>> map, Object id, String uid) {
        return uid != null && map.containsKey(id) && map.get(id).contains(uid);
    }

    private static int size(Set<String> set) {
        return set == null ? 0 : set.size();
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String str(Object value) {
        return value == null ? "" : value.toString();
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static long num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return parseLong(str(value), 0);
    }

    private static long parseLong(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String readResource(String name) {
        InputStream in = Store.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException(name + " is not on the class path");
        }
        try {
            try {
                return new String(readBytes(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }
}
