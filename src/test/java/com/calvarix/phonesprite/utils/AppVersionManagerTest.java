/*
 * Tests AppVersionManager against a local Python server process. post_to_server must return the
 * server's JSON answer and keep it for getReback, and must keep that answer when a later call
 * fails. The version code and name must come from the app manifest.
 */
package com.calvarix.phonesprite.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class AppVersionManagerTest {

    /** Starts the check server's stand-in on port 80; mobile.api.example is 127.0.0.1 in src/test/hosts. */
    private static Process startCheckServer() throws Exception {
        Process server = new ProcessBuilder("python3", "stubs/check_server.py").inheritIO().start();
        // Tries up to 100 times, 50 ms apart (about five seconds), to open a socket; the first
        // connection that succeeds means the server is listening.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 80)) {
                return server;
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
        // Kills the process before failing so it does not outlive the test.
        server.destroy();
        throw new IllegalStateException("check server did not start");
    }

    @Test
    public void updateCheckReturnsTheServersAnswerAndKeepsItWhenTheServerIsDown() throws Exception {
        AppVersionManager manager = AppVersionManager.getInstance();
        Process server = startCheckServer();
        StringBuilder answer;
        try {
            answer = manager.post_to_server();
        } finally {
            server.destroy();
            // Waits for the exit so the port is closed before the second call.
            server.waitFor();
        }
        assertEquals("{\"code\": 0, \"phoneType\": \"android\", \"version\": \"1.2\"}", answer.toString());
        assertSame(answer, manager.getReback());

        // With no server the call returns null, but getReback still returns the earlier answer.
        assertNull(manager.post_to_server());
        assertSame(answer, manager.getReback());
    }

    @Test
    public void versionComesFromTheManifest() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, AppVersionManager.getInstance().getVerCode(context));
        assertEquals("1.0", AppVersionManager.getInstance().getVerName(context));
    }
}
