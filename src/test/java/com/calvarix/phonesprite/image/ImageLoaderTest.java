/*
 * Robolectric tests of image loading. They cover ImageLoader downloading from ImageServer, saving
 * through FileCache and then serving from MemoryCache. They check how FileCache picks its folder
 * from the external storage state. They also check MemoryCache's size-bounded, access-ordered
 * eviction and its clear methods, which recycle bitmaps and drop view backgrounds.
 */
package com.calvarix.phonesprite.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.calvarix.phonesprite.ImageServer;
import com.calvarix.phonesprite.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Before
    public void mountCard() {
        // Each test starts with the card mounted, so FileCache puts files on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static Bitmap background(ImageView view) {
        // ImageLoader shows images as the view background, so the loaded bitmap is read from
        // there; null means nothing is shown yet.
        return view.getBackground() == null ? null : ((BitmapDrawable) view.getBackground()).getBitmap();
    }

    private static Bitmap bitmap(int width, int height) {
        // At 4 bytes per pixel, a 10x10 bitmap is 400 bytes, the unit the cache limit of 1000
        // below is set against.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void displayImageDownloadsSavesAndThenServesFromMemory() throws Exception {
        // The views need an Activity context, because PhotosLoader casts the view's context to
        // post to the UI thread.
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageServer server = new ImageServer();
        String first = server.png("/first.png", 40, 30);
        String second = server.png("/second.png", 20, 10);
        ImageView firstView = new ImageView(activity);
        ImageView secondView = new ImageView(activity);
        ImageLoader loader = new ImageLoader(activity);
        FileCache fileCache = new FileCache(activity);
        try {
            // Both are misses and go to the pool, so the two downloads can run at the same time.
            loader.displayImage(first, firstView);
            loader.displayImage(second, secondView);
            // Waits up to ten seconds, pumping the main looper so the displayers posted from the
            // pool run.
            ImageServer.await(() -> background(firstView) != null && background(secondView) != null);
            assertEquals(40, background(firstView).getWidth());
            assertEquals(10, background(secondView).getHeight());
            // A separate FileCache gives the same save path, so these checks see the loader's
            // files.
            assertTrue(new File(fileCache.getSavePath(first)).isFile());
            assertTrue(new File(fileCache.getSavePath(second)).isFile());

            // With the server down and the first file gone, memory is the only place the image can
            // still come from.
            server.stop();
            new File(fileCache.getSavePath(first)).delete();
            ImageView again = new ImageView(activity);
            loader.displayImage(first, again);
            // Same instance and shown at once without a looper pass, because a memory hit is
            // displayed on the calling thread.
            assertSame(background(firstView), background(again));
            // One request per url; the third display made none.
            assertEquals(2, server.hits.get());
        } finally {
            // Cleanup also runs when an assertion fails, so no server or cached file outlives the
            // test.
            server.stop();
            new File(fileCache.getSavePath(first)).delete();
            new File(fileCache.getSavePath(second)).delete();
        }
    }

    @Test
    public void fileCacheFollowsTheCardState() {
        FileCache fileCache = new FileCache(RuntimeEnvironment.getApplication());
        String onCard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Wudian/image/";
        assertEquals(onCard, fileCache.getCacheDir());
        // The folder exists once the cache has been made and asked for it.
        assertTrue(new File(onCard).isDirectory());
        // The file name is the url's hashCode in decimal, right after the folder's trailing slash.
        assertEquals(onCard + "http://a/b".hashCode(), fileCache.getSavePath("http://a/b"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With the card unmounted the folder moves under the data directory; the double slash is
        // part of the expected path.
        assertEquals(Environment.getDataDirectory().getAbsolutePath() + "/data//Wudian/image/",
                fileCache.getCacheDir());
    }

    @Test
    public void memoryCacheEvictsBySizeInAccessOrderAndCountsARepeatedKeyOnce() {
        MemoryCache cache = new MemoryCache();
        // Two 400-byte bitmaps fit in 1000 (800 bytes); a third makes 1200 and forces an eviction.
        cache.setLimit(1000);
        ImageLoader.PhotoToLoad a = new ImageLoader.PhotoToLoad("a", null);
        ImageLoader.PhotoToLoad b = new ImageLoader.PhotoToLoad("b", null);
        cache.put(a, bitmap(10, 10));
        cache.put(b, bitmap(10, 10));
        cache.put(new ImageLoader.PhotoToLoad("c", null), bitmap(10, 10));
        // The oldest entry, a, is the one dropped, leaving b and c at 800.
        assertNull(cache.get("a"));

        // Putting b again with its own bitmap must not count it twice (still 800, not 1200), and
        // it makes b the most recently used.
        cache.put(b, cache.get("b"));
        cache.put(new ImageLoader.PhotoToLoad("d", null), bitmap(10, 10));
        // d brings the total back to 1200; c, now least recently used, goes, while b and d stay.
        assertNull(cache.get("c"));
        assertEquals(10, cache.get("b").getWidth());
        assertEquals(10, cache.get("d").getWidth());
    }

    @Test
    public void memoryCacheClearRecyclesAndClearsBackgroundsOnTheUiThread() {
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MemoryCache cache = new MemoryCache();
        cache.setLimit(1000);
        ImageView aView = new ImageView(activity);
        ImageView bView = new ImageView(activity);
        Bitmap a = bitmap(10, 10);
        Bitmap b = bitmap(10, 10);
        aView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), a));
        bView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), b));
        cache.put(new ImageLoader.PhotoToLoad("a", aView), a);
        cache.put(new ImageLoader.PhotoToLoad("b", bView), b);

        // clear(url) recycles that bitmap and removes its view's background on the UI thread,
        // hence the idle before the checks.
        cache.clear("a");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isRecycled());
        assertNull(aView.getBackground());
        // Other entries are untouched.
        assertFalse(b.isRecycled());
        assertSame(b, cache.get("b"));

        // clear() does the same for every entry.
        cache.clear();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isRecycled());
        assertNull(bView.getBackground());
        assertNull(cache.get("b"));

        // The cache still takes entries after a full clear; 10x20 is 800 bytes, under the limit.
        cache.put(new ImageLoader.PhotoToLoad("c", null), bitmap(10, 20));
        assertEquals(20, cache.get("c").getHeight());
    }
}
