/*
 * Uploader entry parsed from JSON: onParsed reads follow, description, user and contentTag, while
 * the selected and first flags are display state that SearchHistory sets on recommend items.
 */
package com.lordalia.occult.core.data.uploader;

import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.TagList;
import com.lordalia.occult.feed.model.User;

import org.json.JSONObject;

public class UploaderItem extends ResponseData {

    public boolean selected;

    public boolean first;

    public TagList contentTag;

    public User user;

    public boolean follow;

    public String description;

    public UploaderItem() {
    }

    public UploaderItem(JSONObject json) {
        super(json);
    }

    @Override
    public void onParsed() {
        // A missing follow means not followed, and a missing description becomes an empty string.
        follow = optBoolean("follow", false);
        description = optString("description", "");
        user = new User(getObject("user"));
        contentTag = new TagList(getObject("contentTag"));
    }

    /**
     * This copy shares the user and contentTag objects and the JSON with the original, so the
     * saved history keeps it.
     */
    public UploaderItem copyForHistory() {
        UploaderItem item = new UploaderItem(getJson());
        item.contentTag = this.contentTag;
        item.user = this.user;
        item.follow = this.follow;
        item.description = this.description;
        // Clearing both flags keeps a history entry from showing as selected or as the first
        // recommendation.
        item.selected = false;
        item.first = false;
        return item;
    }
}
