/*
 * Runs once at application start and sets up several ad and attribution SDKs before any activity
 * opens. It first hands itself to DodReportHelper for GDT setup. It then starts XHAD when the
 * haveXHAD meta-data flag is true, and Baidu Action when a Baidu action set ID is present. The
 * XHAD and Baidu steps each have their own try block, so a failure in one is printed and the next
 * step still runs.
 */
package com.galrodex.thirdPlatform;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.report.DodReportHelper;

import xh.ad.XHADMethod;

public class GDTApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ThirdPlatform", "onCreate: Application");
        DodReportHelper.getInstance().InitGDT(this);

        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // getBoolean returns false when the key is absent, so XHAD is skipped unless it is
            // enabled in the manifest.
            boolean bhasXHAD = appInfo.metaData.getBoolean("haveXHAD");
            if (bhasXHAD)
                XHADMethod.getInstance().applicationInit(this);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // baidu
        try {
            Bundle bundle = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String actionSetId = PlatformInterface.readMetaString(bundle, "BAIDU_USER_ACTION_SET_ID");
            String appSecretKey = PlatformInterface.readMetaString(bundle, "BAIDU_APP_SECRET_KEY");
            String baiduDebugLog = PlatformInterface.readMetaString(bundle, "BAIDU_DEBUG_LOG");
            if (!TextUtils.isEmpty(actionSetId)) {
                boolean isDebug = false;
                // Any non-empty value turns on debug logging, so even "false" enables it.
                if (!TextUtils.isEmpty(baiduDebugLog)) {
                    isDebug = true;
                    Log.d("GameApplication", "BaiduAction  debug  日志已开启");
                }
                BaiduAction.setPrintLog(isDebug);
                // The action set ID must be a decimal number; "12345" is passed as 12345L. The
                // secret key is passed as read, even if it is missing.
                BaiduAction.init(this, Long.valueOf(actionSetId), appSecretKey);
                BaiduAction.enableClip(false);
                BaiduAction.setActivateInterval(this, 7);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
