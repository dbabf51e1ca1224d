package com.lordalia.occult.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a time in milliseconds for lists: relative within a day, else the date.
 */
public class TimeFormatter {

    /**
     * A future time gives a negative diff and takes the first branch. Integer division truncates,
     * so 150 000 ms reads as 2 minutes.
     */
    public static String format(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 3600 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 3600 * 1000L) {
            return diff / (3600 * 1000L) + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
