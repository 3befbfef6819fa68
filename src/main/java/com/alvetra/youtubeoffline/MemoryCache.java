package com.alvetra.youtubeoffline;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pictures kept in memory by address; the least recently used go once more than 100 are held.
 */
public class MemoryCache {
	private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > 100;
		}
	};

	public synchronized Bitmap get(String url) {
		return cache.get(url);
	}

	public synchronized void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	public synchronized void clear() {
		cache.clear();
	}
}
