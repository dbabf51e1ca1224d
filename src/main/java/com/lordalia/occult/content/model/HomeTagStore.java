/*
 * Holds the home screen's tag channels and applies each server response to the right one. onParsed
 * rebuilds the visible tag list from the "list" array and picks the selected tag. The load and
 * refresh methods look a channel up by the response's "tagId", then append or replace its contents
 * or uploaders, and return that id for the event post. A global App flag can force every channel's
 * cached contents to be wiped on the next content load. A persisted follow-change flag can force
 * one FOLLOW channel to be wiped on its next refresh.
 */
package com.lordalia.occult.content.model;

import com.bg.library.operation.OperationData;
import com.lordalia.occult.Utils.Localize.Saver;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Channel;
import com.lordalia.occult.feed.model.UploaderTag;
import com.lordalia.occult.core.user.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeTagStore extends ResponseData {

    /**
     * Visible tags in server order; holds the same Channel instances as tagMap.
     */
    public List<Channel> tagList = new ArrayList<>();

    /**
     * Keyed by tagId. Existing Channel objects are kept across reloads, so their loaded contents
     * survive a tag-list refresh.
     */
    public Map<String, Channel> tagMap = new HashMap<>();

    public String selectedTagId;

    /**
     * Merges a freshly parsed tag array into tagMap and tagList, reusing old Channel objects for
     * ids that are already known.
     */
    private void updateTags(JSONArray tags) {
        // A null or empty array leaves the current tags untouched instead of clearing them.
        if (null == tags || tags.length() <= 0) {
            return;
        }
        Map<String, Channel> tagChannels = new HashMap<>();
        List<Channel> tagChannelList = new ArrayList<>();
        for (int i = 0; i < tags.length(); i++) {
            try {
                Channel tag = new Channel(tags.getJSONObject(i));
                // Hidden tags enter neither collection, so the removal pass below drops them from
                // tagMap.
                if (isTagVisible(tag)) {
                    tagChannels.put(tag.tagId, tag);
                    tagChannelList.add(tag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // add tag not exist
        for (Map.Entry<String, Channel> channel : tagChannels.entrySet()) {
            // An id already present keeps its old Channel object, including its contents, and the
            // newly parsed copy is discarded.
            if (!tagMap.containsKey(channel.getKey())) {
                tagMap.put(channel.getKey(), channel.getValue());
            }
        }

        // remove tag not exist
        Iterator<Map.Entry<String, Channel>> iter = tagMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Channel> entry = iter.next();
            // Removes ids the server no longer sends, so tagMap ends with exactly the visible
            // server ids.
            if (!tagChannels.containsKey(entry.getKey())) {
                iter.remove();
            }
        }

        // Rebuilds tagList in server order from the kept instances. For example, if the server
        // sends B then A, and tagMap holds an old A and a new B, tagList becomes [new B, old A].
        List<Channel> oldTagChannelList = new ArrayList<>();
        tagList.clear();
        for (Map.Entry<String, Channel> channel : tagMap.entrySet()) {
            oldTagChannelList.add(channel.getValue());
        }

        for (Channel serverTagChannel : tagChannelList) {
            for (Channel oldTagChannel : oldTagChannelList) {
                if (serverTagChannel.tagId.equals(oldTagChannel.tagId)) {
                    tagList.add(oldTagChannel);
                }
            }
        }
    }

    @Override
    public void onParsed() {
        // Tags are updated first so the fallback below can pick the first tag of the new list.
        updateTags(getArray("list"));
        selectedTagId = getString("index");
        // If the "index" string is null and at least one tag exists, the first tag in server order
        // is selected.
        if (null == selectedTagId && tagList.size() > 0) {
            selectedTagId = tagList.get(0).tagId;
        }
    }

    public void markTagsUpdated() {
        if (null == tagList || null == tagMap) {return;}
        // Marks only tags in tagList; after updateTags those are the same objects as in tagMap.
        for (Channel tag : tagList) {
            tag.refreshing = true;
        }
    }

    /**
     * showFlag 0 hides a tag, 1 shows it, 2 shows it only for a logged-in user, and any other
     * value shows it.
     */
    private boolean isTagVisible(Channel tag) {
        boolean visible = false;
        switch (tag.showFlag) {
            case 0:
                visible = false;
                break;
            case 1:
                visible = true;
                break;
            case 2:
                // Login state is read at parse time, so a tag with flag 2 changes visibility only
                // when the tag list is parsed again.
                UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
                visible = userData.isLogin();
                break;
            default:
                visible = true;
                break;
        }
        return visible;
    }

    public Channel getTagById(String tagId) {
        return null == tagMap ? null : tagMap.get(tagId);
    }

    /**
     * Runs only once each time App.clearTagsOnNextLoad is set: it clears that flag and resets every
     * tag so contents reload.
     */
    private void clearTagCaches() {
        if (!App.clearTagsOnNextLoad || null == tagList || null == tagMap) {
            return;
        }
        // The flag is cleared before the wipe, so the following content loads do not repeat it
        // until App sets the flag again.
        App.clearTagsOnNextLoad = false;
        for (Channel tag : tagList) {
            tag.loading = true;
            if (null != tag.contents) {
                tag.contents.clear();
            }
            if (null != tag.contentById) {
                tag.contentById.clear();
            }
        }
        // A second pass over tagMap; a Channel that is in both collections is simply cleared
        // twice.
        for (Channel tag : tagMap.values()) {
            tag.loading = true;
            if (null != tag.contents) {
                tag.contents.clear();
            }
            if (null != tag.contentById) {
                tag.contentById.clear();
            }
        }
    }

    /**
     * Appends a page to the tag's contents. status defaults to -1 when absent. An unknown tagId
     * changes nothing, but the id is still returned so the caller posts its event.
     */
    public String loadMoreContent(OperationData data) {
        clearTagCaches();
        String tagId = data.getString("tagId");
        int status = data.optInt("status", -1);
        Channel tag = getTagById(tagId);
        if (null != tag) {
            tag.setContentsToEnd(data.getArray("list"), status);
        }
        return tagId;
    }

    public String refreshContent(OperationData data) {
        clearTagCaches();

        // refresh content list
        String tagId = data.getString("tagId");
        int status = data.optInt("status", -1);
        Channel tag = getTagById(tagId);
        if (null != tag) {
            // Only a status-0 refresh of a FOLLOW tag, after a follow change, wipes the tag's
            // contents before the new first page is set.
            if (status == 0) {
                if (isFollowUserChanged() && SortType.FOLLOW.equals(tag.type) && null != tag.contents && null != tag.contentById) {
                    tag.contents.clear();
                    tag.contentById.clear();
                    tag.loading = true;
                    // Resetting the flag here means only the first FOLLOW tag refreshed after a
                    // change gets wiped.
                    saveFollowUserChange(false);
                }
            }
            tag.setContentsToStart(data.getArray("list"), status);
        }
        return tagId;
    }

    /**
     * Same flow as refreshContent, but stores the page through setStorageContentsToStart.
     */
    public String refreshStorageContent(OperationData data) {
        clearTagCaches();

        // refresh storage content list
        String tagId = data.getString("tagId");
        int status = data.optInt("status", -1);
        Channel tag = getTagById(tagId);
        if (null != tag) {
            if (status == 0) {
                if (isFollowUserChanged() && SortType.FOLLOW.equals(tag.type) && null != tag.contents && null != tag.contentById) {
                    tag.contents.clear();
                    tag.contentById.clear();
                    tag.loading = true;
                    saveFollowUserChange(false);
                }
            }
            tag.setStorageContentsToStart(data.getArray("list"), status);
        }
        return tagId;
    }

    /**
     * Reads the uploader array under "upUserList". Uploader loads do not run clearTagCaches.
     */
    public String loadMoreUploaders(OperationData data) {
        String tagId = data.getString("tagId");
        Channel tag = getTagById(tagId);
        if (null != tag) {
            tag.addUploadersToEnd(data.getArray("upUserList"));
        }
        return tagId;
    }

    public String refreshUploaders(OperationData data) {
        String tagId = data.getString("tagId");
        Channel tag = getTagById(tagId);
        if (null != tag) {
            tag.setUploadersToStart(data.getArray("upUserList"));
        }
        return tagId;
    }

    /**
     * Persists the flag through Saver so it is kept between reads; isFollowUserChanged reads it
     * back as a string.
     */
    public void saveFollowUserChange(boolean isFollowUserChange) {
        Saver.set("KEY_IS_FOLLOW_USER_CHANGE", Boolean.valueOf(isFollowUserChange));
    }

    public boolean isFollowUserChanged() {
        // A missing key counts as "false"; Boolean.valueOf gives true only for the text "true",
        // ignoring case.
        return Boolean.valueOf(Saver.getString("KEY_IS_FOLLOW_USER_CHANGE", "false"));
    }

    public void updateFollowUser(UploaderTag uploaderTag) {
        // With no tags loaded, the follow list is dropped.
        if (null == tagList || 0 >= tagList.size()) {
            return;
        }
        for (Channel tag : tagList) {
            // Only the first tag with a matching id receives the list.
            if (tag.tagId.equals(uploaderTag.tagId)) {
                tag.setUploaderTag(uploaderTag);
                break;
            }
        }
    }
}
