/*
 * Connects the game's platform layer to DodSDKApi and to optional ad and attribution SDKs
 * (XHADMethod, BaiduAction, GismSDK). initWithInstance reads the app's meta-data and sets the
 * flags that decide which optional SDKs are used. It also registers login and pay callbacks that
 * send results back to the game through PlatformInterface. Game requests such as login, logout,
 * pay and exit are posted to the UI thread, and activity lifecycle events are passed on to each
 * enabled SDK. DealMessage turns numbered game messages into payment, role, level-up and
 * registration reports. Every method uses the static mContext and the flags, so initWithInstance
 * must run first.
 */
package com.galrodex.thirdPlatform;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformConfig;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.report.DodReportHelper;
import com.galrodex.report.ReportType;
import com.galrodex.utils.DodLog;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xh.ad.XHADMethod;
import xh.ad.bean.XHRegisterInfo;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;

/**
 * Each call into an optional SDK is guarded by its m_have flag, so an SDK that is turned off in
 * the meta-data is never touched.
 */
public class ThirdPlatform implements IThirdPlatform {

    /**
     * Static, so it is shared by every instance of this class. It is set only in initWithInstance,
     * and the other methods use it without a null check.
     */
    static Activity mContext;

    private boolean m_haveTeaSDK = false;

    private Boolean m_haveGDT = false;

    /**
     * Filled from the DodAppId meta-data inside the init Runnable, and returned to the game in
     * each login result.
     */
    private String mAppid;

    /**
     * Reset to "1" at the start of every submitRole call, so a level from an earlier call never
     * carries over.
     */
    private String mRoleLevel = "1";

    /**
     * Empty until the first login success. Pay and register reports sent before that carry an
     * empty user id.
     */
    private String mUin = "";

    private Boolean m_disableChargeReport = false;

    /**
     * Guards the GismSDK calls in onDestroy and DealMessage.
     */
    private boolean m_haveUC = false;

    /**
     * Read from the boolean manifest meta-data key haveXHAD. A missing key reads as false.
     */
    private boolean m_haveXHAD = false;

    /**
     * True only when both Baidu meta-data strings are non-empty. It guards BaiduAction in
     * onResume, DealMessage and the permission callback.
     */
    private boolean m_haveBAIDU = false;

    /**
     * Never cleared, so the phone-state permission dialog appears at most once for the life of
     * this object.
     */
    private boolean m_askedPhoneState = false;

    @Override
    public void initWithInstance(Activity instance, Bundle savedInstanceState) {
        DodSdkLogger.d("DodSDK", getChannelName() + "init");
        mContext = instance;

        try {
            // runOnUiThread runs the Runnable at once when called on the UI thread and otherwise
            // only posts it. m_haveXHAD is set inside the Runnable, so the oncreateInit check
            // below sees true only if this method was called on the UI thread.
            instance.runOnUiThread(new Runnable() {
                public void run() {
                    Bundle metaData = PlatformConfig.GetMetaData();
                    mAppid = PlatformInterface.readMetaString(metaData, "DodAppId");
                    String baidu_user_action_set_id = PlatformInterface.readMetaString(metaData, "BAIDU_USER_ACTION_SET_ID");
                    String baidu_app_secret_key = PlatformInterface.readMetaString(metaData, "BAIDU_APP_SECRET_KEY");

                    // If either value is empty, BaiduAction stays off and no permission request,
                    // purchase or register action is sent to it.
                    if (!TextUtils.isEmpty(baidu_user_action_set_id) && !TextUtils.isEmpty(baidu_app_secret_key))
                    {
                        Log.d(DodLog.TAG, "m_haveBAIDU ");
                        m_haveBAIDU = true;
                        // Privacy consent is set before any other BaiduAction call in this class.
                        BaiduAction.setPrivacyStatus(1);
                    }

                    try {
                        // Reads the manifest meta-data Bundle from PackageManager, not from
                        // PlatformConfig, which is where the Baidu keys came from.
                        ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                        m_haveXHAD = info.metaData.getBoolean("haveXHAD");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // One call registers the init, login and pay callbacks. Login and pay results
                    // arrive only through these callbacks, never as return values.
                    DodSDKApi.init(mContext, mAppid, false, new DodInitCallback() {
                        @Override
                        public void onInitSuccess() {
                            DodSdkLogger.d("DodSDK", getChannelName() + "onInitSuccess");
                        }

                        @Override
                        public void onInitFailure(String error) {
                            DodSdkLogger.d("DodSDK", getChannelName() + "onInitFailure: " + error);
                        }
                    }, new DodLoginCallback() {
                        @Override
                        public void onLoginSuccess(DodSDKUser user, Object extra) {
                            DodSdkLogger.d("DodSDK", getChannelName() + "onLoginSuccess");
                            try {
                                // mUin is stored before the XHAD login and the report. Their
                                // exceptions are caught here, so the token is still sent to the
                                // game below.
                                mUin = user.getUin();
                                if (m_haveXHAD) {
                                    XHADMethod.getInstance().login(mContext, mUin);
                                }
                                DodSDKApi.shushuDataReport("dod_event_sdk_callback_succ");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The game gets the session token together with the app id. A
                            // JSONException only leaves a field out, and the result is still sent.
                            JSONObject result = new JSONObject();
                            try {
                                result.put("token", user.getToken());
                                result.put("appid", mAppid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            PlatformInterface.onLoginSuccess(result);
                        }

                        @Override
                        public void onLoginCancell(Object extra) {
                            DodSdkLogger.d("DodSDK", getChannelName() + "onLoginCancell");
                        }

                        @Override
                        public void onLoginFail(Object extra) {
                            DodSdkLogger.d("DodSDK", getChannelName() + "onLoginFail");
                            JSONObject result = new JSONObject();
                            try {
                                // A failed login goes to the game as a cancel with code -2. A user
                                // cancel, handled above, only writes a log and sends nothing to
                                // the game.
                                result.put("code", -2);
                                result.put("msg", "登录失败");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            PlatformInterface.onLoginCancel(result);
                        }

                        @Override
                        public void onLogout(Object extra) {
                            DodSdkLogger.d("DodSDK", getChannelName() + "onLogout");
                            // Order: the XHAD logout, then a role record with data type 5, then
                            // the game is told. The XHAD steps run only when the flag is set.
                            if (m_haveXHAD) {
                                XHADMethod.getInstance().logout(mContext);
                                submitRole(5);
                            }
                            PlatformInterface.PlatformToGameLogout();
                        }
                    }, new DodPayCallback() {
                        @Override
                        public void onPaySuccess(String extraInfo) {
                            DodSdkLogger.d("DodSDK", getChannelName() + "onPaySuccess");
                            try {
                                // extraInfo must be a JSON object string. If it is not, the game
                                // still gets onPaySuccess, but with null.
                                JSONObject result = new JSONObject(extraInfo);
                                PlatformInterface.onPaySuccess(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                PlatformInterface.onPaySuccess(null);
                            }
                        }

                        @Override
                        public void onPayCancel(String extraInfo) {
                            DodSdkLogger.d("DodSDK", getChannelName() + "onPayCancel:" + extraInfo);
                            // A user cancel sends -1. doSdkPay sends -2 when the pay call itself
                            // throws.
                            PlatformInterface.onPayCancel(-1);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If initWithInstance was called off the UI thread, this runs before the posted init
        // Runnable.
        DodReportHelper.getInstance().Init(mContext);

        if (m_haveXHAD) {
            XHADMethod.getInstance().oncreateInit(mContext);
        }
    }

    @Override
    public int login() {
        DodSdkLogger.d("DodSDK", getChannelName() + "login");
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    DodSDKApi.login(mContext, "test");
                } catch (Exception e) {
                    e.printStackTrace();
                    JSONObject desc = new JSONObject();
                    try {
                        desc.put("desc", "LOGIN_FAIL");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    PlatformInterface.onLoginCancel(desc);
                }
            }
        });
        return 1;
    }

    @Override
    public void GameToPlatformLogout() {
        DodSdkLogger.d("DodSDK", getChannelName() + "GameToPlatformLogout");
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    DodSDKApi.logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void doSdkPay(final String productId, final String productName, final String orderId, final int counts, final float price, final String extInfo) {
        DodLog.d(DodLog.TAG, getChannelName() + "pay");
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject infoJson = new JSONObject();
                    infoJson.put("app_order_id", orderId);
                    infoJson.put("product_id", productId);
                    // Float to string by concatenation: 6f becomes "6.0" and 0.5f becomes "0.5".
                    // product_number stays numeric.
                    infoJson.put("price", "" + price);
                    infoJson.put("product_name", productName);
                    infoJson.put("product_number", counts);
                    infoJson.put("extra_info", extInfo);
                    DodSDKApi.pay(mContext, infoJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    PlatformInterface.onPayCancel(-2);
                }
            }
        });
    }

    @Override
    public void onStart() {
        Log.e("dodsdk", "onStart");
        if (m_haveXHAD) {
            XHADMethod.getInstance().onStart(mContext);
        }
    }

    @Override
    public void onStop() {
        if (m_haveXHAD) {
            XHADMethod.getInstance().onStop(mContext);
        }
    }

    @Override
    public void onDestroy() {
        if (m_haveUC) {
            GismSDK.onExitApp();
        }
        if (m_haveXHAD) {
            XHADMethod.getInstance().onDestroy(mContext);
        }
    }

    @Override
    public void onResume() {
        Log.d(DodLog.TAG, "onResume: " + mContext);

        DodReportHelper.getInstance().onResume(mContext);

        DodSDKApi.onResume(mContext);

        if (m_haveXHAD) {
            XHADMethod.getInstance().onResume(mContext);
        }

        if (m_haveBAIDU)
        {
            // From API 23, READ_PHONE_STATE is granted at run time. Below that it is granted at
            // install, so BaiduAction can be started at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 在Android 6.0上，为获取手机状态权限，需要动态请求
                checkAndRequestPermission();
            } else {
                initBaiDuAct();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            initBaiDuAct();
        } else if (!m_askedPhoneState) {
            // Asked once: a refused permission is not asked for again on every resume.
            m_askedPhoneState = true;
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 is the same code that initBaiDuAct passes to BaiduAction, so both
            // paths report the same request.
            mContext.requestPermissions(requestPermissions, 1024);
        }
    }

    // 初始化百度JY
    private void initBaiDuAct() {
        // When the permission is already held, BaiduAction gets a result that says it was granted,
        // under code 1024, as if a dialog had just been answered. No real dialog is shown.
        if (m_haveBAIDU)
        {
            String[] perms = new String[]{Manifest.permission.READ_PHONE_STATE};
            int[] grantRes = new int[]{PackageManager.PERMISSION_GRANTED};
            BaiduAction.onRequestPermissionsResult(1024, perms, grantRes);
        }
    }

    @Override
    public void onPause() {
        // Pause is passed to the report helper always, and to XHADMethod only when the flag is
        // set.
        Log.d(DodLog.TAG, "onPause: ");
        DodReportHelper.getInstance().onPause(mContext);
        if (m_haveXHAD) {
            XHADMethod.getInstance().onPause(mContext);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRestart() {
        if (m_haveXHAD) {
            XHADMethod.getInstance().onRestart(mContext);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (m_haveXHAD) {
            XHADMethod.getInstance().onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (m_haveXHAD) {
            XHADMethod.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (m_haveXHAD) {
            XHADMethod.getInstance().onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (m_haveXHAD) {
            XHADMethod.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (!m_haveBAIDU)
        {
            return;
        }
        // 读取设备唯一标识码
        for (int i = 0; i < permissions.length; ++i)
        {
            if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE))
            {
                BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
    }

    @Override
    public boolean supportSwitchAccount() {
        return true;
    }

    @Override
    public boolean quickLogin() {
        return false;
    }

    @Override
    public void preventIndulge() {
    }

    /**
     * Reads the role from PlatformInterface at call time and sends it to XHADMethod. This method
     * does not check m_haveXHAD; each caller does. Data types used: 1 role login, 2 enter game, 3
     * level up, 5 logout. For example, a getLevel result of "" sends level 1, and "42" sends 42.
     */
    public void submitRole(int dataType) {
        String roleId = PlatformInterface.getRoleID();
        String roleName = PlatformInterface.getRoleName();
        mRoleLevel = "1";
        String levelStr = PlatformInterface.getLevel();
        if (!IsStringEmpty(levelStr)) {
            mRoleLevel = levelStr;
        }
        String zoneId = PlatformInterface.getAreaID();
        String zoneName = PlatformInterface.getAreaName();
        String vipLev = PlatformInterface.getVipLv();

        XHRoleData roleData = new XHRoleData();
        roleData.setRoleId(roleId);
        roleData.setRoleName(roleName);
        // A non-numeric level or VIP string makes Integer.valueOf throw NumberFormatException.
        // Nothing in this method catches it, so it reaches the caller. An empty VIP level is 0.
        roleData.setRoleLevel(Integer.valueOf(mRoleLevel));
        roleData.setServerId(zoneId);
        roleData.setServerName(zoneName);
        // Example: vipLev null or "" sends VIP 0, and "3" sends 3.
        roleData.setVip(IsStringEmpty(vipLev) ? 0 : Integer.valueOf(vipLev));
        roleData.setDataType(dataType);
        XHADMethod.getInstance().submitRole(roleData);
    }

    @Override
    public void DealMessage(int msgId, String msg) {
        switch (msgId) {
            case 1000: {
                DodSdkLogger.d("DodSDK", "PDTCustomData:" + msg);
                // If msg is not valid JSON, both the bind-phone part and the event part below are
                // skipped.
                JSONObject custom = null;
                try {
                    custom = new JSONObject(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
                try {
                    // A missing CustomDataType key throws and is caught below, and the
                    // event_shushu part still runs. So one message may carry either key or both.
                    String customDataType = custom.getString("CustomDataType");
                    if (customDataType != null) {
                        if (customDataType.equals("BindPhoneNum")) {
                            String strShowSdkUI = custom.getString("ShowSDKUI");
                            String strIsReBind = custom.getString("IsReBind");
                            // Each flag is true only for the exact string "1". The phone number
                            // comes back at once and is sent to the game as PhoneNum in
                            // OnShowBindPhoneNumReward.
                            String iphoneNum = DodSDKApi.checkBindMob(strShowSdkUI.equals("1"), strIsReBind.equals("1"));
                            DodSdkLogger.d("DodSDK", getChannelName() + "iphoneNum:" + iphoneNum);
                            JSONObject jsObj = new JSONObject();
                            try {
                                jsObj.put("PhoneNum", iphoneNum);
                                DodSdkLogger.d("DodSDK", getChannelName() + "PhoneNum:" + iphoneNum);
                                PlatformInterface.sendU3dMessage("OnShowBindPhoneNumReward", jsObj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // A missing event_shushu key throws a JSONException, which is caught, and no
                    // report is sent. An empty name is also skipped.
                    String eventName = custom.getString("event_shushu");
                    if (!TextUtils.isEmpty(eventName) && eventName != null) {
                        eventName = custom.getString("event_shushu");
                        try {
                            DodSDKApi.shushuDataReport(eventName);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 18: // MSG_PAYSUCCESS
            {
                // Message 18, payment success. Each report below parses msg again inside its own
                // try, so a JSONException in one does not stop the others.
                if (m_haveUC) {
                    try {
                        JSONObject jsonObj = new JSONObject(msg);
                        float price = Float.parseFloat(jsonObj.getString("Price"));

                        GismSDK.onEvent(GismEventBuilder.onPayEvent()
                                .isPaySuccess(true)
                                .payAmount(price)  // 交易金额
                                .build());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    JSONObject jsonObj = new JSONObject(msg);
                    String price = jsonObj.getString("Price");
                    // The Price string is passed to the report helper unchanged.
                    DodReportHelper.getInstance().ReportEvents(ReportType.PaySuccess, price);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (m_haveBAIDU)
                {
                    try {
                        JSONObject optionsObject = new JSONObject(msg);
                        JSONObject customValuesObject = new JSONObject();
                        // Price is sent in hundredths. Example: "6" gives 6.0 × 100 = 600.0, and
                        // "0.5" gives 50.0.
                        customValuesObject.put("purchase_money", Float.parseFloat(optionsObject.getString("Price")) * 100);
                        BaiduAction.logAction("PURCHASE", customValuesObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (m_haveXHAD) {
                    try {
                        String roleId = PlatformInterface.getRoleID();
                        String roleName = PlatformInterface.getRoleName();
                        String level = PlatformInterface.getLevel();
                        String zoneId = PlatformInterface.getAreaID();
                        String zoneName = PlatformInterface.getAreaName();

                        // Role data is read at the moment the message arrives. Price, GoodID,
                        // GoodName and OrderID are all required, and a missing one drops this
                        // report. The goods type "gift" and channel "wechat" are fixed.
                        JSONObject optionsObject = new JSONObject(msg);
                        String amount = optionsObject.getString("Price");
                        String goodsId = optionsObject.getString("GoodID");
                        String goodsName = optionsObject.getString("GoodName");
                        String tradeNo = optionsObject.getString("OrderID");

                        XHPayInfo payInfo = new XHPayInfo();
                        payInfo.setUserId(mUin);
                        payInfo.setTradeNo(tradeNo);
                        payInfo.setAmount(amount);
                        payInfo.setGoodsType("gift");
                        payInfo.setGoodsId(goodsId);
                        payInfo.setGoodsName(goodsName);
                        payInfo.setServerId(zoneId);
                        payInfo.setServerName(zoneName);
                        payInfo.setRoleId(roleId);
                        payInfo.setRoleName(roleName);
                        payInfo.setRoleLevel(level);
                        XHADMethod.getInstance().pay(payInfo, "wechat");
                    } catch (Exception ex) {
                        // pay report failures are ignored
                    }
                }
                break;
            }
            case 11: // MSG_ROLE_LOGIN
            {
                // Message 11, role login. It sends a GismSDK role event and an XHAD role record
                // with type 1.
                if (m_haveUC) {
                    GismSDK.onEvent(GismEventBuilder.onRoleEVent()
                            .build());
                }
                if (m_haveXHAD) {
                    submitRole(1);
                }

                break;
            }

            case 12: // MSG_ROLE_ENTER_GAME
            {
                // Runs whatever the flags are. Only the area name, not the area id, is sent to
                // DodSDKApi.
                DodSDKApi.submitRoleInfo(PlatformInterface.getRoleID(),
                        PlatformInterface.getRoleName(),
                        PlatformInterface.getAreaName());
                if (m_haveXHAD) {
                    submitRole(2);
                }
                break;
            }
            case 20:
                // Message 20, auth info. channelname is read only to require the key; if it is
                // missing, the register reports are skipped. Equal times count as a new account:
                // authtime 100 and createtime "100" send the register events, and 100 against "90"
                // does not.
                try {
                    JSONObject jsonObj = new JSONObject(msg);
                    jsonObj.getString("channelname");
                    int authtime = jsonObj.getInt("authtime");
                    int createtime = Integer.parseInt(jsonObj.getString("createtime"));
                    if (authtime == createtime) {
                        if (m_haveXHAD) {
                            XHRegisterInfo xhRegisterInfo = new XHRegisterInfo();
                            xhRegisterInfo.setRegisterType("dm");
                            xhRegisterInfo.setSuccess(true);
                            xhRegisterInfo.setUserId(mUin);
                            XHADMethod.getInstance().register(mContext, xhRegisterInfo);
                        }

                        if (m_haveBAIDU) {
                            BaiduAction.logAction("REGISTER");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The AuthSuccess report with the raw msg is sent even when parsing above failed.
                Log.d(DodLog.TAG, "DealMessage: PDTAuthInfo");
                DodReportHelper.getInstance().ReportEvents(ReportType.AuthSuccess, msg);
                break;
            case 5:// MSG_SDK_ROLELEVELUP
            {
                // Message 5, level up. Both reports read the current level from PlatformInterface
                // and are skipped when it is empty.
                if (m_haveUC) {
                    String strLev = PlatformInterface.getLevel();
                    if (!TextUtils.isEmpty(strLev)) {
                        Log.d(DodLog.TAG, "DealMessage: " + strLev);
                        GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                                .level(Integer.parseInt(strLev))
                                .build());
                    }
                }
                if (m_haveXHAD) {
                    String strLev = PlatformInterface.getLevel();
                    if (!TextUtils.isEmpty(strLev)) {
                        submitRole(3);
                    }
                }
                break;
            }
            case 13:
            {
                break;
            }
            case 3:
            {
                break;
            }
            case 16: // PDTExitGame
            {
                // Message 16, game exit. All DodSDKApi resources are freed on the UI thread, and
                // an exception there is only printed.
                DodSdkLogger.d("DodSDK", getChannelName() + "PDTExitGame");
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            DodSDKApi.freeAll();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
            case 17:
            {
                // Message 17 carries a pay URL, which is only logged.
                DodSdkLogger.d("DodSDK", "mPayUrl:" + msg);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void reqSpringGameFBAct(int payMoney, boolean isSus) {

    }

    @Override
    public String getSdkCountryInfo() {
        return null;
    }

    @Override
    public void initThirdSdk() {
    }

    @Override
    public int exitGame() {
        DodSdkLogger.d("DodSDK", getChannelName() + "exitGame");
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if (m_haveXHAD) {
                    XHADMethod.getInstance().exit();
                }

                PlatformInterface.OnPlatformExit(true);
            }
        });
        return 1;
    }

    @Override
    public String getChannelName() {
        return "dodsdk_v2";
    }

    @Override
    public void attachBaseContext(Context newBase) {
    }

    /**
     * Only null and "" count as empty. A string of spaces such as " " counts as non-empty.
     */
    private boolean IsStringEmpty(String str) {
        if (str == null || str.isEmpty()) {
            return true;
        }
        return false;
    }
}
