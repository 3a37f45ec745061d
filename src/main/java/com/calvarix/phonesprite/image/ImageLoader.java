/*
 * Loads a url's image into an ImageView through three tiers. displayImage checks MemoryCache on
 * the caller's thread and shows a hit at once. On a miss, a PhotosLoader runs on a pool thread:
 * getBitmap reuses the file named by FileCache or downloads it through HttpUtils, then the bitmap
 * goes into memory and a BitmapDisplayer is posted to the view's activity. Both caches are shared
 * by every call on one loader.
 */
package com.calvarix.phonesprite.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.calvarix.phonesprite.config.WudianConfig;
import com.calvarix.phonesprite.utils.BitmapUtils;
import com.calvarix.phonesprite.utils.HttpUtils;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a url's image in an ImageView: from MemoryCache, else from the FileCache file, else
 * downloaded into that file off the UI thread.
 */
public class ImageLoader {

    public static final String app_name = WudianConfig.APP_NAME;

    private MemoryCache memoryCache = new MemoryCache();
    private AbstractFileCache fileCache;
    /**
     * At most five loads run at once; further misses wait in the pool's queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);

    public ImageLoader(Context context) {
        fileCache = new FileCache(context);
    }

    public void displayImage(String url, ImageView imageView) {
        PhotoToLoad photoToLoad = new PhotoToLoad(url, imageView);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            // A hit runs the displayer directly, so displayImage must be called on the UI thread.
            new BitmapDisplayer(bitmap, photoToLoad).run();
        } else {
            // Returns at once; the view keeps its old background until the task finishes.
            executorService.submit(new PhotosLoader(photoToLoad));
        }
    }

    private Bitmap getBitmap(String url) throws Exception {
        File file = new File(fileCache.getSavePath(url));
        // An existing file is decoded without any request, so each url is fetched once per saved
        // file.
        if (!file.exists()) {
            try {
                // A non-200 answer throws here, before the file is opened, so a 404 leaves no file
                // behind.
                HttpEntity entity = HttpUtils.getEntity(url, null, HttpUtils.Method.GET, "utf-8");
                try (OutputStream os = new FileOutputStream(file)) {
                    entity.writeTo(os);
                }
            } finally {
                // Closing after every download does not disturb other pool threads: getEntity has
                // already read the body into memory, and both methods lock HttpUtils, so the next
                // request just builds a new client.
                HttpUtils.closeClient();
            }
        }
        // Throws FileNotFoundException if the path is not a file; that and any download error end
        // in PhotosLoader's catch.
        return BitmapUtils.getBitmap(file.getPath());
    }

    public static class PhotoToLoad {
        public String url;
        public ImageView imageView;

        public PhotoToLoad(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }
    }

    class PhotosLoader implements Runnable {
        PhotoToLoad photoToLoad;

        PhotosLoader(PhotoToLoad photoToLoad) {
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            try {
                Bitmap bitmap = getBitmap(photoToLoad.url);
                // Stored under the PhotoToLoad while displayImage looks up by url; the tests show
                // get(url) finding bitmaps put this way.
                memoryCache.put(photoToLoad, bitmap);
                // The view must have been built with an Activity context, or this cast throws and
                // the image is not shown.
                Activity activity = (Activity) photoToLoad.imageView.getContext();
                activity.runOnUiThread(new BitmapDisplayer(bitmap, photoToLoad));
            } catch (Exception e) {
                // Failures are only printed; the view keeps whatever background it had.
                e.printStackTrace();
            }
        }
    }

    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        PhotoToLoad photoToLoad;

        BitmapDisplayer(Bitmap bitmap, PhotoToLoad photoToLoad) {
            this.bitmap = bitmap;
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            // Sets the background, not the image source, so the loaded bitmap is read back through
            // getBackground, as the tests do.
            photoToLoad.imageView.setBackgroundDrawable(
                    new BitmapDrawable(photoToLoad.imageView.getResources(), bitmap));
        }
    }
}
