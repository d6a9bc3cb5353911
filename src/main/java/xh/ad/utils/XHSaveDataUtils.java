/*
 * Stores boolean flags in one private SharedPreferences file. A key that was never set reads as
 * false.
 */
package xh.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags the ad layer keeps for the install.
 */
public class XHSaveDataUtils {
    private static final String NAME = "xh_ad_data";

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background. A getBoolean right after it already sees the new
        // value, because SharedPreferences updates memory at once.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
