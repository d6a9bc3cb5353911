package com.galrodex.dodsdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts through a lazily created shared instance. Each getInstance call replaces the stored
 * context with the application context, so the singleton keeps no activity alive.
 */
public class ToastUtil {
    private static ToastUtil toastUtil;
    private Context mContext;

    public static ToastUtil getInstance(Context context) {
        if (toastUtil == null) {
            toastUtil = new ToastUtil();
        }
        toastUtil.mContext = context.getApplicationContext();
        return toastUtil;
    }

    public void showToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a text, such as a message from the server.
     */
    public void showToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike showToast, the caller picks the duration, such as Toast.LENGTH_LONG.
     */
    public void showLoginSuccessToast(String text, int duration) {
        Toast.makeText(mContext, text, duration).show();
    }
}
