/*
 * Maps numeric sort codes 0 to 3 to constants, and any other code, including -1, gives UNKNOWN.
 */
package com.lordalia.occult.content.model;

/**
 * 排序类型
 */

public enum SortType {

    UNKNOWN(-1),        // 未知
    CONTENT(0),         // 内容
    FOLLOW(1),          // 关注
    UPLOADER(2),        // UP主
    HOTTEST(3);         // 最热


    private int value;

    SortType(int value) {
        this.value = value;
    }

    /**
     * For example, fromValue(3) is HOTTEST and fromValue(7) is UNKNOWN; a new constant also needs
     * a case here.
     */
    public static SortType fromValue(int value) {
        switch (value){
            case 0:
                return CONTENT;
            case 1:
                return FOLLOW;
            case 2:
                return UPLOADER;
            case 3:
                return HOTTEST;
            default:
                return UNKNOWN;
        }
    }
}
