/*
 * Shows the first login chooser with up to three options: one-key phone login through the
 * OneKeyLoginManager library, mobile account login, and guest login. Each option is shown or
 * hidden by its own DodCoreConfig flag. On the one-key path, onClick sets the auth page theme and
 * opens the library's auth page, then reacts to its two callbacks. It falls back to
 * DodMobileLoginFragment when the page cannot open, and passes a token parsed from the result to
 * DodUserManager on login. The instance is cached in a static field and isAccountCenterPush is
 * static too, so both are shared by every caller for the life of the process.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ConfigUtils;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DodAccountLoginFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    private static DodAccountLoginFragment dodAccountLoginFragment;
    private RelativeLayout mCloserl;
    private Button mAccountLogin, mGuestLogin;
    private Button mMobQuickLogin;
    /**
     * Because this flag is static, a value set through setAccountCenterPush stays in effect until
     * it is set again. It decides where the auth page's back callback leads.
     */
    private static boolean isAccountCenterPush = false;

    // 手机号一键登录按钮点击计时(屏蔽多次点击按钮)
    private long loginClickTime = 0;
    private final int BLANK_TIME = 2000;//点击间隔2秒
    private final String key = "Account_Login";

    /**
     * Writes the shared static flag rather than a per-instance field.
     */
    public void setAccountCenterPush(boolean isAccountCenterPush) {
        DodAccountLoginFragment.isAccountCenterPush = isAccountCenterPush;
    }

    /**
     * Returns the same cached object on every call after the first.
     */
    public static DodAccountLoginFragment newInstanec() {
        if (dodAccountLoginFragment == null) {
            dodAccountLoginFragment = new DodAccountLoginFragment();
        }
        return dodAccountLoginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAutoCompleteAccounts(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // KEY is inherited from the base class and is set to this screen's key before the view is
        // built.
        KEY = key;
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_account_login_layout"), null);
        init();
        // The pull-up event is reported each time the view is created, not once per instance.
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_login_pull_up_succ");
        return mView;
    }


    private void init() {
        mCloserl = mView.findViewById(ResourceUtils.getId(mContext, "back_button_rl"));
        mCloserl.setOnClickListener(this);
        mMobQuickLogin = mView.findViewById(ResourceUtils.getId(mContext, "get_button"));
        mMobQuickLogin.setOnClickListener(this);
        mAccountLogin = mView.findViewById(ResourceUtils.getId(mContext, "other_btn"));
        mAccountLogin.setOnClickListener(this);
        mGuestLogin = mView.findViewById(ResourceUtils.getId(mContext, "guest_btn"));
        mGuestLogin.setOnClickListener(this);
        updateView();
    }

    private void updateView() {
        // Each button follows its own flag independently, so if all three flags are false no
        // option is visible; INVISIBLE still keeps each button's space in the layout.
        if (DodCoreConfig.LoginTypeFlash) {
            mMobQuickLogin.setVisibility(View.VISIBLE);
        } else {
            mMobQuickLogin.setVisibility(View.INVISIBLE);
        }
        if (DodCoreConfig.LoginTypeMobile) {
            mAccountLogin.setVisibility(View.VISIBLE);
        } else {
            mAccountLogin.setVisibility(View.INVISIBLE);
        }
        if (DodCoreConfig.LoginTypeGuest) {
            mGuestLogin.setVisibility(View.VISIBLE);
        } else {
            mGuestLogin.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap on the close row does nothing beyond what super.onClick handles.
        if (v == mCloserl) {

        } else if (v == mMobQuickLogin) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_shanyan_click");
            // Example: with loginClickTime at 10000, a tap at 11500 gives 1500, which is below
            // 2000, so the tap is dropped and loginClickTime is not updated. The window is
            // therefore measured from the last accepted tap, and the first tap compares against 0
            // and passes.
            if (Math.abs(System.currentTimeMillis() - loginClickTime) < BLANK_TIME) {
                DodSdkLogger.d(TAG, "avoid double click!");//屏蔽多次点击按钮
                return;
            } else {
                loginClickTime = System.currentTimeMillis();
            }

            // Portrait and landscape themes are set on every accepted tap, before openLoginAuth is
            // called, so the auth page is built with the configs for the current context.
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(mContext), ConfigUtils.getCJSLandscapeUiConfig(mContext));
            openLoginActivity();
        } else if (v == mAccountLogin) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_account_login_click");
            DodMobileLoginFragment mMobileLoginFragment = DodMobileLoginFragment.newInstance();
            DodSdkUtils.removeToFragment(this, mMobileLoginFragment, getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mGuestLogin) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_guest_login_click");
            // Any existing session is logged out before the guest login starts. The progress
            // dialog is shown after the request is issued and is not dismissed in this class.
            if (DodUserManager.getInstance().isLogined()) {
                DodUserManager.getInstance().logout();
            }
            DodUserManager.getInstance().guestLogin();
            DodSdkUtils.showProgressDialog(this, false);
        }
    }

    /**
     * This is also the fallback used when the auth page fails to open.
     */
    private void AccountLogin() {
        DodMobileLoginFragment mMobileLoginFragment = DodMobileLoginFragment.newInstance();
        DodSdkUtils.removeToFragment(this, mMobileLoginFragment, getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

    private void openLoginActivity() {
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int _code, String _result) {
                // Per its log line, 1000 here means the auth page opened; every other code falls
                // back to the mobile login page.
                if (1000 == _code) {
                    DodUserManager.getInstance().shushuDataReport("dod_event_sdk_shanyan_authorization_succ");
                    Log.e("DodSdk", "拉起授权页成功： _code==" + _code + "   _result==" + _result);
                } else {
                    Log.e("DodSdk", "拉起授权页失败： _code==" + _code + "   _result==" + _result);
                    // 授权页拉起失败时跳转到手机号登陆页
                    AccountLogin();
                }
            }
        }, new OneKeyLoginListener() {

            @Override
            public void getOneKeyLoginStatus(int _code, String _result) {
                // Per the log, 1011 is the user leaving the auth page. From the account center it
                // returns there. Otherwise, a logged-in user who needs real-name setup gets
                // onLineTimeTips(true), any other logged-in user is logged out with a tip, and a
                // logged-out user has the login cancelled; these last two cases then finish.
                if (1011 == _code) {
                    Log.e("DodSdk", "用户点击授权页返回： _code==" + _code + "   _result==" + _result);
                    boolean hasLogin = DodUserManager.getInstance().isLogined();
                    boolean need_set_real = DodUserManager.getInstance().getNeedSetReal();
                    if (isAccountCenterPush) {
                        DodAccountCenterFragment fragment = DodAccountCenterFragment.newInstance();
                        // The static cached dodAccountLoginFragment is passed here because inside
                        // the listener, this refers to the anonymous listener object, not the
                        // fragment.
                        DodSdkUtils.removeToFragment(dodAccountLoginFragment, fragment, getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
                    } else {
                        if (hasLogin && need_set_real) {
                            DodUserManager.getInstance().onLineTimeTips(true);
                        } else if (hasLogin) {
                            DodUserManager.getInstance().logout();
                            String string = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                            ToastUtil.getInstance(mContext).showLoginSuccessToast(string, Toast.LENGTH_LONG);
                            finish();
                        } else {
                            DodUserManager.getInstance().cancelLogin();
                            finish();
                        }
                    }
                } else if (1000 == _code) {
                    // 结果中含登录token，不写入日志
                    Log.e("DodSdk", "用户点击登录获取token成功： _code==" + _code);
                    // Any existing session is dropped before the new one-key login starts.
                    if (DodUserManager.getInstance().isLogined()) {
                        DodUserManager.getInstance().logout();
                    }
                    JSONObject token_obj = null;
                    String token = "";
                    // If _result is not JSON or has no token field, the exception is printed and
                    // token stays the empty string, which is still passed to mobileFlashLogin.
                    try {
                        token_obj = new JSONObject(_result);
                        token = token_obj.getString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DodUserManager.getInstance().mobileFlashLogin(token);
                } else {
                    // Any other code is only logged, together with the full result.
                    Log.e("DodSdk", "用户点击登录获取token失败： _code==" + _code + "   _result==" + _result);
                }
            }
        });
    }


}
