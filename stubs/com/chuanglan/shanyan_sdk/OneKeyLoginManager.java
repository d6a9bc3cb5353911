/*
 * Stand-in for the one-key login SDK (a sign-in service): its auth page is a plain dialog showing the
 * device's number. "登录" hands {"token": ...} to the listener with 1000, "返回" hands 1011. The token is
 * the number in Base64, which the stand-in account server (standin.DodAccountServer) takes back.
 */
package com.chuanglan.shanyan_sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLoginManager";
    /** The number of a device whose SIM does not tell it. */
    private static final String DEFAULT_NUMBER = "13800138000";
    private static OneKeyLoginManager instance;
    private ShanYanUIConfig portrait;
    private ShanYanUIConfig landscape;

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        Log.d(TAG, "setAuthThemeConfig " + portrait.title + " / " + landscape.title);
        this.portrait = portrait;
        this.landscape = landscape;
    }

    /**
     * finish only reaches the log: the dialog closes on either button, while in the SDK it decides
     * whether the auth page closes after login.
     */
    public void openLoginAuth(boolean finish, OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        Log.d(TAG, "openLoginAuth " + finish);
        Context context = portrait.context;
        ShanYanUIConfig theme = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? landscape : portrait;
        final String number = number(context);
        new AlertDialog.Builder(context)
                .setTitle(theme.title)
                .setMessage(number.substring(0, 3) + "****" + number.substring(7))
                .setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("token", Base64.encodeToString(number.getBytes(), Base64.NO_WRAP));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    loginListener.getOneKeyLoginStatus(1000, result.toString());
                })
                .setNegativeButton("返回", (dialog, which) -> loginListener.getOneKeyLoginStatus(1011, "{\"message\":\"back\"}"))
                .show();
        // The open listener always gets 1000 right after the dialog shows, with none of the SDK's
        // failure codes.
        openListener.getOpenLoginAuthStatus(1000, "{\"message\":\"auth page opened\"}");
    }

    private static String number(Context context) {
        String number = null;
        try {
            number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            Log.d(TAG, "no phone number permission");
        }
        if (TextUtils.isEmpty(number) || number.length() < 11) {
            return DEFAULT_NUMBER;
        }
        return number.substring(number.length() - 11);
    }
}
