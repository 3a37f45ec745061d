/*
 * Static helpers that decode bitmaps from bytes or a file path, optionally scale them, and write a
 * bitmap to disk as PNG.
 */
package com.calvarix.phonesprite.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    public static Bitmap getBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Decodes the image and scales it to width x height.
     */
    public static Bitmap getBitmap(byte[] data, int width, int height) {
        // decodeByteArray returns null for bytes it cannot decode; that null is returned here
        // rather than handed to createScaledBitmap.
        Bitmap bitmap = getBitmap(data);
        if (bitmap == null) {
            return null;
        }
        // The size is forced, not fitted: 40x30 asked for as 20x20 comes out squashed, while 20x15
        // keeps the shape.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap getBitmap(String path) throws FileNotFoundException {
        // A missing path or a directory throws, so callers get an exception instead of the null
        // decodeFile would give.
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes the bitmap as a PNG file, creating its folders.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
