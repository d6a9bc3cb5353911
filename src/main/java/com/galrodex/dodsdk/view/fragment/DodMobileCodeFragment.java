/*
 * Shows the page at DodCoreConfig.Url in a transparent WebView and takes the page's verification
 * result through a JavaScript bridge registered as "jsBridge". When page script calls getData with
 * a JSON string, toFragment reads ret, randstr and ticket. It then switches the login container
 * back to the screen named by setUiName. For a complete result whose ret is not 2, it passes
 * randstr, ticket and that screen name to DodUserManager.VerifyCode. One instance is shared and
 * retained, so UIName and the last ret value carry over between uses, and setUiName must be called
 * before the page reports back or no screen is shown.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DodMobileCodeFragment extends DodLoginBaseFragment {
    /**
     * Lazily filled by newInstance and never cleared here, so every caller in the process gets the
     * same fragment and the same field values.
     */
    private static DodMobileCodeFragment mobileCodeFragment;
    private WebView webview;
    private WebSettings webSettings;
    private static final String TAG = "DodSDK";
    private String StrUrl;
    private String ticket;
    private String randStr;
    private int code =0;
    private String UIName = "";

    public static DodMobileCodeFragment newInstance() {
        if (mobileCodeFragment == null) {
            mobileCodeFragment = new DodMobileCodeFragment();
        }
        return mobileCodeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it StrUrl, UIName and code, across activity re-creation
        // instead of building a fresh fragment.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_code_layout"), null);

        init();

        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Log.d(TAG,"onHiddenChanged: ");
            // Running init again on each re-show re-attaches the client and bridge and reloads
            // StrUrl, so the page starts over every time the fragment is shown.
            init();
        }
    }

    public class JsBridgeUtils {
        @JavascriptInterface
        public void getData(String data) {
            toFragment(data);
            Log.e(TAG,"UIName: "+ UIName);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        webview = mView.findViewById(ResourceUtils.getId(mContext,"web_view"));
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.getBackground().setAlpha(0);
        webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.supportMultipleWindows();
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on StrUrl's scheme, host and port load in this WebView, and all others go
                // to an outside app through ACTION_VIEW. A missing handler only prints a stack
                // trace. Returning true means the WebView does no navigation of its own beyond the
                // explicit loadUrl.
                if (isSameOrigin(url, StrUrl)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        webSettings.setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new JsBridgeUtils(),"jsBridge");

        // The URL is read again on every init, so a changed DodCoreConfig.Url takes effect the
        // next time the fragment is shown. An empty value leaves the view blank.
        StrUrl = DodCoreConfig.Url;
        Log.e(TAG,"StrUrl: "+StrUrl);
        if (!TextUtils.isEmpty(StrUrl)) {
            webview.loadUrl(StrUrl);
        }
    }

    public void toFragment(String data){
        Log.d(TAG,"data: "+data);
        boolean solved = false;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // If "ret" is absent, code keeps the value from an earlier call (0 on the first), so
            // an old 2 can still block the request below.
            if (jsonObject.has("ret")) {
                code = jsonObject.getInt("ret");
            }
            Log.d(TAG,"code: "+code);
            // getString throws JSONException if randstr or ticket is missing. The routing below
            // still runs, but no code is asked for.
            randStr = jsonObject.getString("randstr");
            ticket = jsonObject.getString("ticket");
            solved = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UIName picks which of four screens replaces this one in rl_login_root. For example,
        // "DodMobileRegisterFragment" shows the register screen. Any other value, including the
        // default "", routes nowhere, but the verify request below can still be sent.
        if (UIName.equals("DodMobileLoginFragment")){
            DodSdkUtils.hideToFragment(DodMobileCodeFragment.this, DodMobileLoginFragment.newInstance(),
                    getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }else if (UIName.equals("DodMobileReSetPasswordFragment")){
            DodSdkUtils.hideToFragment(DodMobileCodeFragment.this, DodMobileReSetPasswordFragment.newInstanec(),
                    getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }else if (UIName.equals("DodMobileRegisterFragment")){
            DodSdkUtils.hideToFragment(DodMobileCodeFragment.this, DodMobileRegisterFragment.newInstance(),
                    getFragmentManager(), DodMobileRegisterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }else if (UIName.equals("DodGuestMobileBindFragment")){
            DodSdkUtils.hideToFragment(DodMobileCodeFragment.this, DodGuestMobileBindFragment.newInstanec(),
                    getFragmentManager(), DodGuestMobileBindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }
        //获取验证详情
        if (code!=2 && solved) {
            // A ret of 2 or a result without randstr and ticket skips this request. Otherwise
            // randstr and ticket are sent along with UIName.
            DodUserManager.getInstance().VerifyCode(randStr, ticket, UIName);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Must be set before the page calls getData, since toFragment reads it both for routing and as
     * the third VerifyCode argument.
     */
    public void setUiName(String UIName){
        this.UIName = UIName;
    }

    private static boolean isSameOrigin(String url, String base) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(base)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri origin = Uri.parse(base);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(origin.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(origin.getHost())
                && target.getPort() == origin.getPort();
    }
}
