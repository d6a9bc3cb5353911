/*
 * Drives the XHADMethod singleton from an activity. onCreate initialises it with the activity, and
 * each public handler builds fixed sample data and passes it on for register, pay, login, logout,
 * exit, role submission and package id lookup. Three more handlers POST an empty parameter map to
 * one test endpoint; they differ only in the type query value and the tag, and each shows its
 * outcome through toast. Every handler takes a single View, the signature Android requires for
 * methods named in a layout's onClick attribute.
 */
package xh.ad.module;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import xh.ad.XHADMethod;
import xh.ad.bean.XHRegisterInfo;
import xh.jh.base.http.XHHttpCallback;
import xh.jh.base.http.XHHttpClient;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;
import xh.jh.base.utils.XHDebugUtils;

public class XHMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xh_activity_main);

        // Runs after setContentView, so the singleton is set up with an activity that already has
        // its layout. The handlers below reuse the same getInstance() object.
        XHADMethod.getInstance().oncreateInit(this);
    }



    //注册
    public void register(View view) {
        XHRegisterInfo registerInfo = new XHRegisterInfo();
        // Sample values: registration is always reported as a success, for user 123123 with type
        // xh.
        registerInfo.setRegisterType("xh");
        registerInfo.setSuccess(true);
        registerInfo.setUserId("123123");

        XHADMethod.getInstance().register(this,registerInfo);
    }

    //支付
    public void pay(View view) {

        XHPayInfo payInfo = new XHPayInfo();
        payInfo.setUserId("1111");
        payInfo.setTradeNo("213312");
        // The amount is a string and goes to the SDK as is, together with the channel string
        // alipay passed below.
        payInfo.setAmount("6");
        payInfo.setGoodsType("gift");
        payInfo.setGoodsId("goodsIdtest");
        payInfo.setGoodsName("龙途币");
        payInfo.setServerId("110");
        payInfo.setServerName("示例服");
        payInfo.setRoleId("1010101");
        payInfo.setRoleName("示例亨少");
        payInfo.setRoleLevel("12");

        XHADMethod.getInstance().pay(payInfo,"alipay");

    }

    //退出
    public void exit(View view) {
        //将需要退出的操作放在这个调用前面
        XHADMethod.getInstance().exit();
    }

    public void logout(View view) {
        XHADMethod.getInstance().logout(this);
    }

    public void login(View view) {
        XHADMethod.getInstance().login(this,"111111");
    }


    //上报角色信息
    public void submitRole(View view) {
        XHRoleData roleData = new XHRoleData();
        roleData.setRoleId("00271");
        roleData.setRoleName("ROLE_NAME11");
        roleData.setRoleLevel(112);
        roleData.setServerId("122");
        roleData.setServerName("123");
        roleData.setVip(2);

        // Data type 1 here and 3 in submitUpdateRole, plus the vip value, are the only differences
        // between the two handlers. Both end in the same submitRole call.
        roleData.setDataType(1);
        XHADMethod.getInstance().submitRole(roleData);
    }

    public void submitUpdateRole(View view) {
        XHRoleData roleData = new XHRoleData();
        roleData.setRoleId("00271");
        roleData.setRoleName("ROLE_NAME11");
        roleData.setRoleLevel(112);
        roleData.setServerId("122");
        roleData.setServerName("123");
        roleData.setVip(3);

        roleData.setDataType(3);
        XHADMethod.getInstance().submitRole(roleData);
    }

    public void chanceOutTime(View view) {
        //根据服务器接口修改
        String url = "https://ad-server.example/api/test/index?type=3";
        // Both callbacks only log and toast. Because toast hops to the UI thread, they can run on
        // whichever thread the client delivers results on.
        XHHttpCallback callback = new XHHttpCallback<String>() {
            @Override
            public void success(String data) {
                XHDebugUtils.i("网络请求成功");
                toast("请求成功");
            }

            @Override
            public void error(int code, String info) {
                XHDebugUtils.e("网络请求失败");
                toast("请求失败");
            }
        };

        // This empty map is handed to post as its parameter map, so the request carries only the
        // type value from the URL.
        Map<String, Object> header = new HashMap<>();

        XHHttpClient<String> httpClient = new XHHttpClient<>();
        // Timeout 2000 and count 2 are the same in all three test handlers. Only the URL type
        // differs (3 here, 2 in errorCode, 1 in readTimeOut), along with the tag.
        httpClient.setTag("测试接口")
                .setOutTime(2000)
                .setUrl(url)
                .setCount(2)
                .setLocalSubmit(true)
                .setCallback(callback)
                .post(header, String.class);

    }

    public void errorCode(View view) {

        //根据服务器接口修改
        String url = "https://ad-server.example/api/test/index?type=2";
        XHHttpCallback callback = new XHHttpCallback<String>() {
            @Override
            public void success(String data) {
                XHDebugUtils.i("网络请求成功");
                toast("请求成功");
            }

            @Override
            public void error(int code, String info) {
                XHDebugUtils.e("网络请求失败");
                toast("请求失败");
            }
        };


        Map<String, Object> header = new HashMap<>();

        XHHttpClient<String> httpClient = new XHHttpClient<>();
        httpClient.setTag("测试接口")
                .setOutTime(2000)
                .setCount(2)
                .setUrl(url)
                .setLocalSubmit(true)
                .setCallback(callback)
                .post(header, String.class);

    }

    public void readTimeOut(View view) {

        //根据服务器接口修改
        String url = "https://ad-server.example/api/test/index?type=1";
        XHHttpCallback<String> callback = new XHHttpCallback<String>() {
            @Override
            public void success(String data) {
                XHDebugUtils.i("请求成功");
                toast("请求成功");
            }

            @Override
            public void error(int code, String message) {
                XHDebugUtils.e("请求失败:" + message);
                toast("请求失败");
            }
        };


        Map<String, Object> header = new HashMap<>();

        XHHttpClient<String> httpClient = new XHHttpClient<>();
        // Same request shape as the two above, but without a setTag call.
        httpClient.setOutTime(2000)
                .setCount(2)
                .setUrl(url)
                .setLocalSubmit(true)
                .setCallback(callback)
                .post(header, String.class);

    }

    public void getPackageId(View view) {
        XHADMethod.getInstance().getPackageId(this);
    }


    /**
     * Wraps Toast in runOnUiThread because a Toast must be shown from the main thread, and the
     * HTTP callbacks that call this may run elsewhere.
     */
    private void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(XHMainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
