/*
 * Application subclass that runs on process start: it keeps the application context, initialises
 * SystemInfo and Fresco and creates one WorkThread, all reachable through static getters. It also
 * holds a few static flags shared across screens. The getters return null until onCreate has run.
 */
package com.lordalia.occult.Application;

import android.app.Application;
import android.content.Context;

import com.bg.library.app.SystemInfo;
import com.bg.library.app.WorkThread;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * 应用入口：初始化系统信息、图片加载和主线程执行器
 */
public class App extends Application {

    private static Context appContext;
    private static WorkThread workThread;

    // 启动时间，首页标签列表加载完成后上报启动耗时
    public static long startTime;
    // 下次加载标签列表时先清空标签内容
    public static boolean clearTagsOnNextLoad;
    // 上一个页面的路由，用于统计
    public static String lastRoute;
    // 是否允许使用移动网络播放
    public static boolean mobilePlayAllowed;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so code without a Context can reach one through getAppContext.
        appContext = getApplicationContext();
        SystemInfo.init(this);
        // 构建中没有 Fresco 的 native 转码模块和 so：用 Java 的内存块和转码器
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        // Created last in onCreate, after SystemInfo and Fresco are ready.
        workThread = new WorkThread("App");
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static WorkThread getWorkThread() {
        return workThread;
    }
}
