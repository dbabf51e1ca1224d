/*
 * Shows images in a RecyclerView as region crops of larger image files, one crop per item. Binding
 * builds a cache key from path, region size and adapter position. A hit in ImageCache is shown at
 * once. A miss shows a placeholder, records holder and data under the key, and, while autoLoad is
 * on, decodes the region on the background WorkThread and posts the bitmap back to the main
 * thread. BitmapRegionDecoders are opened once per path and reused until recycleAll recycles them.
 * The key is also stored as the view's tag, which is how recycled holders leave the pending maps
 * and how late results are matched to the right view.
 */
package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bg.library.app.SystemInfo;
import com.bg.library.app.WorkThread;
import com.lordalia.occult.UI.BaseClasses.View.Browser.ImageCache;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Widget.BaseViews.CutImageView;
import com.lordalia.occult.feed.model2.ImageInfo2;

import me.drakeet.multitype.ItemViewBinder;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FlowImageAdapter extends ItemViewBinder<ImageInfo2, RecyclerView.ViewHolder> {

    class CutImageHolder extends RecyclerView.ViewHolder {
        public CutImageView imageView;

        public CutImageHolder(View itemView) {
            super(itemView);
            imageView = (CutImageView) itemView;
        }
    }

    private Map<String, BitmapRegionDecoder> decoders;//path -> BitmapRegionDecoder
    private int sampleSize;
    private WorkThread workQueue;
    private boolean autoLoad;//是否自动加载图片，默认自动

    /**
     * Holders and data for keys that missed the cache at bind time, kept until the holder is
     * recycled or recycleAll runs; reloadPendingRegions walks these.
     */
    private Map<String, CutImageHolder> holdersByKey;
    private Map<String, ImageInfo2> dataByKey;

    public FlowImageAdapter() {
        sampleSize = SystemInfo.screenInfo.width;
        autoLoad = true;

        initMaps();
    }

    /**
     * cacheKey is the cache key built in bindRegion; the decoder map is keyed by path only.
     */
    private void loadRegion(@NonNull final CutImageHolder holder, @NonNull final ImageInfo2 data, final String cacheKey) {
        String path = data.path;
        BitmapRegionDecoder decoder = decoders.get(path);
        // A missing or recycled decoder is replaced; if opening the file throws, nothing is queued
        // and the view keeps its placeholder.
        if (decoder == null || decoder.isRecycled()) {
            try {
                decoder = BitmapRegionDecoder.newInstance(path, true);
                decoders.put(path, decoder);
                DebugLog.debug("创建BitmapRegionDecoder：" + path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (decoder != null && !decoder.isRecycled()) {
            final BitmapRegionDecoder regionDecoder = decoder;
            // The decoder lookup and map writes happen on the calling thread; only decodeRegion
            // and the cache write run on the work thread.
            workQueue.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Checked again because recycleAll can recycle the decoder between queueing
                    // and running this task.
                    if (regionDecoder != null && !regionDecoder.isRecycled()) {
                        try {
                            final Bitmap bitmap = regionDecoder.decodeRegion(data.region, data.options);
                            //加入到图片缓存
                            ImageCache.getInstance().put(cacheKey, bitmap);
                            DebugLog.debug("加载时间： cacheKey: " + cacheKey + ", inSampleSize:" + data.options.inSampleSize + ", bitmap size:" + bitmap.getWidth() + "x" + bitmap.getHeight());

                            // View updates must run on the main thread. By then the holder may be
                            // bound to another position; then its tag is another key and the bitmap
                            // is left to the cache.
                            workQueue.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (cacheKey.equals(holder.imageView.getTag())) {
                                        holder.imageView.setRect(data.region);
                                        holder.imageView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 从map中移除已回收的holder和数据
     */
    private void removeCachedHolder(CutImageHolder holder) {
        // The tag is the key of the region bindRegion last bound to the holder, or null.
        String key = (String) holder.imageView.getTag();
        // Holders bound from a cache hit were never added to the maps, so both checks may miss.
        if (holdersByKey.containsKey(key)) {
            holdersByKey.remove(key);
        }
        if (dataByKey.containsKey(key)) {
            dataByKey.remove(key);
        }
    }

    private void initMaps() {
        decoders = new HashMap<>();
        holdersByKey = new HashMap<>();
        dataByKey = new HashMap<>();
        workQueue = new WorkThread("FlowImageDisplayBinder");
    }

    protected @NonNull
    CutImageHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final CutImageView cutImageView = new CutImageView(parent.getContext());
        return new CutImageHolder(cutImageView);
    }

    /**
     * 回收所有BitmapRegionDecoder并清空缓存
     */
    public void recycleAll() {
        if (decoders != null) {
            Collection<BitmapRegionDecoder> values = decoders.values();
            for (BitmapRegionDecoder decoder : values) {
                // Recycling makes any decode task still queued for these decoders skip its work,
                // since the task checks isRecycled before decoding.
                decoder.recycle();
            }
            decoders.clear();
        }
        if (holdersByKey != null) {
            holdersByKey.clear();
        }
        if (dataByKey != null) {
            dataByKey.clear();
        }
    }

    @Override
    protected void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleHolder((CutImageHolder) holder);
    }

    protected void bindRegion(@NonNull CutImageHolder holder, @NonNull ImageInfo2 data) {
        int position = getPosition(holder);
        // For example, path "/a.jpg", a 1080x600 region and position 3 give "/a.jpg_1080_600_3";
        // the position keeps apart two items with the same path and region size.
        String key = data.path + "_" + data.region.width() + "_" + data.region.height()+"_"+position;
        Bitmap cachedBitmap = ImageCache.getInstance().get(key);
        if (cachedBitmap != null) {
            holder.imageView.setRect(data.region);
            holder.imageView.setImageBitmap(cachedBitmap);
            // The tag is set on both branches, so later results and removals see this binding's
            // key rather than the key from a previous position.
            holder.imageView.setTag(key);
            return;
        } else {
            holder.imageView.setRect(data.region);
            holder.imageView.setImageResource(R.mipmap.load_default);
            holder.imageView.setTag(key);
            holdersByKey.put(key, holder);
            dataByKey.put(key, data);
            // With autoLoad off, the holder stays in the maps with its placeholder until
            // reloadPendingRegions is called.
            if (autoLoad) {
                loadRegion(holder, data, key);
            }
        }
    }

    protected void recycleHolder(@NonNull CutImageHolder holder) {
        //移除缓存
        removeCachedHolder(holder);

        // super.onViewRecycled is the base recycle step; the maps are cleared first so a recycled holder is
        // never reloaded.
        super.onViewRecycled(holder);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull ImageInfo2 data) {
        bindRegion((CutImageHolder) holder, data);
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    @Override
    protected @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public void reloadPendingRegions() {
        if (holdersByKey == null || dataByKey == null) {
            return;
        }

        DebugLog.debug("Cache size, holder size: " + holdersByKey.size() + ", data size: " + dataByKey.size());
        Collection<CutImageHolder> holders = holdersByKey.values();
        for (CutImageHolder holder : holders) {
            String key = (String) holder.imageView.getTag();
            // Keys already in ImageCache are skipped, so repeated calls only start decodes for
            // regions not yet cached.
            if (ImageCache.getInstance().get(key) == null) {
                ImageInfo2 data = dataByKey.get(key);
                loadRegion(holder, data, key);
            }
        }
    }


}
