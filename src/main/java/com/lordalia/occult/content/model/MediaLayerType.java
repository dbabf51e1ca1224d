/*
 * Maps numeric media type codes to constants, each tied to the layer class that displays that kind
 * of media. fromValue turns a code into a constant, and any code outside 1 to 10 falls back to
 * UNKNOWN. getLayerClass gives the class to use for that constant.
 */
package com.lordalia.occult.content.model;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.MediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.ADMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.ApArticleMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.ApAudioMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.ApFlowMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.ApVideoMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.ArticleMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.AudioMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.FlowMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.ImageMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.UnknownMediaLayer;

/**
 * 超媒体类型
 */

public enum MediaLayerType {

    UNKNOWN(0, UnknownMediaLayer.class),  // 未知

    /**
     * VIDEO and AP_VIDEO both use ApVideoMediaLayer, so codes 1 and 7 get the same layer class.
     */
    VIDEO(1, ApVideoMediaLayer.class),                // 视频
    AUDIO(2, AudioMediaLayer.class),                // 音频
    IMAGE(3, ImageMediaLayer.class),                // 图片
    ARTICLE(4, ArticleMediaLayer.class),            // 文章
    AD(5, ADMediaLayer.class),                      // 广告
    FLOW(6, FlowMediaLayer.class),                  // Flow文章
    AP_VIDEO(7, ApVideoMediaLayer.class),           // 精编视频
    AP_AUDIO(8, ApAudioMediaLayer.class),           // 精编音频
    AP_ARTICLE(9, ApArticleMediaLayer.class),       // 精编文章
    AP_FLOW(10, ApFlowMediaLayer.class);            // 精编Flow文章


    private int value;
    /**
     * Stored as a raw Class and returned as Class<MediaLayer> by unchecked conversion, so nothing
     * checks that each class really extends MediaLayer.
     */
    private Class layerClass;
    MediaLayerType(int value, Class layerClass) {
        this.value = value;
        this.layerClass = layerClass;
    }

    /**
     * The value field is not read here; the mapping lives in the switch, so a new constant also
     * needs a case. For example, fromValue(0) and fromValue(42) both reach the default and return
     * UNKNOWN.
     */
    public static MediaLayerType fromValue(int value) {
        switch (value){
            case 1:
                return VIDEO;
            case 2:
                return AUDIO;
            case 3:
                return IMAGE;
            case 4:
                return ARTICLE;
            case 5:
                return AD;
            case 6:
                return FLOW;
            case 7:
                return AP_VIDEO;
            case 8:
                return AP_AUDIO;
            case 9:
                return AP_ARTICLE;
            case 10:
                return AP_FLOW;
            default:
                return UNKNOWN;
        }
    }

    public Class<MediaLayer> getLayerClass() {
        return layerClass;
    }
}
