/*
 * Dispatches messages by their what code. One code asks the media scanner to index the file whose
 * path is in msg.obj, and another shows msg.obj as a short toast. Two codes switch the shared
 * ButtonsHolder button on or off, and the off case can first toast a reason. All work uses the
 * context from ApplicationContext, and unknown codes are ignored.
 */
package com.calvarix.phonesprite.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calvarix.phonesprite.action.ButtonsHolder;
import com.calvarix.phonesprite.activity.HomeActivity;
import com.calvarix.phonesprite.utils.ApplicationContext;

import java.io.File;
import java.lang.ref.WeakReference;

public class HomeHandler extends Handler {

    private WeakReference<Activity> activityRef;

    /**
     * 通知系统扫描文件
     */
    public static final int RESCAN_MSG = 20000;
    /**
     * 显示消息
     */
    public static final int SHOW_MSG = 20001;
    /**
     * 服务开关(开)
     */
    public static final int STATUS_RUN_MSG = 20002;
    /**
     * 服务开关(关)
     */
    public static final int STATUS_STOP_MSG = 20003;

    /**
     * Uses Handler's no-argument constructor, which binds to the Looper of the creating thread, so
     * messages are handled on the thread that built this handler.
     */
    public HomeHandler(HomeActivity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case RESCAN_MSG:
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // RESCAN_MSG needs a non-null msg.obj holding a file path; with a null obj,
                // toString() throws a NullPointerException.
                Uri data = Uri.fromFile(new File(msg.obj.toString()));
                intent.setData(data);
                ApplicationContext.getInstance().getContext().sendBroadcast(intent);
                break;

            case SHOW_MSG:
                // A SHOW_MSG with a null obj is dropped silently.
                if (msg.obj != null) {
                    Toast.makeText(ApplicationContext.getInstance().getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
                break;

            case STATUS_RUN_MSG:
                // Only sets the shared button state to on and shows no toast.
                ButtonsHolder.getInstance().setButton(true);
                break;

            case STATUS_STOP_MSG:
                // The reason toast is optional, but the button is set to off whether or not obj is
                // present.
                if (msg.obj != null) {
                    Toast.makeText(ApplicationContext.getInstance().getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
                ButtonsHolder.getInstance().setButton(false);
                break;

            default:
                break;
        }
    }
}
