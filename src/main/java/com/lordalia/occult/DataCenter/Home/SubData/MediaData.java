/*
 * Parses a content item's media block. One integer type tag selects the kind of media, and four
 * child objects hold video, image, article and audio data, each parsed by its own class. The child
 * objects are built whatever the type is.
 */
package com.lordalia.occult.DataCenter.Home.SubData;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.Home.MediaEnumType;
import com.lordalia.occult.DataCenter.Home.SubData.Media.ArticleMediaData;
import com.lordalia.occult.DataCenter.Home.SubData.Media.AudioMediaData;
import com.lordalia.occult.DataCenter.Home.SubData.Media.ImageMediaData;
import com.lordalia.occult.DataCenter.Home.SubData.Media.VideoMediaData;

import org.json.JSONObject;

public class MediaData extends HTData
{
    public MediaEnumType type;
    public VideoMediaData video;
    public ImageMediaData image;
    public ArticleMediaData article;
    public AudioMediaData audio;


    public MediaData(JSONObject source) {
        super(source);
    }

    @Override
    public void onData(HTJSONObject source) {
        super.onData(source);

        if( this.isDataNormal() )
        {
            // The integer "type" key is mapped through MediaEnumType.getMediaType. Because all
            // four children below are always created, a reader must check type to pick the one
            // that applies.
            this.type = MediaEnumType.getMediaType(source.integerByKey("type"));
            this.video = new VideoMediaData(source.JSONObjectByKey("video"));
            this.image = new ImageMediaData(source.JSONObjectByKey("image"));
            this.article = new ArticleMediaData(source.JSONObjectByKey("article"));
            this.audio = new AudioMediaData(source.JSONObjectByKey("audio"));
        }
    }
}
