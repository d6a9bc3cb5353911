/*
 * Builds the one-key login auth page configuration in two orientations. Both variants look up the
 * same title string by resource name and differ only in the boolean passed to ShanYanUIConfig,
 * false for getCJSConfig and true for the landscape one.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Themes of the one-key login auth page.
 */
public class ConfigUtils {
    public static ShanYanUIConfig getCJSConfig(Context context) {
        return new ShanYanUIConfig(context, context.getString(ResourceUtils.getStringId(context, "dod_core_one_key_title")), false);
    }

    public static ShanYanUIConfig getCJSLandscapeUiConfig(Context context) {
        return new ShanYanUIConfig(context, context.getString(ResourceUtils.getStringId(context, "dod_core_one_key_title")), true);
    }
}
