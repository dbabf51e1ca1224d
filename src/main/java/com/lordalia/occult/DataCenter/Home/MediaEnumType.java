/*
 * Maps the numeric media type codes 1 to 5 to enum constants, each paired with the layer class
 * that displays that kind of media. UNKNOWN covers code 0 and any code outside that range, and has
 * no layer class.
 */
package com.lordalia.occult.DataCenter.Home;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.MediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.ADMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.ArticleMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.AudioMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.ImageMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.VideoMediaLayer;

public enum MediaEnumType {
    UNKNOWN(0, null),
    VIDEO(1, VideoMediaLayer.class),
    AUDIO(2, AudioMediaLayer.class),
    IMAGE(3, ImageMediaLayer.class),
    ARTICLE(4, ArticleMediaLayer.class),
    AD(5, ADMediaLayer.class);

    private int index;
    private Class mediaClass;

    MediaEnumType(int idx, Class cls) {
        index = idx;
        mediaClass = cls;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Example: 3 gives IMAGE, while 0, 6 or -1 all give UNKNOWN, the default set before the
     * switch.
     */
    public static MediaEnumType getMediaType(int idx) {
        MediaEnumType mediaEnumType = UNKNOWN;
        switch (idx) {
            case 1:
                mediaEnumType = VIDEO;
                break;
            case 2:
                mediaEnumType = AUDIO;
                break;
            case 3:
                mediaEnumType = IMAGE;
                break;
            case 4:
                mediaEnumType = ARTICLE;
                break;
            case 5:
                mediaEnumType = AD;
                break;
        }
        return mediaEnumType;
    }

    /**
     * Returns null for UNKNOWN, so callers must check before creating a layer from it.
     */
    public Class<MediaLayer> getMediaClass() {
        return mediaClass;
    }
}
