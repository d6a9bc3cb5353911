/*
 * Writes info and error messages to Android's log under one tag, so all of the library's output
 * can be filtered together.
 */
package xh.jh.base.utils;

import android.util.Log;

/**
 * The library's log, under the tag "xh_debug".
 */
public class XHDebugUtils {
    private static final String TAG = "xh_debug";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
