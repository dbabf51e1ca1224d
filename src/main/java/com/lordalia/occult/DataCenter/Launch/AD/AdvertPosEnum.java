/*
 * Display positions an advert can target, chosen from a numeric showPos code.
 */
package com.lordalia.occult.DataCenter.Launch.AD;

import java.io.Serializable;

/**
 * 广告位置类枚举
 */
public enum AdvertPosEnum implements Serializable {
    LAUNCH, BANNER, INDEX, LIVE,
}
