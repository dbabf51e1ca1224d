/*
 * Holds one feed channel: metadata parsed in onParsed, a Content list with an id index, an
 * uploader list, and counters and a hint describing the last refresh or load-more.
 * setContentsToStart and setStorageContentsToStart prepend items and setContentsToEnd appends
 * them. Each parsed Content is also written to PageCache, which Content's own setters read back
 * from. Each insert call overwrites the counters, so they describe only the most recent call.
 * dataChanged is set by the head inserts and both uploader methods, but not by setContentsToEnd.
 */
package com.lordalia.occult.feed.model;

import com.lordalia.occult.content.model.SortType;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel extends ResponseData {
	public SortType type;		// 类型

	public int showFlag;
	
	public String tagId;
	public String tagName;	// 每一个频道的名称
	public ArrayList<Content> contents;	// 包含的内容
	public Map<String, Content> contentById;	// 按id索引的内容
	public UploaderTag uploaderTag;
	public ArrayList<Uploader> uploaders;
	
	public String hint;	// 表示一些信息
	public int newItemCount;	// 在刷新时，新产生的content个数
	public int appendedCount;	// 在载入更多时，新产生的content个数
	/**
	 * setContentsToEnd sets this to the list size before appending, so with 20 items and 10 new it
	 * becomes 20, the index of the first new item. Head inserts set it to 0, and onParsed sets it
	 * to -1.
	 */
	public int anchor;			// 表示载入更多时前一次的锚点
	public int lastLoadedCount;	// 表示上一次载入的内容个数
	public String icon;
	public String url;
	
	/**
	 * Only a prepend onto a non-empty list assigns this; any earlier item's latest flag is cleared
	 * first.
	 */
	public Content latestItem;	// 最新的内容，当通知用户有new item时
	
	public boolean refreshing;
	public boolean loading;
	public int loadStatus;
	public boolean dataChanged;
	
	public boolean contentLoaded = false;

	public Channel() {
		super();
	}

	public Channel(JSONObject json) {
		super(json);
	}

	/**
	 * A null tag is ignored and the previous one is kept.
	 */
	public void setUploaderTag(UploaderTag tag) {
		if (tag != null) {
			uploaderTag = tag;
		}
	}

	// 设置uploaderDataList至头部，通常是用于设置带有"n个新Up主"这样的数据
	public void setUploadersToStart(JSONArray json) {
		if (json != null) {
			if (uploaders == null) {
				uploaders = new ArrayList<>();
			}
			// Clearing first means this replaces all uploaders; it does not add before the
			// existing ones.
			uploaders.clear();

			if (json.length() > 0) {
				for (int i = 0; i < json.length(); i++) {
					try {
						Uploader data = new Uploader(json.getJSONObject(i));
						uploaders.add(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// These use json.length(), so entries that failed to parse are still counted.
				newItemCount = json.length();
				hint = json.length() + "个新Up主";
			} else {
				newItemCount = 0;
				hint = "网络吓的出错了，请点击重试";
			}
			dataChanged = true;

			DebugLog.debug("setUploaderDataListToStart tagId:" + tagId + ", list size:" + uploaders.size());
		}
	}

	// 设置contentDataList至尾部，通常是用于设置"再加载数据"获得的
	public void setContentsToEnd(JSONArray json, int status) {
		if (json != null) {
			if (this.contents == null) {
				this.contents = new ArrayList<Content>();
			}
			
			if (this.contentById == null) {
				contentById = new HashMap<String, Content>();
			}
			
			this.loadStatus = status;
			// Taken before appending so it points at the first appended item.
			anchor = contents.size();
			if (json.length() > 0) {
				for (int i = 0; i < json.length(); i++) {
					try {
						Content data = new Content(json.getJSONObject(i), tagId);
						this.contents.add(data);
						// A duplicate id replaces the map entry, but the list keeps both objects.
						this.contentById.put(data.id, data);
						// 填入我们的缓存
						PageCache.getInstance().updatePage(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				appendedCount = json.length();
				lastLoadedCount = json.length();
			} else {
				appendedCount = 0;
				lastLoadedCount = 0;
			}
			
			DebugLog.debug("setContentDataListToEnd tagId:" + tagId + ", list:" + contents);
		}
	}

	// 添加uploaderDataList至尾部，通常是用于添加"再加载数据"获得的
	public void addUploadersToEnd(JSONArray json) {
		if (json != null) {
			if (uploaders == null) {
				uploaders = new ArrayList<>();
			}

			if (json.length() > 0) {
				for (int i = 0; i < json.length(); i++) {
					try {
						Uploader data = new Uploader(json.getJSONObject(i));
						uploaders.add(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				appendedCount = json.length();
			} else {
				appendedCount = 0;
			}
			dataChanged = true;

			DebugLog.debug("setUploaderDataListToEnd tagId:" + tagId + ", list size:" + uploaders.size());
		}
	}

	// 设置contentDataList至头部，通常是用于设置"有n条新内容"这样的数据
	public void setContentsToStart(JSONArray json, int status) {
		if (json != null) {
			if (this.contents == null) {
				this.contents = new ArrayList<Content>();
			}
			
			if (this.contentById == null) {
				contentById = new HashMap<String, Content>();
			}

			if (latestItem != null) {
				latestItem.latest = false;
			}
			
			this.loadStatus = status;
			anchor = 0;
			
			if (json.length() > 0) {
				// Walking backwards and inserting at 0 keeps the JSON order at the head: [a,b,c]
				// onto [x] inserts c, then b, then a, giving [a,b,c,x].
				for (int i = json.length() - 1; i >= 0; i--) {
					try {
						Content data = new Content(json.getJSONObject(i), tagId);
						// 最新_JOSN数组的最后一条数据
						if (i == json.length() - 1 && contents.size() > 0) { // 第一次加载，没有add
							latestItem = data;
							latestItem.latest = true;
						}
						this.contents.add(0, data);
						this.contentById.put(data.id, data);
						// 填入我们的缓存
						PageCache.getInstance().updatePage(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				hint = json.length() + "条新内容";
				newItemCount = json.length();
				lastLoadedCount = json.length();
			} else {
				newItemCount = 0;
				lastLoadedCount = 0;
				// With no new items, status 0 means the feed is exhausted; any other value is
				// shown as a network error.
				if (status == 0) {
					hint = "你胆真大，内容都看完了";
				} else {
					hint = "网络吓的出错了，请点击重试";
				}
			}
			dataChanged = true;
			
			DebugLog.debug("setContentDataListToStart tagId:" + tagId + ", list size:" + contents.size());
		}
	}
	
	// 将本地存储的内容添加至头部
	public void setStorageContentsToStart(JSONArray json, int status) {
		if (json != null) {
			if (this.contents == null) {
				this.contents = new ArrayList<Content>();
			}
			
			if (this.contentById == null) {
				contentById = new HashMap<String, Content>();
			}

			if (latestItem != null) {
				latestItem.latest = false;
			}
			
			// Unlike setContentsToStart, this leaves loadStatus and hint unchanged.
			anchor = 0;
			
			if (json.length() > 0) {
				for (int i = json.length() - 1; i >= 0; i--) {
					try {
						Content data = new Content(json.getJSONObject(i), tagId);
						// 最新_JOSN数组的最后一条数据
						if (i == json.length() - 1 && contents.size() > 0) { // 第一次加载，没有add
							latestItem = data;
							latestItem.latest = true;
						}
						this.contents.add(0, data);
						this.contentById.put(data.id, data);
						// 填入我们的缓存
						PageCache.getInstance().updatePage(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				newItemCount = json.length();
				lastLoadedCount = json.length();
			} else {
				newItemCount = 0;
				lastLoadedCount = 0;
			}
			dataChanged = true;
			
			DebugLog.debug("setStorageContentDataListToStart tagId:" + tagId + ", list size:" + contents.size());
		}
	}

	@Override
	public void onParsed() {
		if (isValid()) {
			// showFlag defaults to 1 when absent.
			showFlag = optInt("showFlag", 1);
			tagId = getString("tagId");
			tagName = getString("tagName");
			type = SortType.fromValue(getInt("type"));
			
			// These are the initial values before any content call; the insert methods overwrite
			// them.
			hint = "无新内容";
			appendedCount = 0;
			anchor = -1;
			lastLoadedCount = -1;
			icon = getString("icon");
			url = getString("url");
		}
	}

	/**
	 * Returns null before any content has been inserted, or when the id is unknown.
	 */
	public Content getContentById(String id) {
		return contentById != null ? contentById.get(id) : null;
	}

}
