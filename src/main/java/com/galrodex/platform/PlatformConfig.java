/*
 * Keeps the application context and reads the application's manifest meta-data Bundle from it on
 * demand.
 */
package com.galrodex.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The application's settings: the meta-data of its manifest.
 */
public class PlatformConfig {
    private static Context mContext;

    public static void Init(Context context) {
        // Keeps the application context rather than the activity, so the static field does not
        // hold on to the activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Init must run first, because this reads mContext. Android gives a null metaData when the
     * manifest declares none. A missing package gives an empty Bundle instead.
     */
    public static Bundle GetMetaData() {
        try {
            return mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return new Bundle();
        }
    }
}
