/*
 * Local HTTP server for tests. png stores a generated PNG by path, the handler serves it or
 * answers 404, and hits counts every request so tests can tell whether a loader went to the
 * network. await pumps the Robolectric main looper while polling a condition.
 */
package com.calvarix.phonesprite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Test web server on 127.0.0.1 that serves PNG files made by the test and 404 for the rest. */
public class ImageServer {
    /**
     * Counts every request, 404s included.
     */
    public final AtomicInteger hits = new AtomicInteger();
    /**
     * Concurrent because the handler reads it on server threads while the test thread writes.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ImageServer() throws IOException {
        // Port 0 lets the system pick a free port; url reads back the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer there is no body, which is what the 404 answer
            // sends.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** Serves a width x height PNG at path and returns its URL. */
    public String png(String path, int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A fresh ARGB image has every pixel transparent; the tests only check its width and
        // height.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        // The path must begin with a slash to match getRequestURI().getPath(); a repeated path
        // replaces the old bytes.
        files.put(path, out.toByteArray());
        return url(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until condition holds, for up to ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the ten seconds; each round idles the main looper, so runnables
        // posted with runOnUiThread actually run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(condition.getAsBoolean());
    }
}
