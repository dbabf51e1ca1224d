/*
 * Supplies Fresco's bitmap memory cache limits: a total byte budget scaled to the process's memory
 * class, and an entry cap of 60 on Lollipop and later or 80 before it. Every other limit is left
 * at Integer.MAX_VALUE.
 */
package com.lordalia.occult.UI.BaseClasses.View.fresco;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class LollipopBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    /**
     * Source of the memory class read each time the size budget is computed.
     */
    private ActivityManager activityManager;

    public LollipopBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // 在5.0之后，bitmap存放在手机公共内存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new MemoryCacheParams(
                    getMaxCacheSize(),    //内存缓存中总图片的最大大小,以字节为单位。
                    60,                                 //内存缓存中图片的最大数量。
                    Integer.MAX_VALUE,              //内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                    Integer.MAX_VALUE,              //内存缓存中准备清除的总图片的最大数量。
                    Integer.MAX_VALUE);             //内存缓存中单个图片的最大大小。
        }
        return new MemoryCacheParams(
                getMaxCacheSize(),      // 内存缓存中总图片的最大大小
                80,                           // 内存缓存中图片的最大数量
                Integer.MAX_VALUE,  // 内存缓存中准备清除但尚未被删除的总图片的最大大小
                Integer.MAX_VALUE,  // 内存缓存中准备清除的图片数量
                Integer.MAX_VALUE);   // 内存缓存中单个图片的最大大小
    }

    /*
     * 根据进程可用内存计算内存缓存的最大大小
     */
    private int getMaxCacheSize() {
        // 获取当前进程的可用内存（单位B）
        int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        // The memory class is in megabytes; below 32 MB the budget is a flat 4 MB, and below 64 MB
        // a flat 6 MB.
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            // Even a large memory class gets only 8 MB on Gingerbread or older.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
                return 8 * ByteConstants.MB;
            }
            // Otherwise a quarter of the memory class is used; for example, 256 MB gives a 64 MB
            // budget.
            return maxMemory / 4;
        }
    }

}
