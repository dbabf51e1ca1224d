/*
 * Maps user type codes to constants tied to the layer class that displays that user. fromValue
 * returns AP_USER for 2 and NORMAL for 1 or any other code, so an unknown code is shown as a
 * normal user.
 */
package com.lordalia.occult.content.model;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserUnitLayer.ApUserLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserUnitLayer.UserAbstractLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserUnitLayer.UserLayer;

/**
 * 用户类型
 */

public enum UserLayerType {

    NORMAL(1, UserLayer.class),           // 普通用户
    AP_USER(2, ApUserLayer.class);        // 加V用户


    private int value;
    private Class layerClass;
    UserLayerType(int value, Class layerClass) {
        this.value = value;
        this.layerClass = layerClass;
    }

    public static UserLayerType fromValue(int value) {
        switch (value){
            case 1:
                return NORMAL;
            case 2:
                return AP_USER;
            default:
                return NORMAL;
        }
    }

    /**
     * The raw Class field is returned as Class<UserAbstractLayer> by unchecked conversion.
     */
    public Class<UserAbstractLayer> getLayerClass() {
        return layerClass;
    }
}
