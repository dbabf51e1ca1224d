/*
 * Supplies Fresco's bitmap memory cache limits. The cache size comes from the app's per-process
 * memory class, and the entry count is capped according to platform version.
 */
package com.lordalia.occult.UI.BaseClasses.View.image;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class MemoryCacheParamsSupplier implements Supplier {

    private ActivityManager activityManager;

    public MemoryCacheParamsSupplier(ActivityManager activityManager){
        this.activityManager = activityManager;
    }

    //计算缓存大小
    private int computeMemoryCacheSize(){
        // getMemoryClass is in megabytes. For example, 192 MB takes the last branch and gives 192
        // MB / 4 = 48 MB of cache.
        int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        int cacheSize;
        // Below 32 MB the cache is fixed at 4 MB, and below 64 MB at 6 MB.
        if (maxMemory < (32 * ByteConstants.MB)){
            cacheSize = (4 * ByteConstants.MB);
        } else if (maxMemory < (64 * ByteConstants.MB)){
            cacheSize = (6 * ByteConstants.MB);
        } else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
            // API 9 及以下使用固定的较小缓存
            cacheSize = (8 * ByteConstants.MB);
        }else {
            cacheSize = maxMemory / 4;
        }
        return cacheSize;
    }

    public MemoryCacheParams getMemoryCacheParams() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The arguments are max cache bytes, then max entry count (60 from Lollipop on, 80
            // before). The last three are the eviction-queue bytes, eviction-queue entries and
            // single-entry size, all left effectively unlimited.
            return new MemoryCacheParams(computeMemoryCacheSize(), 60,Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }else{
            return new MemoryCacheParams(computeMemoryCacheSize(), 80,Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
    }

    @Override
    public Object get() {
        // Because this is a raw Supplier, callers receive an Object that is a MemoryCacheParams
        // built anew on each call.
        return getMemoryCacheParams();
    }
}
