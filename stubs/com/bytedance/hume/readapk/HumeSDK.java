/* Stand-in for ByteDance's Hume SDK (not served in a registry), which reads a channel written into the APK: this build carries none. */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

public class HumeSDK {
    public static String getChannel(Context context) {
        Log.i("HumeSDK", "getChannel " + context.getPackageName());
        // Always empty, whatever channel the APK has.
        return "";
    }
}
