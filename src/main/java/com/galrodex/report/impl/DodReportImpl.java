/*
 * Wires two analytics SDKs into the game's activity lifecycle and forwards login and payment
 * events to them. Init reads manifest meta-data from the activity, starts AppLog when a Tea app ID
 * is present, and marks GDT as usable when a GDT action set ID is present. onResume and onPause
 * forward lifecycle calls to whichever SDKs Init enabled. ReportEvents then routes each event to
 * those same SDKs. The m_have flags set in Init decide every later call, so Init must run before
 * the other methods do anything.
 */
package com.galrodex.report.impl;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.galrodex.report.IDodReport;
import com.galrodex.report.ReportType;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class DodReportImpl implements IDodReport {
    public static final String TAG = "DodReportImpl";

    /**
     * Holds the last type passed to ReportEvents; it is only read inside that method.
     */
    private ReportType mType;

    private Activity mContext;
    /**
     * Set only in Init when DodTeaAppID is non-empty, and gates every AppLog call, including the
     * login event.
     */
    private boolean m_haveTeaSDK = false;
    private boolean m_haveGDT = false;
    /**
     * Limits the phone-state permission prompt to one request for the life of this instance,
     * however often the activity resumes.
     */
    private boolean m_askedPhoneState = false;
    /**
     * Static, so every instance shares it; Init loads it from preferences or rolls it once.
     */
    private static Boolean m_disableChargeReport = false;

    @Override
    public void Init(Activity context)
    {
        Log.d(TAG, "initWithInstance: ");
        mContext = context;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // When DodTeaAppID is missing or empty, Init returns here, so neither SDK flag is set
            // and every later report is skipped.
            String strTeaAppID =  appInfo.metaData.getString("DodTeaAppID");
            String strDodStaticsName = appInfo.metaData.getString("DodStaticsName");
            String strAppName = appInfo.metaData.getString("DodAppName");

            Log.d(TAG, "strTeaAppID: " + strTeaAppID + ", DodStaticsName :" + strDodStaticsName);
            if (TextUtils.isEmpty(strTeaAppID)){
                return;
            }
            m_haveTeaSDK = true;
            // Drops the first three characters of the meta-data value, so "abc12345" becomes
            // "12345".
            String subTeaAppID = strTeaAppID.substring(3);
            Log.d(TAG, "subTeaAppID: " + subTeaAppID);
            // 初始化sdk
            InitConfig config = new InitConfig(subTeaAppID, strDodStaticsName);
            config.setUriConfig(0);
            config.setAppName(strAppName);
            config.setEnablePlay(true);
            config.setAutoStart(true);
            AppLog.init(context, config);

            // Only records whether GDT is configured; GDTAction itself is initialised in InitGDT.
            String str = appInfo.metaData.getString("GDTActionSetID");
            if (!TextUtils.isEmpty(str))
                m_haveGDT = true;
            if (m_haveGDT)
            {
                GDTAction.logAction("START_APP");
            }
            SharedPreferences prefs = mContext.getSharedPreferences("dod_ap_report", Context.MODE_PRIVATE);
            // -1 means no earlier roll is stored, so the random choice below runs once per install
            // and is reused from then on.
            int disable = prefs.getInt("disable", -1);

            if (disable == -1)
            {
                str = appInfo.metaData.getString("DisableReportChargePercent");
                if (!TextUtils.isEmpty(str))
                {
                    try {
                        int pe = Integer.parseInt(str);
                        // nextInt(100) yields 0 to 99, so a percent of 30 disables charge reports
                        // when the roll is 0 to 29, a 30% chance.
                        if (new Random().nextInt(100) < pe)
                            m_disableChargeReport = true;
                        else m_disableChargeReport = false;
                    }
                    catch (Exception ex)
                    {
                    }

                }
                else m_disableChargeReport = false;
                // If parsing failed, the static flag keeps its earlier value, and that value is
                // what gets stored.
                prefs.edit().putInt("disable", m_disableChargeReport ? 1:0).commit();
            }
            else m_disableChargeReport = disable == 1 ? true:false;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void InitGDT(Application app) {
        Log.d(TAG, "InitGDT: kkkkkkk");
        String actionSetId = "";
        String appSecretKey = "";
        try {
            ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // If anything here throws, actionSetId stays empty and GDTAction.init is skipped.
            String strAction = appInfo.metaData.getString("GDTActionSetID");
            if (strAction != null){
                // Drops the first four characters, so "abcd9876" gives "9876"; the secret key is
                // read only when something remains.
                actionSetId = strAction.substring(4);
                Log.d(TAG, "actionSetID: " + actionSetId);
                if(actionSetId != null && !TextUtils.isEmpty(actionSetId)){
                    appSecretKey = appInfo.metaData.getString("GDTAppSecretKey");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "manifest actionSetID is " + actionSetId);
        if (!TextUtils.isEmpty(actionSetId))
        {
            GDTAction.init(app,actionSetId,appSecretKey);
            Log.e(TAG, "call GDTAction.init" );
        }
    }

    @Override
    public void onResume(Activity context) {
        Log.d(TAG, "onResume: ");
        if (m_haveGDT)
        {
            // On API 23+, START_APP is logged only if READ_PHONE_STATE is already granted.
            // Otherwise the permission is requested once and nothing is logged on this resume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                checkAndRequestPermission(context);
            }
            else GDTAction.logAction("START_APP");
        }
        // Paired with AppLog.onPause in onPause, so AppLog only sees resume and pause calls after
        // Init enabled it.
        if (m_haveTeaSDK)
        {
            AppLog.onResume(context);
        }

    }

    @Override
    public void onPause(Activity context) {
        if (m_haveTeaSDK)
            AppLog.onPause(context);

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void ReportEvents(ReportType reportType, String strParam) {
        mType = reportType;
        Log.d(TAG, "mType: " + strParam);
        switch (mType) {
            case AuthSuccess: // 注册登录
                if (m_haveTeaSDK)
                {
                    // The REGISTER action is sent to GDT only when AppLog is enabled as well,
                    // because it sits inside the Tea check.
                    if (m_haveGDT)
                        GDTAction.logAction("REGISTER");

                    // strParam is passed as the first argument, with success set to true.
                    GameReportHelper.onEventRegister(strParam,true);
                }
                break;
            // strParam must be a decimal amount. Any other report type has no case and does
            // nothing.
            case PaySuccess: // 充值
                if (m_haveGDT)
                {
                    try {
                        JSONObject json = new JSONObject();
                        // GDT gets the amount times 100, so "6.5" is sent as 650.0. A parse
                        // failure here is caught and only printed.
                        json.put("value",Float.parseFloat(strParam)*100);
                        GDTAction.logAction("PURCHASE", json);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // AppLog takes a whole amount, so "6.5" is rounded to 7. This event is skipped on
                // installs where charge reporting was disabled in Init.
                if (m_haveTeaSDK && !m_disableChargeReport)
                GameReportHelper.onEventPurchase(null,null,null,1,null,null,true,Math.round(Float.parseFloat(strParam)));
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission(Activity context) {
        Log.d(TAG, "checkAndRequestPermission: " + context);
        List<String> lackedPermission = new ArrayList<String>();
        // Only READ_PHONE_STATE is checked, so the list holds zero or one entry.
        if (!(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            if (m_haveGDT)
                GDTAction.logAction("START_APP");
        } else if (!m_askedPhoneState) {
            m_askedPhoneState = true;
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The grant result is delivered to the activity with request code 1024. START_APP is
            // logged on a later resume once the permission is granted.
            context.requestPermissions(requestPermissions, 1024);
        }
    }
}
