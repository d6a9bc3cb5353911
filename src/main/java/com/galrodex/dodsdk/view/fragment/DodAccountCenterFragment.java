/*
 * Builds the account-center screen of the login flow. It inflates a layout by resource name, wires
 * each row to the shared onClick handler, and routes taps in one of three ways: to other login
 * fragments swapped into the rl_login_root container, to a customer-service activity, or to
 * closing the flow. init runs once per view creation and ends in updateView. onHiddenChanged and
 * onUpdate call updateView again, so the phone row, bind-account row and version text follow the
 * current DodUserManager state. A single instance is cached in a static field and retained across
 * configuration changes, so the same object and its fields are reused each time the screen is
 * requested.
 */
package com.galrodex.dodsdk.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;

public class DodAccountCenterFragment extends DodLoginBaseFragment {

    /**
     * Holds the one instance that newInstance hands out; nothing in this class clears it, so every
     * caller gets the same fragment for the life of the process.
     */
    private static DodAccountCenterFragment dodAccountCenterFragment;
    private static final String TAG = "DodSDK";
    private RelativeLayout mResetPwdBtn, mContactServiceBtn, mUserAgreementBtn, mPrivacyBtn, mSwitchAccountBtn, mUpdateAccountBtn;
    private RelativeLayout mRealNameBtn;
    private View mCloseBtn;
    private TextView mPhoneTv;
    private TextView mVersion;

    public DodAccountCenterFragment() {
    }

    /**
     * Creates the cached instance on the first call and returns that same object on every later
     * call.
     */
    public static DodAccountCenterFragment newInstance() {
        if (dodAccountCenterFragment == null) {
            dodAccountCenterFragment = new DodAccountCenterFragment();
        }
        return dodAccountCenterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps its fields across activity recreation, which matches the
        // static cache in newInstance.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name at runtime and inflated with no parent, so layout params
        // from the container are not applied to the root view.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_account_center_layout"), null);
        init();

        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // init runs only when the view is created, so the rows are refreshed here whenever the
        // fragment is shown again after being hidden, picking up any login or binding change made
        // meanwhile.
        if (!hidden) {
            updateView();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onUpdate(String data) {
        // Any update pushed through onUpdate redraws from the current manager state; the data
        // string itself is ignored.
        updateView();
    }

    private void init() {
        mCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mCloseBtn.setOnClickListener(this);
        mResetPwdBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_reset_pwd_rl"));
        mResetPwdBtn.setOnClickListener(this);
        mContactServiceBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_contact_service_rl"));
        mContactServiceBtn.setOnClickListener(this);
        mRealNameBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_rl"));
        mRealNameBtn.setOnClickListener(this);
        mPrivacyBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_privacy_rl"));
        mPrivacyBtn.setOnClickListener(this);
        mUserAgreementBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_user_agreement_rl"));
        mUserAgreementBtn.setOnClickListener(this);
        mSwitchAccountBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_switch_account_rl"));
        mSwitchAccountBtn.setOnClickListener(this);
        mPhoneTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_tv"));
        Log.e(TAG, "init: " + DodUserManager.getInstance().getLoginAccount());
        // The text shows the login account, not the bound phone; updateView only toggles whether
        // this text is visible.
        mPhoneTv.setText(DodUserManager.getInstance().getLoginAccount());
        mUpdateAccountBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_update_account_rl"));
        mUpdateAccountBtn.setOnClickListener(this);
        mVersion = mView.findViewById(ResourceUtils.getId(mContext, "version"));
        // Must run after every lookup above, since updateView dereferences mVersion, mPhoneTv,
        // mUpdateAccountBtn and mContactServiceBtn.
        updateView();
    }

    private void updateView() {
        mVersion.setText("V" + DodCoreConfig.Version);
        String bindPhone = DodUserManager.getInstance().getBingPhone();
        DodSdkLogger.i(TAG, "bindPhone is :" + bindPhone);
        // Three cases. With no bound phone while logged in, the upgrade row (which opens
        // DodGuestMobileBindFragment) is shown. With no bound phone and logged out, both rows are
        // hidden. With a non-empty bound phone, the account text is shown and the upgrade row is
        // hidden.
        if (bindPhone.isEmpty() && DodUserManager.getInstance().isLogined()) {
            mPhoneTv.setVisibility(View.INVISIBLE);
            mUpdateAccountBtn.setVisibility(View.VISIBLE);
        } else if (bindPhone.isEmpty() && !DodUserManager.getInstance().isLogined()) {
            mPhoneTv.setVisibility(View.INVISIBLE);
            mUpdateAccountBtn.setVisibility(View.INVISIBLE);
        } else {
            mPhoneTv.setVisibility(View.VISIBLE);
            mUpdateAccountBtn.setVisibility(View.INVISIBLE);
        }
        // The contact row is only ever hidden here and never made visible again, so once KefuUrl
        // is empty at a refresh the row stays hidden for this view.
        if (TextUtils.isEmpty(DodCoreConfig.KefuUrl)) {
            mContactServiceBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mCloseBtn) {
            // The online-time flag is read before the fragment closes, so the branch uses the
            // state at the moment of the tap. With online time the whole flow finishes; otherwise
            // DodFcmFullOnlineTimeFragment is shown into rl_login_root.
            boolean hasOt = DodUserManager.getInstance().hasOnlineTime();
            DodSdkUtils.closeFragment(this, getFragmentManager());
            if (hasOt) {
                finish();
            } else {
                DodFcmFullOnlineTimeFragment fcmFragment = new DodFcmFullOnlineTimeFragment();
                DodSdkUtils.hideToFragment(this, fcmFragment, getFragmentManager(), DodFcmFullOnlineTimeFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }

        } else if (mSwitchAccountBtn == v) {
            boolean hasLogin = DodUserManager.getInstance().isLogined();
            Log.d(TAG, "hasLogin: " + hasLogin);
            // When logged in, this logs out, shows the logout tip string and finishes. When logged
            // out, it opens the mobile login page flagged as pushed from the account center.
            if (hasLogin) {
                String string = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                ToastUtil.getInstance(mContext).showLoginSuccessToast(string, Toast.LENGTH_LONG);
                DodUserManager.getInstance().logout();
                finish();
            } else {
                DodMobileLoginFragment mMobileLoginFragment = DodMobileLoginFragment.newInstance();
                mMobileLoginFragment.setAccountCenterPush(true);
                DodSdkUtils.removeToFragment(this, mMobileLoginFragment, getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }

        } else if (mPrivacyBtn == v) {
            // Both agreement rows open the same cached DodXieyiFragment and differ only in the
            // XieYiType passed to SetShowType.
            DodXieyiFragment xieyiFragment = DodXieyiFragment.newInstance();
            xieyiFragment.SetShowType(DodXieyiFragment.XieYiType.yinsiZhengCeType);
            xieyiFragment.setAccountCenterPush(true);
            DodSdkUtils.removeToFragment(this, xieyiFragment, getFragmentManager(), DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (mUserAgreementBtn == v) {
            DodXieyiFragment xieyiFragment = DodXieyiFragment.newInstance();
            xieyiFragment.setAccountCenterPush(true);
            xieyiFragment.SetShowType(DodXieyiFragment.XieYiType.yongHuXieYiType);
            DodSdkUtils.removeToFragment(this, xieyiFragment, getFragmentManager(), DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (mRealNameBtn == v) {
            // The state goes into a field inherited from the base class. State 2 with
            // nppa_real_name 1 re-queries through GetRealNameState and opens no page. State 2 with
            // any other nppa_real_name, or state 1, opens the page with setIsRealName(true). Any
            // other state, for example 0, opens it with false.
            NppaRealNameState = DodUserManager.getInstance().getRealNameState();
            if (NppaRealNameState == 2 && DodCoreConfig.nppa_real_name == 1) {
                DodUserManager.getInstance().GetRealNameState();
            } else {
                DodAccountRealNameAgainFragment fragment = new DodAccountRealNameAgainFragment();
                fragment.setAccountCenterPush(true);
                if (NppaRealNameState == 2 || NppaRealNameState == 1) {
                    fragment.setIsRealName(true);
                } else {
                    fragment.setIsRealName(false);
                }
                DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodAccountRealNameAgainFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }

        } else if (mResetPwdBtn == v) {
            DodMobileReSetPasswordFragment pwdFragment = DodMobileReSetPasswordFragment.newInstanec();
            pwdFragment.setAccountCenterPush(true);
            DodSdkUtils.removeToFragment(this, pwdFragment, getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (mContactServiceBtn == v) {
            // Customer service opens as a separate activity, and this fragment is left in place
            // underneath it.
            Intent contactServiceIntent = new Intent(getActivity(), DodCustomerActivity.class);
            startActivity(contactServiceIntent);
        } else if (mUpdateAccountBtn == v) {
            // This is normally reachable only when updateView made the upgrade row visible, that
            // is, logged in with no bound phone.
            DodGuestMobileBindFragment bindFragment = DodGuestMobileBindFragment.newInstanec();
            bindFragment.setAccountCenterPush(true);
            DodSdkUtils.removeToFragment(this, bindFragment, getFragmentManager(), DodGuestMobileBindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }
    }

}
