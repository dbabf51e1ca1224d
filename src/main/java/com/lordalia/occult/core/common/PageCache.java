/*
 * Process-wide cache of counters and flags. A PageEntry per content id holds play, comment,
 * thumb-up and share counts with liked, followed and collected flags. An ItemEntry per uploader id
 * holds product, comment, like and follow counts with a following flag. getPage and getItem create
 * a default entry on a miss, so lookups never return null, and updatePage and updateItem overwrite
 * every field from a Content or an UploaderData. Callers share the entry objects, so a change made
 * through one reference is seen through all.
 */
package com.lordalia.occult.core.common;

import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.parser.uploader.UploaderData;

import java.util.HashMap;
import java.util.Map;

/**
 * Page缓存
 */
public class PageCache {

    private Map<String, ItemEntry> itemMap = new HashMap<>();
    private Map<String, PageEntry> pageMap = new HashMap<>();
    private static PageCache instance;

    private PageCache() {
    }

    public static PageCache getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (instance == null) {
            instance = new PageCache();
        }
        return instance;
    }

    /**
     * A miss stores a new entry with "0" counts and false flags; HashMap also accepts a null id,
     * which maps to one shared entry.
     */
    public ItemEntry getItem(final String uploaderId) {
        ItemEntry entry = itemMap.get(uploaderId);
        if (entry == null) {
            entry = new ItemEntry();
            itemMap.put(uploaderId, entry);
        }
        return entry;
    }

    public void updatePage(Content content) {
        PageEntry entry = getPage(content.id);
        entry.setAll(content.getPlay(), content.getComment(), content.getThumbup(), content.getShare(), content.isLike(), content.isFollow(), content.isCollect());
    }

    public void updateItem(UploaderData uploaderData) {
        // Keyed by the uploader's user uid, so a later getItem with that uid returns these values.
        ItemEntry entry = getItem(uploaderData.user.uid);
        entry.setAll(uploaderData.getProductCount(), uploaderData.getCommentCount(), uploaderData.getLikeCount(), uploaderData.getFollowCount(), uploaderData.isFollowing());
    }

    public PageEntry getPage(final String contentId) {
        PageEntry entry = pageMap.get(contentId);
        if (entry == null) {
            entry = new PageEntry();
            pageMap.put(contentId, entry);
        }
        return entry;
    }

    /**
     * Inner non-static class, so each entry keeps a reference to its PageCache; counts are kept as
     * strings.
     */
    public class PageEntry {

        public String playCount = "0";
        public String commentCount = "0";
        public String thumbupCount = "0";
        public String shareCount = "0";
        public boolean liked = false;
        public boolean followed = false;
        public boolean collected = false;

        public void setAll(String playCount, String commentCount, String thumbupCount, String shareCount, boolean liked, boolean followed, boolean collected) {
            this.playCount = playCount;
            this.commentCount = commentCount;
            this.thumbupCount = thumbupCount;
            this.shareCount = shareCount;
            this.liked = liked;
            this.followed = followed;
            this.collected = collected;
        }
    }

    public class ItemEntry {

        public String productCount = "0";
        public String commentCount = "0";
        public String likeCount = "0";
        public String followCount = "0";
        public boolean following = false;

        public void setAll(String productCount, String commentCount, String likeCount, String followCount, boolean following) {
            this.productCount = productCount;
            this.commentCount = commentCount;
            this.likeCount = likeCount;
            this.followCount = followCount;
            this.following = following;
        }
    }

}
