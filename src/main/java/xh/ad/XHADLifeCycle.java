/*
 * Contract through which the game side drives the ad-reporting module: the two setup calls,
 * account and payment events, role submissions, Activity and result callbacks, and two package-id
 * lookups. XHADBaseMethod supplies default behaviour, and XHADMethod is the singleton that extends
 * it.
 */
package xh.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import xh.ad.bean.XHRegisterInfo;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;

public interface XHADLifeCycle {
    void applicationInit(Context context);
    void oncreateInit(Context context);
    void login(Context context, String userId);
    void register(Context context, XHRegisterInfo xhRegisterInfo);
    /**
     * payChannel is passed on to the purchase event in XHADMethod.
     */
    void pay(XHPayInfo xhPayInfo, String payChannel);
    void exit();
    void submitRole(XHRoleData xhRoleData);
    void logout(Activity activity);
    void onStart(Activity activity);
    void onRestart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onConfigurationChanged(Configuration configuration);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    String getPackage(Context context, String pkId);
    String getPackageId(Context context);
}
