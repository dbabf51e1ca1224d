/*
 * Mutable uploader page state: profile, tags, counters, follow flag, description and a growing
 * content list. setResult loads a full info response, bindContents adds content pages, and publish
 * pushes this object to PageCache. setFollowing and setFollowCount first call refreshStat to copy
 * the counters and follow state back from PageCache, apply their one change, then publish, so
 * local edits build on the cached values.
 */
package com.lordalia.occult.feed.parser.uploader;

import com.bg.library.core.json.JsonData;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.model.TagList;
import com.lordalia.occult.feed.model.User;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class UploaderData extends ResponseData {
    // user info
    public User user = new User(new JsonData());

    // tag list
    public TagList contentTag = new TagList();

    // stat
    private UploaderStat stat = new UploaderStat();

    public String description;

    private boolean following;
    // content list
    public List<Content> contents = new ArrayList<Content>();
    /**
     * Default hint, replaced only when bindContents sees a reload.
     */
    public String updateHint = "无新内容";
    public int newCount = 0;

    public UploaderData() {

    }

    public void setResult(OperationData object) {
        user = new User(object.getObject("user"));
        contentTag = new TagList(object.getObject("contentTag"));
        stat = new UploaderStat(object.getObject("stat"));
        following = object.getBoolean("follow");
        description = object.getString("description");

        // Cleared before binding, so an info response never appends to old contents, whatever its
        // "reload" flag says.
        contents.clear();
        bindContents(object);
    }

    public void setFollowing(boolean follow) {
        refreshStat();
        following = follow;
        publish();
    }

    public void bindContents(OperationData object) {
        DebugLog.debug(object);
        if (object != null) {
            // With "reload" true the list is rebuilt from this page and updateHint reports the
            // page size, e.g. 3 entries give "3条新内容" and 0 give "无新内容"; otherwise entries are
            // appended and newCount is set to the page size. Both use list.size(), so entries that
            // fail isSuccess are still counted.
            boolean refresh = object.optBoolean("reload", false);
            if (refresh) {
                contents.clear();
            }
            List<JsonData> list = object.getList("list");
            if (list != null) {
                for (JsonData js : list) {
                    Content content = new Content(js.getJson());
                    if (content.isSuccess()) {
                        contents.add(content);
                        PageCache.getInstance().updatePage(content);
                    }
                }

                if (refresh) {
                    updateHint = list.size() > 0 ? list.size() + "条新内容" : "无新内容";
                } else {
                    newCount = list.size();
                }
            }
        }
    }

    @Override
    public boolean isSuccess() {
        // Success depends only on whether user parsed successfully.
        return user.isSuccess();
    }

    public String getProductCount() {
        return stat.productCount;
    }

    public String getCommentCount() {
        return stat.commentCount;
    }

    public String getLikeCount() {
        return stat.likeCount;
    }

    public void setFollowCount(String followCount) {
        refreshStat();
        stat.followCount = followCount;
        publish();
    }

    public String getFollowCount() {
        return stat.followCount;
    }

    public boolean isFollowing() {
        return following;
    }

    public void publish() {
        PageCache.getInstance().updateItem(this);
    }

    /**
     * Pulls the counts and the follow state back from the cached entry.
     */
    public void refreshStat() {
        // Expects PageCache to hold an entry for user.uid; all four counters and the follow flag
        // are overwritten from it.
        PageCache.ItemEntry entry = PageCache.getInstance().getItem(user.uid);
        stat.productCount = entry.productCount;
        stat.commentCount = entry.commentCount;
        stat.likeCount = entry.likeCount;
        stat.followCount = entry.followCount;
        following = entry.following;
    }
}
