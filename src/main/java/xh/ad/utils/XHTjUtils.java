/*
 * Posts event reports for activation, login, registration, payment, role creation and role
 * upgrade, each to its own fixed server endpoint. Every static method reads the ad_data.xh file
 * through XHFileUtils and puts its content under ad_data in a fresh map alongside the event's
 * fields. It then posts that map with an XHHttpClient whose callback only logs success or failure.
 * Registration and payment also write the user id into the static XHBean.userId, which outlives
 * the call. Activation is gated by a persisted boolean in XHSaveDataUtils, so it is posted at most
 * once while that stored flag stays true.
 */
package xh.ad.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import xh.jh.base.bean.XHBean;
import xh.jh.base.http.XHHttpCallback;
import xh.jh.base.http.XHHttpClient;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;
import xh.jh.base.utils.XHDebugUtils;
import xh.jh.base.utils.XHFileUtils;

public class XHTjUtils {

    /**
     * 激活上报.
     * <p>
     * 该方法去调用服务器web端.
     */
    public static void activeReport(Context context) {
        XHDebugUtils.i("activeReport()");

        // Returns early when the flag is already true, so a true isFirstAppActive stops every
        // later activation post.
        if (XHSaveDataUtils.getBoolean(context,"isFirstAppActive")) {
            XHDebugUtils.i("已经被激活过");
            return;
        }
        // The flag is written before the request is built, not in success. A failed request is
        // therefore still never sent again by a later call.
        XHDebugUtils.i("没有被激活过");

        //如果上报过直接不用上报
        XHSaveDataUtils.setBoolean(context,"isFirstAppActive",true);

        // The file content becomes the ad_data value. Every report method repeats this read, so
        // each post carries the file as it is at call time.
        String ad_data = new String(XHFileUtils.readFile(context,"ad_data.xh"));

        Map<String, Object> params = new HashMap<>();
        params.put("ad_data", ad_data);

        // The callbacks only log, so callers learn nothing about the outcome from this method.
        XHHttpCallback callback = new XHHttpCallback<String>() {

            @Override
            public void success(String info) {
                XHDebugUtils.i("投放上报:激活上报成功");
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                XHDebugUtils.e("投放上报:激活上报失败");
            }
        };

        XHHttpClient<String> post = new XHHttpClient<>();
        // Activation, registration, payment and role creation all pass setCount(2) and
        // setLocalSubmit(true). Login passes neither, and role upgrade passes
        // setLocalSubmit(false), so those two rely on the client's own settings for what these
        // control.
        post.setTag("激活接口")
                .setUrl("https://ad-server.example/api/report/act")
                .setCount(2)
                .setLocalSubmit(true)
                .setCallback(callback)
                .post(params, String.class);
    }


    /**
     * 登陆上报.
     * <p>
     * 该方法去调用服务器web端.
     */
    public static void loginReport(Context context, final String userId) {
        XHDebugUtils.i("loginReport()");
        // Unlike registration, login leaves XHBean.userId untouched. userId is put as given, and
        // HashMap accepts null.
        String ad_data = new String(XHFileUtils.readFile(context,"ad_data.xh"));

        Map<String, Object> params = new HashMap<>();
        params.put("ad_data", ad_data);
        params.put("user_id", userId);

        XHHttpCallback callback = new XHHttpCallback<String>() {
            @Override
            public void success(String info) {
                XHDebugUtils.i("投放上报:登录上报成功");
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                XHDebugUtils.e("投放上报:登录上报失败");
            }
        };

        XHHttpClient<String> post = new XHHttpClient<>();
        post.setTag("登录接口")
                .setUrl("https://ad-server.example/api/report/login")
                .setCallback(callback)
                .post(params, String.class);

    }

    /**
     * 注册上报.
     * <p>
     * 该方法去调用服务器web端.
     */
    public static void registerReport(Context context,final String userId) {
        XHDebugUtils.i("registerReport()");
        // Stored before the post, so XHBean.userId holds the latest registered user even if the
        // report fails.
        XHBean.userId = userId;
        String ad_data = new String(XHFileUtils.readFile(context,"ad_data.xh"));

        Map<String, Object> params = new HashMap<>();
        params.put("ad_data", ad_data);
        params.put("user_id", userId);

        XHHttpCallback callback = new XHHttpCallback<String>() {
            @Override
            public void success(String info) {
                XHDebugUtils.i("投放上报:注册上报成功");
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                XHDebugUtils.e("投放上报:注册上报失败");
            }
        };
        XHHttpClient<String> post = new XHHttpClient<>();
        post.setTag("注册接口")
                .setCount(2)
                .setLocalSubmit(true)
                .setUrl("https://ad-server.example/api/report/reg")
                .setCallback(callback)
                .post(params, String.class);
    }

    /**
     * 支付上报.
     * <p>
     * 该方法去调用服务器web端.
     */
    public static void payReport(Context context,XHPayInfo payInfo) {
        // payInfo.toString() is called first, so a null payInfo throws here before anything is
        // read or sent.
        XHDebugUtils.i("payReport:" + payInfo.toString());
        String ad_data = new String(XHFileUtils.readFile(context,"ad_data.xh"));

        String userId = payInfo.getUserId();
        String tradeNo = payInfo.getTradeNo();
        String amount = payInfo.getAmount();
        String goodsName = payInfo.getGoodsName();
        String goodsId = payInfo.getGoodsId();
        String serverId = payInfo.getServerId();
        String serverName = payInfo.getServerName();
        String roleId = payInfo.getRoleId();
        String roleName = payInfo.getRoleName();
        String roleLevel = payInfo.getRoleLevel();

        // Registration and payment are the only two reports here that overwrite XHBean.userId. A
        // payment for another user replaces the registered one.
        XHBean.userId = payInfo.getUserId();
        Map<String, Object> params = new HashMap<>();
        params.put("ad_data", ad_data);
        params.put("user_id", userId);
        params.put("trade_no", tradeNo);
        params.put("amount", amount);
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        params.put("role_id",roleId);
        params.put("role_name", roleName);
        // Goods type from XHPayInfo is never read, so it is not among the posted keys. role_level
        // stays the string the caller set.
        params.put("role_level", roleLevel);

        params.put("server_id", serverId);
        params.put("server_name", serverName);

        XHHttpCallback callback = new XHHttpCallback<String>() {
            @Override
            public void success(String info) {
                XHDebugUtils.i("投放上报:支付上报成功");
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                XHDebugUtils.e("投放上报:支付上报失败");
            }
        };
        XHHttpClient<String> post = new XHHttpClient<>();
        post.setTag("支付接口")
                .setCount(2)
                .setLocalSubmit(true)
                .setUrl("https://ad-server.example/api/report/pay")
                .setCallback(callback)
                .post(params, String.class);
    }

    /**
     * 创建角色上报
     * <p>
     * 该方法去调用服务器web端.
     */
    public static void roleCreateReport(Context context,XHRoleData roleData) {
        // The user id comes from the role data, not from XHBean.userId, so the caller must set it
        // on XHRoleData. The roles built in XHMainActivity set none.
        String userId = roleData.getUserId();
        String roleId = roleData.getRoleId();
        String roleName = roleData.getRoleName();
        String serverId = roleData.getServerId();
        String serverName = roleData.getServerName();

        String ad_data = new String(XHFileUtils.readFile(context,"ad_data.xh"));

        Map<String, Object> params = new HashMap<>();
        params.put("ad_data", ad_data);
        params.put("user_id", userId);

        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("server_id", serverId);
        // There is no role_level key here; creation reports only identity and server fields.
        params.put("server_name", serverName);

        XHHttpCallback callback = new XHHttpCallback<String>() {
            @Override
            public void success(String info) {
                XHDebugUtils.i("投放上报:创角上报成功");
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                XHDebugUtils.e("投放上报:创角上报失败");
            }
        };
        XHHttpClient<String> post = new XHHttpClient<>();
        post.setTag("创角接口")
                .setLocalSubmit(true)
                .setCount(2)
                .setUrl("https://ad-server.example/api/report/role_create")
                .setCallback(callback)
                .post(params, String.class);
    }

    /**
     * 升级角色上报
     * <p>
     * 该方法去调用服务器web端.
     */
    public static void roleUpdateReport(Context context,XHRoleData roleData) {
        String userId = roleData.getUserId();
        String roleId = roleData.getRoleId();
        String roleName = roleData.getRoleName();
        int roleLevel = roleData.getRoleLevel();
        String serverId = roleData.getServerId();
        String serverName = roleData.getServerName();

        String ad_data = new String(XHFileUtils.readFile(context,"ad_data.xh"));

        Map<String, Object> params = new HashMap<>();
        params.put("ad_data", ad_data);
        params.put("user_id",userId);

        params.put("role_id", roleId);
        params.put("role_name", roleName);
        // roleLevel is an int and is boxed to Integer in the Object-valued map, whereas payReport
        // sends role_level as a String.
        params.put("role_level", roleLevel);
        params.put("server_id", serverId);
        params.put("server_name", serverName);

        XHHttpCallback callback = new XHHttpCallback<String>() {
            @Override
            public void success(String info) {
                XHDebugUtils.i("投放上报:升级上报成功");
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                XHDebugUtils.e("投放上报:升级上报失败");
            }
        };
        XHHttpClient<String> post = new XHHttpClient<>();
        post.setTag("升级接口")
                .setLocalSubmit(false)
                .setUrl("https://ad-server.example/api/report/role_upgrade")
                .setCallback(callback)
                .post(params, String.class);
    }

    /**
     * Returns seconds since the epoch as decimal text. The integer division drops the
     * milliseconds, so 1234567 ms gives "1234".
     */
    public static String getTimeStamp() {
        return Long.toString(System.currentTimeMillis() / 1000L);
    }

}
