package com.lordalia.occult.DataCenter.JNI.Callbacks;

/**
 * 集成C++方法后，JNI与Java交互的回调支持基础接口类
 */
public interface JNICallback {

}
