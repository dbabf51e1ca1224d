/*
 * Content kinds of an advert, chosen from a numeric type code.
 */
package com.lordalia.occult.DataCenter.Launch.AD;

import java.io.Serializable;

/**
 * 广告类型类枚举
 */
public enum AdvertTypeEnum implements Serializable {
    IMAGE, FRAME, VIDEO
}
