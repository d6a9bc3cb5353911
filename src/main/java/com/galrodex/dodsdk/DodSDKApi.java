/*
 * Static entry points the game calls. init stores the server address and callbacks, hands the
 * activity to DodUserManager, and fills DodCoreConfig from the server's init answer. login, pay,
 * role and event calls all go through DodUserManager.request, which answers on the main thread.
 * init must run first: request reads the context init gives the manager, and pay's answer calls
 * the pay callback init stores. freeAll clears that callback and the manager's references.
 */
package com.galrodex.dodsdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.view.fragment.DodGuestMobileBindFragment;

import org.json.JSONObject;

/**
 * What the game's platform adapter calls. Server answers come back on the main thread.
 */
public class DodSDKApi {
    private static final String TAG = "DodSDK";
    /**
     * Set by init and cleared by freeAll; pay's answer calls it, so pay relies on init having run.
     */
    private static DodPayCallback mPayCallback;

    /**
     * Reads the server address from the manifest meta-data DodServerUrl and asks the server for
     * the config. hiddenCloseBtn hides the mobile login page's back button.
     */
    public static void init(Activity activity, String appId, boolean hiddenCloseBtn, final DodInitCallback initCallback,
                            DodLoginCallback loginCallback, DodPayCallback payCallback) {
        Constants.Hidden_Close_Btn = hiddenCloseBtn;
        mPayCallback = payCallback;
        try {
            // The manifest must declare a meta-data block, or metaData is null here.
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // With no DodServerUrl entry ServerUrl is empty, so building the URL in request fails
            // and init answers code -1 with the network error text.
            DodCoreConfig.ServerUrl = metaData.getString("DodServerUrl", "");
        } catch (PackageManager.NameNotFoundException e) {
            DodSdkLogger.e(TAG, "no meta-data: " + e);
        }
        // Must come before request, which reads the application context set here for its error
        // text.
        DodUserManager.getInstance().init(activity, loginCallback);
        // The built-in Version is sent with the request, before the answer may replace it.
        DodUserManager.getInstance().request("init", new DodUserManager.Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                // Any nonzero code, including -1 from a network failure, stops here and leaves
                // DodCoreConfig unchanged.
                if (code != 0) {
                    initCallback.onInitFailure(msg);
                    return;
                }
                // Keeps the built-in version when the answer has none; absent flags become false,
                // absent strings empty and an absent nppa_real_name 0.
                DodCoreConfig.Version = data.optString("version", DodCoreConfig.Version);
                DodCoreConfig.LoginTypeFlash = data.optBoolean("login_flash");
                DodCoreConfig.LoginTypeMobile = data.optBoolean("login_mobile");
                DodCoreConfig.LoginTypeGuest = data.optBoolean("login_guest");
                DodCoreConfig.Url = data.optString("url");
                DodCoreConfig.KefuUrl = data.optString("kefu_url");
                DodCoreConfig.UserAgreementUrl = data.optString("user_agreement_url");
                DodCoreConfig.PrivacyPolicyUrl = data.optString("privacy_policy_url");
                DodCoreConfig.nppa_real_name = data.optInt("nppa_real_name");
                initCallback.onInitSuccess();
            }
        }, "app_id", appId, "version", DodCoreConfig.Version);
    }

    /**
     * Opens the login activity: the login choice page, or the account center when a user is
     * logged in. params come back in the login callbacks.
     */
    public static void login(Activity activity, Object params) {
        // openLoginActivity starts the login activity from the activity given here.
        DodUserManager.getInstance().setGameActivity(activity);
        DodUserManager.getInstance().setLogiCustomParams(params);
        // Null leaves the first page to the login activity, which collects it through
        // takePendingPage.
        DodUserManager.getInstance().openLoginActivity(null);
    }

    public static void logout() {
        DodUserManager.getInstance().logout();
    }

    /**
     * Posts the order with the user's token: onPaySuccess(the order's JSON text) when the server
     * says it is paid, else onPayCancel(the server's message).
     */
    public static void pay(Activity activity, final JSONObject order) {
        // An empty token is sent when no one is logged in.
        DodUserManager.getInstance().request("pay", new DodUserManager.Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                // A nonzero code, or a success without paid true, goes to onPayCancel; a network
                // failure gives code -1 and the network error text.
                if (code == 0 && data.optBoolean("paid")) {
                    mPayCallback.onPaySuccess(order.toString());
                } else {
                    mPayCallback.onPayCancel(msg);
                }
            }
        }, "token", token(), "order", order.toString());
    }

    /**
     * When logged in, asks again for the online time left.
     */
    public static void onResume(Activity activity) {
        // Skipped when logged out, so no online request is made without a token.
        if (DodUserManager.getInstance().isLogined()) {
            DodUserManager.getInstance().getCanOnlineTime();
        }
    }

    /**
     * The event goes out with the current token and the device id; the answer is only logged.
     */
    public static void shushuDataReport(String event) {
        DodUserManager.getInstance().shushuDataReport(event);
    }

    /**
     * Returns the bound phone ("" if none); with showUi opens the bind page when there is none or
     * reBind.
     */
    public static String checkBindMob(boolean showUi, boolean reBind) {
        String phone = DodUserManager.getInstance().getBingPhone();
        // With showUi, an empty phone always opens the bind page, and an existing one does so only
        // when reBind is set.
        if (showUi && (phone.isEmpty() || reBind)) {
            DodGuestMobileBindFragment bindPage = DodGuestMobileBindFragment.newInstanec();
            bindPage.setAccountCenterPush(false);
            DodUserManager.getInstance().showPage(bindPage);
        }
        // Returned at once; a bind started here does not change the value returned.
        return phone;
    }

    public static void submitRoleInfo(String roleId, String roleName, String areaName) {
        DodUserManager.getInstance().request("role", new DodUserManager.Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                // The answer is only logged; the game gets no result for the role submission.
                DodSdkLogger.d(TAG, "role answer: " + code + " " + msg);
            }
        }, "token", token(), "role_id", roleId, "role_name", roleName, "area_name", areaName);
    }

    /**
     * Stops the timers and drops the activity, the callbacks and the pages.
     */
    public static void freeAll() {
        // The user object is kept, so isLogined is unchanged by this.
        DodUserManager.getInstance().freeAll();
        mPayCallback = null;
    }

    /**
     * Empty when logged out, and that empty token is what the form field carries.
     */
    private static String token() {
        return DodUserManager.getInstance().isLogined() ? DodUserManager.getInstance().getDodUser().getToken() : "";
    }
}
