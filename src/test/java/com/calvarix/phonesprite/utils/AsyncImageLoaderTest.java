/*
 * Tests AsyncImageLoader against ImageServer. A first load returns null and later reaches the
 * callback, and the image is saved under ROOT by its file name. Later loads come from memory or
 * disk without new requests. Sized loads are scaled, and a 404 gives no callback. Background work
 * waits in a paused executor until the test runs it.
 */
package com.calvarix.phonesprite.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.calvarix.phonesprite.ImageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {
    private static final String ROOT = "/mnt/sdcard/DCIM/Camera/";

    private ImageServer server;
    private PausedExecutorService executor;
    private final Map<String, Bitmap> shown = new HashMap<>();
    /**
     * Records each delivered bitmap by url so tests can check what reached the callback.
     */
    private final AsyncImageLoader.Callback callback = (path, bm) -> shown.put(path, bm);

    @Before
    public void setUp() throws Exception {
        server = new ImageServer();
        executor = new PausedExecutorService();
        // AsyncTask background work now waits in this executor until runAll, so each test chooses
        // when downloads happen.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void tearDown() {
        server.stop();
        for (String name : new String[] {"a.png", "b.png"}) {
            // Files go first, then folders from the deepest up, since File.delete only removes
            // empty folders; a folder that still holds files just stays.
            new File(ROOT + name).delete();
        }
        for (String dir : new String[] {ROOT, "/mnt/sdcard/DCIM", "/mnt/sdcard"}) {
            new File(dir).delete();
        }
    }

    private AsyncImageLoader newLoader() {
        return new AsyncImageLoader(RuntimeEnvironment.getApplication(), Thread.currentThread());
    }

    private void finishDownloads() {
        // runAll does the background downloads; idling the main looper then delivers their results
        // to the callback.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadReachesCallbackIsKeptInMemoryAndOnDisk() throws Exception {
        String url = server.png("/a.png", 40, 30);
        AsyncImageLoader loader = newLoader();
        // A miss returns null at once; the bitmap arrives only through the callback.
        assertNull(loader.loadImage(url, callback));
        finishDownloads();
        Bitmap bm = shown.get(url);
        assertEquals(40, bm.getWidth());
        assertEquals(30, bm.getHeight());
        // The download is saved under ROOT with the url's file name.
        assertTrue(new File(ROOT + "a.png").isFile());

        // On the same loader the very same Bitmap comes back from memory.
        assertSame(bm, loader.loadImage(url, callback));
        // A new loader has no memory entry but decodes the saved file at once, 40 wide.
        Bitmap fromDisk = newLoader().loadImage(url, callback);
        assertEquals(40, fromDisk.getWidth());
        finishDownloads();
        // Neither later load went to the network, so there was one request in total.
        assertEquals(1, server.hits.get());
    }

    @Test
    public void sizedDownloadIsScaled() throws Exception {
        String url = server.png("/b.png", 40, 30);
        AsyncImageLoader loader = newLoader();
        // 40x30 asked for as 20x15, half on each side.
        assertNull(loader.loadImage(url, callback, 20, 15));
        finishDownloads();
        Bitmap bm = shown.get(url);
        assertEquals(20, bm.getWidth());
        assertEquals(15, bm.getHeight());
        // The repeated sized call is answered from memory, still 20 wide, with no second request.
        assertEquals(20, loader.loadImage(url, callback, 20, 15).getWidth());
        assertEquals(1, server.hits.get());
    }

    @Test
    public void notFoundGivesNoCallback() {
        // A 404 still counts as a hit, but no bitmap is returned and nothing reaches the callback.
        assertNull(newLoader().loadImage(server.url("/missing.png"), callback));
        finishDownloads();
        assertEquals(1, server.hits.get());
        assertTrue(shown.isEmpty());
    }
}
