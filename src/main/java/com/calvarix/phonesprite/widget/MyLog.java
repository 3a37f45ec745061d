/*
 * Static pass-throughs to android.util.Log at info and verbose level, tag and message unchanged.
 */
package com.calvarix.phonesprite.widget;

import android.util.Log;

public class MyLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
