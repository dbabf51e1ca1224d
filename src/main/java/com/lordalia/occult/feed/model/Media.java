/*
 * Parses an item's media block: a layer type from an integer, plus video, image, article, audio
 * and cover objects.
 */
package com.lordalia.occult.feed.model;

import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.content.model.MediaLayerType;
import com.lordalia.occult.feed.model2.ContentInfo;
import com.lordalia.occult.feed.model2.ItemList;
import com.lordalia.occult.feed.model2.MediaInfo;
import com.lordalia.occult.feed.model2.PictureInfo;
import com.lordalia.occult.feed.model2.VideoInfo;
import com.bg.library.core.json.JsonData;

public class Media extends ResponseData {

	public MediaLayerType type;
	public VideoInfo video;
	public ContentInfo image;
	public ItemList article;
	public MediaInfo audio;
	public PictureInfo cover;

	public Media(JsonData json) {
		super(json);
	}

	@Override
	public void onParsed() {
		if (isValid()) {
			type = MediaLayerType.fromValue(getInt("type"));
			// All five sub-objects are built whatever the type, each from its own JSON key.
			video = new VideoInfo(getObject("video"));
			image = new ContentInfo(getObject("image"));
			article = new ItemList(getObject("article"));
			audio = new MediaInfo(getObject("audio"));
			cover = new PictureInfo(getObject("cover"));
		}
	}
}
