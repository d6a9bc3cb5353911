/*
 * Default XHADLifeCycle implementation that sends game events to two reporters, JHAliTj events and
 * XHTjUtils reports, sharing state through static XHBean fields. applicationInit must run first:
 * it keeps the Context that pay and submitRole use, and it loads package_id and game_id from
 * ad_data.xh. login and pay set XHBean.userId, submitRole copies it into role data, and exit and
 * logout clear it. Several calls start an oaid lookup while XHBean.oaid is empty. activeTj gathers
 * device details and sends a delayed activation report, and the Activity callbacks only log.
 */
package xh.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import org.json.JSONObject;

import xh.ad.bean.XHRegisterInfo;
import xh.ad.utils.XHTjUtils;
import xh.jh.base.bean.XHBean;
import xh.jh.base.http.XHHttpError;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;
import xh.jh.base.tj.JHAliTj;
import xh.jh.base.utils.XHDebugUtils;
import xh.jh.base.utils.XHFileUtils;
import xh.jh.base.utils.XHImeiUtil;
import xh.jh.base.utils.XHUtil;
import xh.jh.oaid.OaidUtils;

public class XHADBaseMethod implements XHADLifeCycle {
    private Context mContext;

    @Override
    public void applicationInit(Context context) {
        XHDebugUtils.i("投放SDKsuper applicationInit");
        this.mContext = context;
        JHAliTj.getInstance().init(context);
        //上报初始化接口
        JHAliTj.getInstance().startReport();
        //上报心跳数据
        JHAliTj.getInstance().heartReport();
        //部分参数初始化
        XHHttpError.getInstance().init(mContext);
        // The bytes are decoded with the platform default charset and parsed as JSON. A missing
        // key or bad text is caught below, and any key read before the failure stays set.
        String data = new String(XHFileUtils.readFile(context, "ad_data.xh"));
        try {
            JSONObject dataJson = new JSONObject(data);
            XHBean.package_id = dataJson.getString("package_id");
            XHBean.game_id = dataJson.getString("game_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void oncreateInit(Context context) {
        // Starts an oaid lookup only while XHBean.oaid is empty. It calls OaidUtils directly
        // rather than through getOaid, so it writes no log line.
        if (TextUtils.isEmpty(XHBean.oaid)) {
            OaidUtils.getOaid(context);
        }
    }

    @Override
    public void login(Context context, String userId) {
        XHDebugUtils.i("投放SDKlogin()");
        if(TextUtils.isEmpty(XHBean.oaid)){
            getOaid(context);
        }
        // XHBean.userId is the value that submitRole later writes into role data; exit and logout
        // reset it to an empty string.
        XHBean.userId = userId;
        //活跃数据上报
        JHAliTj.getInstance().eventReport("handle_report_login");

        XHTjUtils.loginReport(context, userId);
    }

    @Override
    public void register(Context context, XHRegisterInfo xhRegisterInfo) {
        XHDebugUtils.i("投放SDKregister()");
        if(TextUtils.isEmpty(XHBean.oaid)){
            getOaid(context);
        }
        XHDebugUtils.i("投放SDK注册上报");
        //活跃数据上报
        JHAliTj.getInstance().eventReport("handle_report_reg");

        // Only the user id of xhRegisterInfo goes to XHTjUtils, and unlike login, XHBean.userId is
        // not updated here.
        XHTjUtils.registerReport(context, xhRegisterInfo.getUserId());
    }

    /**
     * Uses mContext, so applicationInit must have run first. payChannel is not used here.
     */
    @Override
    public void pay(XHPayInfo xhPayInfo, String payChannel) {
        XHDebugUtils.i("投放SDK支付上报");
        if(TextUtils.isEmpty(XHBean.oaid)){
            getOaid(mContext);
        }

        // The payer's id replaces XHBean.userId, so a later submitRole reports the paying user.
        XHBean.userId = xhPayInfo.getUserId();
        //活跃数据上报
        JHAliTj.getInstance().eventReport("handle_report_pay");
        //支付计费上报
        XHTjUtils.payReport(mContext, xhPayInfo);
    }

    @Override
    public void exit() {
        XHBean.userId = "";
        XHDebugUtils.i("投放SDKexit()");
    }

    @Override
    public void submitRole(XHRoleData xhRoleData) {
        XHDebugUtils.i("投放SDKsubmitRole():" + xhRoleData.getUserId());

        // Data type 1 is sent as a role creation and 3 as a role update; any other type, including
        // 2, only logs. In both reported cases the role's user id is overwritten with
        // XHBean.userId, which is empty after exit or logout.
        if (xhRoleData.getDataType() == 1) {
            xhRoleData.setUserId(XHBean.userId);
            //角色信息上报
            XHTjUtils.roleCreateReport(mContext, xhRoleData);
        } else if (xhRoleData.getDataType() == 3) {
            xhRoleData.setUserId(XHBean.userId);
            //角色升级上报
            XHTjUtils.roleUpdateReport(mContext, xhRoleData);
        }
    }

    @Override
    public void logout(Activity activity) {
        XHDebugUtils.i("投放SDKlogout()");
        XHBean.userId = "";
    }

    @Override
    public void onStart(Activity activity) {
        XHDebugUtils.i("投放SDKonStart()");
    }

    @Override
    public void onRestart(Activity activity) {
        XHDebugUtils.i("投放SDKonRestart()");
    }

    @Override
    public void onResume(Activity activity) {
        XHDebugUtils.i("投放SDKonResume()");
    }

    @Override
    public void onPause(Activity activity) {
        XHDebugUtils.i("投放SDKonPause()");
    }

    @Override
    public void onStop(Activity activity) {
        XHDebugUtils.i("投放SDKonStop()");
    }

    @Override
    public void onDestroy(Activity activity) {
        XHDebugUtils.i("投放SDKonDestroy()");
    }

    @Override
    public String getPackage(Context context, String pkId) {
        // Returns null here; XHADMethod overrides both package lookups.
        return null;
    }

    @Override
    public String getPackageId(Context context) {
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        XHDebugUtils.i("投放SDKonNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XHDebugUtils.i("投放SDKonActivityResult()");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        XHDebugUtils.i("投放SDKonConfigurationChanged()");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XHDebugUtils.i("投放SDKonRequestPermissionsResult()");
    }

    private void getOaid(Context context) {
        XHDebugUtils.i("投放SDKgetOaid()");
        OaidUtils.getOaid(context);
    }

    /**
     * Reports the act event, collects device and app details into XHBean, then schedules the
     * activation report. new Handler() binds to the calling thread's Looper, so this must run on a
     * thread that has one, such as the main thread. The report then runs on that thread 3000 ms
     * later, after the XHBean fields above are already set.
     */
    public void activeTj(final Context context) {
        //活跃数据上报
        JHAliTj.getInstance().eventReport("handle_report_act");
        if (TextUtils.isEmpty(XHBean.oaid)) {
            getOaid(context);
        }
        XHDebugUtils.i("oaid:" + XHBean.oaid);

        XHBean.imei = XHImeiUtil.getImei1(context);//设备号1
        XHBean.imei2 = XHImeiUtil.getImei2(context);//设备号2
        XHBean.meid = XHImeiUtil.getMeid(context);//手机唯一标识码
        XHBean.package_name = context.getPackageName();//手机包名
        XHBean.android_id = XHUtil.getAndroidID(context);//手机id
        XHBean.device_os = XHUtil.getSystemModel();//手机型号
        XHBean.device_system = XHUtil.getSystemVersion();//anzhuo版本
        XHBean.device_factory = XHUtil.getDeviceBrand();//手机厂商
        XHBean.device_screen = XHUtil.getScreenSize(context);
        XHBean.app_version_code = XHUtil.getVersionCode(context);
        XHBean.app_version_name = XHUtil.getVerName(context);
        XHBean.net_work = XHUtil.isWifiOrMobile(context);

        XHDebugUtils.i("纯投放SDK激活上报");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                XHTjUtils.activeReport(context);
            }
        }, 3000);
    }
}
