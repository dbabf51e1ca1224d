/*
 * Carries an operation outcome as a public error code, a message and an optional extra object, all
 * set once in the constructor.
 */
package com.bg.library.core.json;

/**
 * 说明: 操作结果，code为错误级别，message为错误信息
 */
public class Result {
    public int code;
    public String message;
    public Object extra;

    public Result(int code, String message, Object extra) {
        this.code = code;
        this.message = message;
        this.extra = extra;
    }
}
