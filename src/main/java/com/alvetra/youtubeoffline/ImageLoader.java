package com.alvetra.youtubeoffline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures off the main thread into a MemoryCache and shows them in their ImageView, if
 * that view still wants the same address once the picture is in.
 */
public class ImageLoader {
	private final MemoryCache memoryCache = new MemoryCache();
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		DisplayImage(url, imageView, null, null);
	}

	/**
	 * As DisplayImage(url, thumb); once the picture shows, imagefront flips in over imageback
	 * (SwapViews). Without imageback there is no flip.
	 */
	public void DisplayImage(final String url, final ImageView thumb, final View imageback, final View imagefront) {
		imageViews.put(thumb, url);
		if (url == null)
			return;
		if (imageback != null)
			imagefront.setVisibility(View.GONE);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			show(bitmap, thumb, imageback, imagefront);
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					InputStream in = new URL(utls.ServerUrl(url)).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					return;
				}
				if (bitmap == null)
					return;
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(thumb)))
							show(bitmap, thumb, imageback, imagefront);
					}
				});
			}
		});
	}

	private void show(Bitmap bitmap, ImageView thumb, View imageback, View imagefront) {
		thumb.setImageBitmap(bitmap);
		if (imageback != null)
			handler.post(new SwapViews(true, imageback, imagefront));
	}

	public void clearCache() {
		memoryCache.clear();
	}
}
