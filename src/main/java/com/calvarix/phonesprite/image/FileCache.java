/*
 * Places cached image files in an "image" folder named after ImageLoader.app_name. The folder is
 * on external storage when it is mounted and under the data directory otherwise. Each file is
 * named by the hash code of its URL.
 */
package com.calvarix.phonesprite.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache extends AbstractFileCache {

    public FileCache(Context context) {
        super(context);
        // Only the directory chosen at construction time is created here; getCacheDir is
        // recomputed on each later call.
        File imageCache = new File(getCacheDir());
        if (!imageCache.exists()) {
            imageCache.mkdirs();
        }
    }

    @Override
    public String getSavePath(String url) {
        // URLs with equal hashCode share one file name, and a negative hash gives a name that
        // starts with "-".
        String filename = String.valueOf(url.hashCode());
        return getCacheDir() + filename;
    }

    @Override
    public String getCacheDir() {
        // Storage state is checked on every call, so the returned folder can switch between the
        // two branches at runtime.
        if (hasSDCard()) {
            return new StringBuilder()
                    .append(Environment.getExternalStorageDirectory()
                            .getAbsolutePath()).append(File.separator)
                    .append(ImageLoader.app_name).append(File.separator)
                    .append("image").append(File.separator).toString();
        } else {
            return new StringBuilder()
                    .append(Environment.getDataDirectory().getAbsolutePath())
                    .append("/data/").append(File.separator)
                    .append(ImageLoader.app_name).append(File.separator)
                    .append("image").append(File.separator).toString();
        }
    }

    public static boolean hasSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

}
