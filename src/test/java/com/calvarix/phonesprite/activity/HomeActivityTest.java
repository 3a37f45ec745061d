/*
 * Robolectric tests of HomeActivity and its HomeHandler. Each test builds a resumed activity,
 * sends one message code with an object through send, and checks the side effect: the service
 * switch, toasts, a media-scan broadcast, or the context kept in ApplicationContext.
 */
package com.calvarix.phonesprite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CompoundButton;

import com.calvarix.phonesprite.R;
import com.calvarix.phonesprite.handler.HomeHandler;
import com.calvarix.phonesprite.utils.ApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity activity;
    private CompoundButton serviceSwitch;

    @Before
    public void startApp() {
        // setup() runs create, start and resume, so onCreate has already registered the switch and
        // built the handler.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        serviceSwitch = activity.findViewById(R.id.service_switch);
    }

    private void send(int what, Object obj) {
        HomeHandler handler = activity.getHandler();
        handler.sendMessage(handler.obtainMessage(what, obj));
        // The handler runs on the paused main looper; idling it delivers the message before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithServiceSwitchAndApplicationContext() {
        assertTrue(serviceSwitch.isShown());
        assertEquals("服务开关", serviceSwitch.getText().toString());
        // The stored context is the application, not the activity, because onCreate passes
        // getApplicationContext.
        assertSame(RuntimeEnvironment.getApplication(), ApplicationContext.getInstance().getContext());
    }

    @Test
    public void rescanBroadcastsTheFileUri() {
        send(HomeHandler.RESCAN_MSG, "/sdcard/DCIM/a.png");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Checks only the newest broadcast, the one this message caused.
        Intent intent = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, intent.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/a.png")), intent.getData());
    }

    @Test
    public void showMsgToastsItsTextAndNothingForNull() {
        // A null object must produce no toast at all.
        send(HomeHandler.SHOW_MSG, null);
        assertNull(ShadowToast.getLatestToast());
        send(HomeHandler.SHOW_MSG, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusMessagesTurnTheSwitchOnAndOff() {
        // Starting the service checks the switch without a toast.
        send(HomeHandler.STATUS_RUN_MSG, null);
        assertTrue(serviceSwitch.isChecked());
        assertNull(ShadowToast.getLatestToast());
        // Stopping with a text unchecks the switch and toasts that text.
        send(HomeHandler.STATUS_STOP_MSG, "stopped");
        assertFalse(serviceSwitch.isChecked());
        assertEquals("stopped", ShadowToast.getTextOfLatestToast());
        send(HomeHandler.STATUS_RUN_MSG, null);
        // Stopping with null still unchecks the switch but adds no toast, so exactly one toast,
        // "stopped", has been shown in this test.
        send(HomeHandler.STATUS_STOP_MSG, null);
        assertFalse(serviceSwitch.isChecked());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
