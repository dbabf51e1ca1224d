/*
 * Keeps bitmaps in an LRU cache whose budget is one sixth of the maximum heap, counted in whole
 * megabytes. Every removal from the cache is passed on to the registered EvictionListeners by key.
 * A shared instance is available through getInstance, but the public constructor lets callers make
 * separate caches.
 */
package com.lordalia.occult.UI.BaseClasses.View.Browser;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap cache keyed by string, sized in megabytes.
 */

public class ImageCache {
	private LruCache<String, Bitmap> bitmapCache;
	private List<EvictionListener> listeners = new ArrayList<>();
	private static ImageCache instance;

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public Bitmap get(String key) {
		return bitmapCache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		bitmapCache.put(key, bitmap);
	}

	public ImageCache() {
		// For example, a 192 MB heap gives a budget of 32.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
		final int cacheSize = maxMemory / 6;
		bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return bitmapSize(key,value);
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
				notifyListeners(evicted, key, oldValue, newValue);
			}
		};
	}

	private int bitmapSize(String key,Bitmap bitmap){
		// The integer division rounds down: rowBytes 4000 × height 1000 is 4,000,000 bytes, which
		// counts as 3.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024 / 1024;
	}


	/**
	 * The method runs for evictions, replacements and explicit removals alike, but listeners
	 * receive only the key and not the evicted flag or the bitmaps.
	 */
	protected void notifyListeners(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
		for (EvictionListener listener : listeners) {
			listener.onEntryEvicted(key);
		}
	}

	interface EvictionListener {
		void onEntryEvicted(String key);
	}
}
