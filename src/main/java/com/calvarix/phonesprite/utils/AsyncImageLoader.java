/*
 * Loads bitmaps by URL through three tiers: an in-memory LruCache, a file under a fixed directory
 * named after the URL's last path segment, and an AsyncTask download. loadImage returns the bitmap
 * at once on a memory or disk hit. Otherwise it returns null and starts a DownloadImageTask, which
 * later caches the decoded bitmap, writes it to that disk path and calls the Callback. The
 * four-argument overload passes width and height to BitmapUtils for a sized decode.
 */
package com.calvarix.phonesprite.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.FileNotFoundException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class AsyncImageLoader {
	private static String mRootPath;
	private LruCache<String, Bitmap> mCaches;
	Context mContext;
	public AsyncImageLoader(Context context,Thread mainThread) {
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// downloaded images are kept on disk in the camera folder
		mRootPath = "/mnt/sdcard/DCIM/Camera/";
		mContext = context;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int maxSize = am.getMemoryClass();
		// getMemoryClass is in megabytes and LruCache's default sizeOf counts entries, so a memory
		// class of 64 gives room for 32 bitmaps.
		mCaches = new LruCache<>(maxSize/2);
	}
	
	/**
	 * Carries one request: the URL, which is also the cache key, the callback, and the bitmap
	 * filled in by the background step.
	 */
	public class ImageLoadTaskInfo{
		private Bitmap bm;
		private String path;
		private Callback callback;
		
		@Override
		public boolean equals(Object o) {
			ImageLoadTaskInfo other = (ImageLoadTaskInfo) o;
			return path.equals(other.path);
		}
	}
	
	/**
	 * The one-argument constructor leaves width and height at 0, which selects the full-size
	 * decode.
	 */
	class DownloadImageTask extends AsyncTask<String, Void, ImageLoadTaskInfo>{
		
		ImageLoadTaskInfo task;
		int width,height;
		
		public DownloadImageTask(ImageLoadTaskInfo task,int width,int height) {
			this.task = task;
			this.width = width;
			this.height = height;
		}
		
		public DownloadImageTask(ImageLoadTaskInfo task) {
			this.task = task;
		}
		
		@Override
		protected void onPreExecute() {
			Log.i("======================", "onPreExecute+++++++++++++++++" );
		}

		@Override
		protected ImageLoadTaskInfo doInBackground(String... params) {
			Log.i("======================", "doInBackground+++++++++++++++++" );
			String url = params[0];
			try {
				HttpEntity entity = HttpUtils.getEntity(url, null, HttpUtils.Method.GET, "utf-8");
				byte[] data = EntityUtils.toByteArray(entity);
				Bitmap bm =null;
				// Both sizes must be non-zero to scale; if either is 0 the image is decoded at
				// full size.
				if(width!=0&&height!=0){
					bm = BitmapUtils.getBitmap(data,width,height);
				}else{
					bm = BitmapUtils.getBitmap(data);
				}
				task.bm =bm;
				mCaches.put(task.path, bm);
				
				// For a URL ending in "/img/a.png", lastIndexOf keeps "/a.png", leading slash
				// included, and appends it to mRootPath.
				String path = mRootPath+task.path.substring(task.path.lastIndexOf("/"));
				Log.i("main", "path:"+path);
				BitmapUtils.saveBitmap(bm,path);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				HttpUtils.closeClient();
			}
			// The task is returned even after a failure, with bm still null.
			return task;
		}
		
		@Override
		protected void onPostExecute(ImageLoadTaskInfo result) {
			Log.i("======================", "onPostExecute+++++++++++++++++" );
			// Only a successful decode reaches the callback, so a failed download notifies no one.
			if(result.bm!=null){
				result.callback.showImage(result.path, result.bm);
			}
		}
		
	}
	
	public interface Callback{
		public void showImage(String path,Bitmap bm);
	}
	
	public Bitmap loadImage(String path,Callback callback,int width,int height){
		Bitmap bm = null;
		if(mCaches.get(path)!=null){
			bm = mCaches.get(path);
		}else{
			try {
				// A disk hit is returned directly and is not added to the memory cache.
				bm = BitmapUtils.getBitmap(mRootPath+path.substring(path.lastIndexOf("/")));
				
				if(bm!=null){
					return bm;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			ImageLoadTaskInfo task = new ImageLoadTaskInfo();
			task.path=path;
			task.callback = callback;
			// Returns null here, and the bitmap arrives later through the callback.
			new DownloadImageTask(task,width,height).execute(path);
		}
		
		return bm;
		
	}
	
	/**
	 * Same lookup order as the sized overload, but the download decodes at full size.
	 */
	public Bitmap loadImage(String path,Callback callback){
		Bitmap bm = null;
		
		if(mCaches.get(path)!=null){
			bm = mCaches.get(path);
		}else{
			try {
				bm = BitmapUtils.getBitmap(mRootPath+path.substring(path.lastIndexOf("/")));
				
				if(bm!=null){
					return bm;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			ImageLoadTaskInfo task = new ImageLoadTaskInfo();
			task.path=path;
			task.callback = callback;
			new DownloadImageTask(task).execute(path);
		}
		
		return bm;
		
	}
}
