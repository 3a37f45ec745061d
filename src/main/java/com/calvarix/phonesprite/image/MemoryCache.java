/*
 * Keeps decoded bitmaps in memory, keyed by ImageLoader.PhotoToLoad, in an access-ordered
 * LinkedHashMap whose iteration starts at the least recently used entry. put keeps a running byte
 * total, and checkSize evicts from that oldest end until the total fits the limit. The constructor
 * sets that limit to a tenth of the maximum heap. The clear methods also hand each removed
 * non-null bitmap to a runnable on its view's activity UI thread, which clears the view background
 * and recycles the bitmap.
 */
package com.calvarix.phonesprite.image;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calvarix.phonesprite.widget.MyLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	private static final String TAG = "MemoryCache";
	/**
	 * The third constructor argument, true, orders entries by access, so get and put move an entry
	 * to the newest end.
	 */
	private Map<ImageLoader.PhotoToLoad, Bitmap> cache = Collections.synchronizedMap(
			new LinkedHashMap<ImageLoader.PhotoToLoad, Bitmap>(10, 1.5f, true));// Last argument true for LRU ordering
	/**
	 * Running sum of getSizeInBytes over all cached values, kept in step by put, checkSize and
	 * both clear methods.
	 */
	private long size = 0;// current allocated size
	/**
	 * The constructor always overwrites this value, so 1000000 never takes effect.
	 */
	private long limit = 1000000;// max memory in bytes

	/**
	 * For example, if maxMemory reports 256 MB, the limit becomes about 25.6 MB.
	 */
	public MemoryCache() {
		// use 10% of available heap size
		setLimit(Runtime.getRuntime().maxMemory() / 10);
	}

	public void setLimit(long new_limit) {
		limit = new_limit;
		MyLog.i(TAG, "MemoryCache will use up to "
				+ limit / 1024. / 1024. + "MB");
	}

	/**
	 * Linear scan by url that skips null bitmaps and returns the first match. The hit is read
	 * back through the map, which counts as an access and refreshes LRU order.
	 */
	public Bitmap get(String id) {
		Bitmap value = null;
		Iterator<Map.Entry<ImageLoader.PhotoToLoad, Bitmap>> iter = cache.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<ImageLoader.PhotoToLoad, Bitmap> entry = iter.next();
			if (entry.getValue() != null) {
				if (entry.getKey().url.equals(id)) {
					value = cache.get(entry.getKey());
					break;
				}
			}

		}
		return value;
	}

	public void put(ImageLoader.PhotoToLoad  photoToLoad, Bitmap bitmap) {
		try {
			// When the key is being replaced, the old bitmap's bytes are subtracted first so size
			// is not counted twice.
			if (cache.containsKey(photoToLoad))
				size -= getSizeInBytes(cache.get(photoToLoad));
			cache.put(photoToLoad, bitmap);
			size += getSizeInBytes(bitmap);
			checkSize();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	private void checkSize() {
		MyLog.i(TAG, "cache size=" + size + " length=" + cache.size());
		// Example: with a limit of 100000 and three 40000-byte entries (size 120000), only the
		// oldest entry is removed, leaving 80000.
		if (size > limit) {
			// least recently accessed item will be the first one iterated
			Iterator<Map.Entry<ImageLoader.PhotoToLoad, Bitmap>> iter = cache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<ImageLoader.PhotoToLoad, Bitmap> entry = iter.next();
				// Evicted bitmaps are only dropped from the map here; unlike the clear methods,
				// they are not recycled.
				size -= getSizeInBytes(entry.getValue());
				iter.remove();
				if (size <= limit)
					break;
			}
			MyLog.i(TAG, "Clean cache. New size " + cache.size());
		}
	}

	public void clear() {
		Iterator<Map.Entry<ImageLoader.PhotoToLoad, Bitmap>> iter = cache.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<ImageLoader.PhotoToLoad, Bitmap> entry = iter.next();
			if (entry.getValue() != null) {
				// Assumes the key's view was created with an Activity context; any other context
				// throws ClassCastException.
				Activity activity = (Activity) entry.getKey().imageView.getContext();
				BitmapNullDisplayer displayer = new BitmapNullDisplayer(entry.getValue(), entry.getKey());
				activity.runOnUiThread(displayer);
			}
			iter.remove();
		}
		cache.clear();
		// Resetting to zero keeps size consistent with the now-empty map.
		size = 0;
	}

	public void clear(String url) {
		Iterator<Map.Entry<ImageLoader.PhotoToLoad, Bitmap>> iter = cache.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<ImageLoader.PhotoToLoad, Bitmap> entry = iter.next();
			// Unlike get, this removes every entry with a matching url, not only the first.
			if (entry.getKey().url.equals(url)) {
				if (entry.getValue() != null) {
					Activity activity = (Activity) entry.getKey().imageView
							.getContext();
					BitmapNullDisplayer displayer = new BitmapNullDisplayer(
							entry.getValue(), entry.getKey());
					activity.runOnUiThread(displayer);
				}
				// A null value contributes 0 bytes, so size stays correct for entries without a
				// bitmap.
				size -= getSizeInBytes(entry.getValue());
				iter.remove();
			}
		}
	}

	long getSizeInBytes(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		// Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as 400 * 100 = 40000
		// bytes.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Runs on the UI thread of the view's activity. It clears the view's background and then
	 * recycles the bitmap, so the bitmap must not be drawn afterwards.
	 */
	class BitmapNullDisplayer implements Runnable {
		ImageLoader.PhotoToLoad photoToLoad;
		Bitmap bitmap;

		public BitmapNullDisplayer(Bitmap b, ImageLoader.PhotoToLoad p) {
			bitmap = b;
			photoToLoad = p;
		}

		@Override
		public void run() {
			MyLog.v(TAG, "BitmapNullDisplayer : run()");
			photoToLoad.imageView
					.setBackgroundDrawable(null);
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}

	}
}
