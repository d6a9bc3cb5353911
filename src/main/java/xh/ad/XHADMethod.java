/*
 * Singleton that adds ByteDance AppLog reporting on top of XHADBaseMethod. applicationInit runs
 * the base setup, then marks the channel and replaces XHBean.package_id with the id from
 * HumeSDK.getChannel, falling back to the value read from ad_data.xh. oncreateInit(Activity)
 * starts AppLog from the same file, settles the oaid and triggers the activation report. register
 * and pay send a GameReportHelper event before delegating to the base class. login and submitRole
 * only add logging, and the remaining callbacks log without delegating.
 */
package xh.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.bdtracker.x3;
import com.bytedance.hume.readapk.HumeSDK;

import org.json.JSONException;
import org.json.JSONObject;

import xh.ad.bean.XHRegisterInfo;
import xh.jh.base.bean.XHBean;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;
import xh.jh.base.tj.JHAliTj;
import xh.jh.base.utils.XHDebugUtils;
import xh.jh.base.utils.XHFileUtils;
import xh.jh.oaid.OaidUtils;

public class XHADMethod extends XHADBaseMethod implements XHADLifeCycle {
    private XHADMethod() {
    }

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static XHADMethod mInstance;

    public static XHADMethod getInstance() {
        if (mInstance == null) {
            mInstance = new XHADMethod();
        }
        return mInstance;
    }

    @Override
    public String getPackageId(Context context) {
        XHDebugUtils.i("getPackageId");
        // A non-empty channel from HumeSDK wins. When it is empty, XHBean.package_id is returned
        // as it was last set.
        String pkId = HumeSDK.getChannel(context);
        if (TextUtils.isEmpty(pkId)) {
            XHDebugUtils.i("头条包id为空");
            pkId = XHBean.package_id;
        }
        XHDebugUtils.i("最终包id=" + pkId);
        return pkId;
    }


    @Override
    public String getPackage(Context context, String defPackageId) {
        // Makes the same choice as getPackageId, but the fallback is the caller's defPackageId;
        // for example, an empty channel with defPackageId "1001" returns "1001".
        String pkId = HumeSDK.getChannel(context);
        String finalId = defPackageId;
        if (TextUtils.isEmpty(pkId)) {
            XHDebugUtils.e("头条包id为空");
        } else {
            finalId = pkId;
        }
        XHDebugUtils.i("最终包id=" + finalId);
        return finalId;
    }

    @Override
    public void applicationInit(Context context) {
        // super runs first, so XHBean.package_id already holds the ad_data.xh value when
        // getPackageId falls back to it.
        super.applicationInit(context);
        XHBean.channel_package = "toutiao";
        XHBean.package_id = getPackageId(context);
        XHBean.channel_version = "6.10.1";
        OaidUtils.initOaid();
    }

    /**
     * Takes an Activity, so it overloads rather than overrides oncreateInit(Context); a call
     * through XHADLifeCycle with a Context reaches only the base oaid check. The Activity is
     * passed to AppLog.init both as the context and as the third argument.
     */
    public void oncreateInit(Activity context) {
        XHDebugUtils.i("投放 oncreateInit");
        XHDebugUtils.i("头条SDK初始化");
        // app_id and app_channel must both be present. If either is missing, the JSONException
        // skips AppLog.init, but the oaid step and the activation report below still run.
        String data = new String(XHFileUtils.readFile(context, "ad_data.xh"));
        XHDebugUtils.i("投放参数:" + data);
        try {
            JSONObject dataJson = new JSONObject(data);
            String appId = dataJson.getString("app_id");
            String appChannel = dataJson.getString("app_channel");
            InitConfig config = new InitConfig(appId, appChannel);
            config.setUriConfig(0);
            config.setImeiEnable(true); // 获取imei信息
            config.setAutoTrackEnabled(true);
            config.setLogEnable(true);
            AppLog.setEncryptAndCompress(true);
            config.setLogger((str, throwable) -> XHDebugUtils.i("头条日志:" + str));
            config.setEnablePlay(true);
            config.setAutoStart(true);

            XHDebugUtils.i("头条初始化前：oaid:" + XHBean.oaid);
            AppLog.init(context, config, context);
        } catch (JSONException e) {
            XHDebugUtils.e("error:" + e.toString());
            e.printStackTrace();
        }
        // When x3.l is non-empty after init, its value is copied into XHBean.oaid; otherwise
        // OaidUtils is asked for the oaid.
        if (TextUtils.isEmpty(x3.l)) {
            XHDebugUtils.e("头条拿不到");
            OaidUtils.getOaid(context);
        } else {
            XHDebugUtils.i("头条拿到oaid:" + x3.l);
            XHBean.oaid = x3.l;
        }
        // 游戏初始化
        JHAliTj.getInstance().eventReport("init");
        // activeTj runs after the oaid step, so it logs whatever XHBean.oaid holds at that point.
        activeTj(context);
    }

    @Override
    public void login(Context context, String userId) {
        Log.d("xh_debug", "投放 login被调用");
        super.login(context, userId);
    }

    @Override
    public void register(Context context, XHRegisterInfo xhRegisterInfo) {
        XHDebugUtils.i("投放 register:" + xhRegisterInfo.toString());
        // Sent to GameReportHelper before the base class does its own reports.
        GameReportHelper.onEventRegister(xhRegisterInfo.getRegisterType(), xhRegisterInfo.isSuccess());
        super.register(context, xhRegisterInfo);
    }

    @Override
    public void pay(XHPayInfo xhPayInfo, String payChannel) {
        XHDebugUtils.i("投放 pay");
        if (xhPayInfo == null) {
            XHDebugUtils.e("错误:xhPayInfo为null");
            return;
        }
        // The goods name fills both name arguments, and the count is always 1. getAmount() is
        // rounded to a whole amount ("6.5" gives 7). A value such as "" makes parseFloat throw, and
        // super.pay is then not reached.
        GameReportHelper.onEventPurchase(xhPayInfo.getGoodsName(), xhPayInfo.getGoodsName()
                , xhPayInfo.getGoodsId(), 1, payChannel, "￥", true, Math.round(Float.parseFloat(xhPayInfo.getAmount())));

        XHDebugUtils.i("支付上报成功:" + xhPayInfo.toString());
        super.pay(xhPayInfo, payChannel);
    }

    @Override
    public void exit() {
        // Does not call super, so XHBean.userId keeps its value; the same holds for logout.
        XHDebugUtils.i("投放 exit");
    }

    @Override
    public void submitRole(XHRoleData xhRoleData) {
        XHDebugUtils.i("投放 submitRole");
        super.submitRole(xhRoleData);
    }

    @Override
    public void logout(Activity activity) {
        XHDebugUtils.i("投放 logout");
    }

    @Override
    public void onStart(Activity activity) {
        XHDebugUtils.i("投放 onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        XHDebugUtils.i("投放 onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        XHDebugUtils.i("投放 onResume:" + activity.getLocalClassName());
    }

    @Override
    public void onPause(Activity activity) {
        XHDebugUtils.i("投放 onPause:" + activity.getLocalClassName());
    }

    @Override
    public void onStop(Activity activity) {
        XHDebugUtils.i("投放 onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        XHDebugUtils.i("投放 onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        XHDebugUtils.i("投放 onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XHDebugUtils.i("投放 onActivityResult");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        XHDebugUtils.i("投放 onConfigurationChanged");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XHDebugUtils.i("投放 onRequestPermissionsResult");
    }
}
