/*
 * Wraps one org.json JSONObject behind lenient getters that return a default or an empty value
 * instead of throwing. Every method that replaces or adds content calls onDataChanged, the hook
 * that subclasses override to re-read their fields. The wrapped object may be null, and the
 * getters treat that like a missing key. copyFrom and duplicate share the same JSONObject instead
 * of copying it.
 */
package com.bg.library.core.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bg.library.core.BaseModel;

/*
 * 注意json中的数字和字符串是等价的
 */
public class JsonData extends BaseModel {
    private JSONObject json;

    public static JsonData of(Object... objects) {
        JsonData data = new JsonData();
        try {
            // Takes alternating keys and values, as in of("id", 5, "name", "a"). An odd count
            // overruns objects[i + 1], and a null key fails at toString; both are rethrown as
            // RuntimeException.
            for (int i = 0; i < objects.length; i += 2) {
                Object key = objects[i];
                Object value = objects[i + 1];
                // Each pair fires onDataChanged, so a subclass hook runs once per pair.
                data.putValue(key.toString(), value);
            }
        } catch (Exception e) {
            throw new RuntimeException("JSON数据异常");
        }
        return data;
    }

    public int optInt(String key, int defaultValue) {
        try {
            // A missing key, a non-numeric value or a null json all throw here and fall back to
            // the default.
            return json.getInt(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long optLong(String key, long defaultValue) {
        try {
            return json.getLong(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public JsonData copyFrom(JsonData data) {
        json = null;
        if (data != null) {
            // Shares the other instance's JSONObject, so later puts on either instance change
            // both.
            json = data.json;
        }
        onDataChanged();
        return this;
    }

    public JsonData parse(String jsonString) {
        json = null;
        if (jsonString != null) {
            try {
                json = new JSONObject(jsonString);
            } catch (JSONException e) {}
        }
        onDataChanged();
        return this;
    }

    public JsonData setJson(JSONObject json) {
        this.json = json;
        onDataChanged();
        return this;
    }

    public String optString(String key, String defaultValue) {
        try {
            return json.getString(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    protected void onDataChanged() {}

    public void putValue(String key, Object value) {
        if (json == null) {
            // The object is created on the first write, so putValue works on a fresh instance or
            // after a failed parse.
            json = new JSONObject();
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {}
        onDataChanged();
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        try {
            return json.getBoolean(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean isEmpty() {
        // Compares the serialized text, so an object holding any key is not empty.
        return json == null || json.toString().equals("{}");
    }

    public boolean has(String key) {
        return json != null && json.has(key);
    }

    public String getString(String key) {
        return optString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return optString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return optInt(key, defaultValue);
    }

    public JsonData put(String key, Object value) {
        putValue(key, value);
        return this;
    }

    public JsonData setJsonString(String jsonString) {
        return parse(jsonString);
    }

    public JsonData setJsonObject(JSONObject json) {
        return setJson(json);
    }

    public JsonData setJsonData(JsonData data) {
        return copyFrom(data);
    }

    public JsonData getJsonData(String key) {
        return getObject(key);
    }

    public JSONObject getJson() {
        return json;
    }

    @Override
    protected Object clone() {
        return duplicate();
    }

    public int getInt(String key) {
        // -1 also means not found, so it cannot be told apart from a stored -1.
        return optInt(key, -1);
    }

    protected JsonData duplicate() {
        JsonData data = new JsonData();
        // Keeps the same JSONObject and never calls onDataChanged; the result is a plain JsonData
        // even when called on a subclass.
        data.json = this.json;
        return data;
    }

    public long getLong(String key) {
        return optLong(key, -1);
    }

    public boolean getBoolean(String key) {
        return optBoolean(key, false);
    }

    public JsonData getObject(String key) {
        JsonData data;
        try {
            JSONObject json = this.json.getJSONObject(key);
            if (json != null) {
                data = new JsonData();
                data.setJson(json);
            } else {
                data = new JsonData();
            }
        } catch (Exception e) {
            // A missing key, a non-object value or a null json give an empty JsonData, never null.
            data = new JsonData();
        }
        return data;
    }

    public List<JsonData> getList(String arrayKey) {
        JSONArray array;
        try {
            array = json.getJSONArray(arrayKey);
            if (array == null) return null;
        } catch (Exception e) {
            // Unlike getObject, a missing or non-array key gives null, not an empty list.
            return null;
        }

        List<JsonData> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JsonData data = new JsonData();
                data.setJson(array.getJSONObject(i));
                list.add(data);
            } catch (Exception e) {}
        }
        return list;
    }

    public JSONArray getArray(String key) {
        JSONArray array = null;
        try {
            // Null when the key is missing, the value is not an array, or json is null.
            array = this.json.getJSONArray(key);
        } catch (Exception e) {}
        return array;
    }

}
