/*
 * Shows one of two agreement pages in a WebView on a single reused instance. The caller sets the
 * show type, push type and account-center flag before showing it. updateView applies the type when
 * the view is built and whenever the page becomes visible again. Back removes this page and adds
 * the one the flags choose.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

/**
 * Shows the user agreement or the privacy policy page. Back returns to the account center when it
 * opened this page, else to the page its push type names.
 */
public class DodXieyiFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";

    /**
     * In updateView, yongHuXieYiType picks the user agreement title and address; the other value
     * picks the privacy policy.
     */
    public enum XieYiType {
        yongHuXieYiType, yinsiZhengCeType
    }

    /**
     * Read only by back, and only when the account-center flag is false.
     */
    public enum PushType {
        loginViewPushType, guestUpGradePushType
    }

    private static DodXieyiFragment xieyiFragment;
    /**
     * Static like the instance, so the last value set holds until a caller changes it.
     */
    private static boolean isAccountCenterPush = false;
    /**
     * These defaults apply only until the setters are called; afterwards the instance keeps
     * whatever was set last.
     */
    private XieYiType mShowType = XieYiType.yongHuXieYiType;
    private PushType mPushType = PushType.loginViewPushType;
    private View mBackBtn;
    private TextView mTitle;
    private WebView mWebView;

    public static DodXieyiFragment newInstance() {
        if (xieyiFragment == null) {
            xieyiFragment = new DodXieyiFragment();
        }
        return xieyiFragment;
    }

    public void SetShowType(XieYiType type) {
        mShowType = type;
    }

    public void SetPushType(PushType type) {
        mPushType = type;
    }

    public void setAccountCenterPush(boolean isPush) {
        isAccountCenterPush = isPush;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance and its settings across activity recreation; only the view is
        // rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_xieyi_layout"), null);
        mBackBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_back_btn"));
        mBackBtn.setOnClickListener(this);
        mTitle = mView.findViewById(ResourceUtils.getId(mContext, "dod_title_tv"));
        mWebView = mView.findViewById(ResourceUtils.getId(mContext, "web_view"));
        // A plain WebViewClient keeps link clicks inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        updateView();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The shared instance may be shown again with another type.
        if (!hidden) {
            updateView();
        }
    }

    /**
     * Reads the fields at call time: after SetShowType(yinsiZhengCeType) the title becomes the
     * privacy policy string and PrivacyPolicyUrl is loaded.
     */
    private void updateView() {
        boolean yongHu = mShowType == XieYiType.yongHuXieYiType;
        mTitle.setText(ResourceUtils.getStringId(mContext, yongHu ? "dod_user_agreement" : "dod_privacy_policy"));
        String url = yongHu ? DodCoreConfig.UserAgreementUrl : DodCoreConfig.PrivacyPolicyUrl;
        DodSdkLogger.d(TAG, "xieyi url: " + url);
        // With an empty address nothing is loaded, so a reused WebView keeps showing the previous
        // page.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBackBtn) {
            // The account-center flag takes precedence over the push type.
            if (isAccountCenterPush) {
                DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(),
                        DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else if (mPushType == PushType.guestUpGradePushType) {
                DodSdkUtils.removeToFragment(this, DodGuestMobileBindFragment.newInstanec(), getFragmentManager(),
                        DodGuestMobileBindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                DodSdkUtils.removeToFragment(this, DodMobileLoginFragment.newInstance(), getFragmentManager(),
                        DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }
        }
    }
}
