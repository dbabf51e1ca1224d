package com.lordalia.occult.service.callback;

/**
 * 
 * Callback 标记接口
 * 
 */
public interface BaseCallback {
}
