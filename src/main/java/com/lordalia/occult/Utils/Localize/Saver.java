/*
 * Stores string values in a private "saver" SharedPreferences file through one lazily created
 * instance that every static method reaches via self(). Each value is saved as its toString()
 * text, and the integer and long getters parse that text back.
 */
package com.lordalia.occult.Utils.Localize;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordalia.occult.Application.App;

public class Saver {

    /**
     * Bound when the first instance is built, so App.getAppContext() must already be set by then.
     */
    private SharedPreferences mSP = App.getAppContext().getSharedPreferences("saver", Context.MODE_PRIVATE);

    private static Saver saver;

    /**
     * value must be non-null, since toString() is called on it; commit() finishes the write before
     * returning.
     */
    public static void set(String key, Object value) {
        self().setValue(key, value.toString());
    }

    public static String getString(String key, String defaultValue) {
        return self().getValue(key, defaultValue);
    }

    public static int getInteger(String key, int defaultValue) {
        String ret = getString(key, null);
        // A missing key yields null, which makes valueOf throw; that case and unparsable text such
        // as "abc" leave defaultValue unchanged, while "12" returns 12.
        try {
            defaultValue = Integer.valueOf(ret);
        } catch (Exception e) {}
        return defaultValue;
    }

    public static long getLong(String key, long defaultValue) {
        String ret = getString(key, null);
        try {
            defaultValue = Long.valueOf(ret);
        } catch (Exception e) {}
        return defaultValue;
    }

    private static Saver self() {
        if (saver == null) {
            saver = new Saver();
        }
        return saver;
    }

    private Saver() {}

    private void setValue(String key, String value) {
        mSP.edit().putString(key, value).commit();
    }

    private String getValue(String key, String defaultValue) {
        return mSP.getString(key, defaultValue);
    }
}
