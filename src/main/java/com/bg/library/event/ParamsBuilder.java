/*
 * Event payload that extends JsonData for key-value use and also holds one raw value, read back as
 * an object, a boolean or its string form.
 */
package com.bg.library.event;

import com.bg.library.core.json.JsonData;

/**
 * 说明: 事件参数，键值对或者一个单独的值
 */
public class ParamsBuilder extends JsonData {
    private Object value;

    public ParamsBuilder() {
    }

    public ParamsBuilder(Object value) {
        this.value = value;
    }

    public Object getObject() {
        return value;
    }

    public boolean getBoolean() {
        // True only when the value is Boolean.TRUE; the string "true" or null gives false.
        return Boolean.TRUE.equals(value);
    }

    public String getString() {
        return value == null ? null : String.valueOf(value);
    }

    public String asString() {
        return getString();
    }
}
