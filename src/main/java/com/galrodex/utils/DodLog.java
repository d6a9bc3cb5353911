/*
 * Sends debug messages to Android's Log.d, under whatever tag the caller passes.
 */
package com.galrodex.utils;

import android.util.Log;

/**
 * Log helper of the platform layer; TAG is the tag its messages share.
 */
public class DodLog {
    public static final String TAG = "DodSDK";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
