package com.dobao.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads images off the main thread and keeps the recent ones in memory. */
public class ImageFetcher {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(64);

	/**
	 * Shows nothing until the image arrives; a view rebound to another URL meanwhile keeps the
	 * image of its newest URL.
	 */
	public void loadImageNoDisplayDefault(final String url, final ImageView imageView) {
		imageView.setTag(url);
		Bitmap mBitmap = mCache.get(url);
		imageView.setImageBitmap(mBitmap);
		if (mBitmap != null) {
			return;
		}
		EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap mBitmap = download(url);
				if (mBitmap == null) {
					return;
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mCache.put(url, mBitmap);
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(mBitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try (InputStream mInputStream = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(mInputStream);
		} catch (Exception e) {
			return null;
		}
	}
}
