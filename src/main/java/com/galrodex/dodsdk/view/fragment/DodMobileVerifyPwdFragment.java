/*
 * Logs in with account and password through DodUserManager, first logging out any current user. It
 * also switches within the login container to register, to password reset, or back to SMS login.
 * The shared instance is retained, the saved phone accounts are loaded in onCreate, and the newest
 * one fills the account field each time a view is built.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

/**
 * Account and password login, reached from the SMS login page. It leads to register and to
 * password reset, and back to the SMS login page.
 */
public class DodMobileVerifyPwdFragment extends DodLoginBaseFragment {
    /**
     * One instance is reused, so each return here keeps the same fields while the view is rebuilt.
     */
    private static DodMobileVerifyPwdFragment verifyPwdFragment;
    private View mBackBtn;
    private EditText mAccountEdit;
    private EditText mPwdEdit;
    private Button mLoginBtn;
    private View mRegisterBtn;
    private View mForgetPwdBtn;

    public static DodMobileVerifyPwdFragment newInstanec() {
        if (verifyPwdFragment == null) {
            verifyPwdFragment = new DodMobileVerifyPwdFragment();
        }
        return verifyPwdFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Runs in onCreate, before onCreateView reads mAccount_pwd; type 1 keeps only entries
        // whose account is a phone number.
        initAutoCompleteAccounts(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_verify_pwd_layout"), null);
        mBackBtn = mView.findViewById(ResourceUtils.getId(mContext, "back_button"));
        mBackBtn.setOnClickListener(this);
        mAccountEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_account_edt"));
        mPwdEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_password_edt"));
        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_login_btn"));
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_register_tv"));
        mRegisterBtn.setOnClickListener(this);
        mForgetPwdBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_forget_pwd_tv"));
        mForgetPwdBtn.setOnClickListener(this);
        // Without saved state, a rebuilt view does not bring back the old input; only the prefill
        // below applies.
        mAccountEdit.setSaveEnabled(false);
        mPwdEdit.setSaveEnabled(false);
        // The newest saved phone account fills the account field (guest accounts have no password).
        if (mAccount_pwd != null && mAccount_pwd.size() > 0) {
            mAccountEdit.setText(mAccount_pwd.get(0).split("❣")[0]);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mLoginBtn) {
            // The account is trimmed but the password is not, so spaces count toward its 6 to 20
            // characters.
            String account = mAccountEdit.getText().toString().trim();
            String pwd = mPwdEdit.getText().toString();
            if (account.length() == 0) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_account_empty"));
                return;
            }
            if (pwd.length() < 6 || pwd.length() > 20) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "invalid_pwd_empty"));
                return;
            }
            // Any current session ends before the new login request is sent.
            if (DodUserManager.getInstance().isLogined()) {
                DodUserManager.getInstance().logout();
            }
            DodUserManager.getInstance().accountLogin(account, pwd);
            // The user cannot cancel the dialog, and this page never closes it itself.
            DodSdkUtils.showProgressDialog(this, false);
        } else if (v == mRegisterBtn) {
            DodMobileRegisterFragment registerFragment = DodMobileRegisterFragment.newInstance();
            // False sends the later page back into this login flow rather than to the account
            // center; for reset the flag is static, so it must be set on every switch.
            registerFragment.setAccountCenterPush(false);
            DodSdkUtils.removeToFragment(this, registerFragment, getFragmentManager(), DodMobileRegisterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mForgetPwdBtn) {
            DodMobileReSetPasswordFragment pwdFragment = DodMobileReSetPasswordFragment.newInstanec();
            pwdFragment.setAccountCenterPush(false);
            // This page is removed, not hidden; returning here adds the same instance again with a
            // new view.
            DodSdkUtils.removeToFragment(this, pwdFragment, getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mBackBtn) {
            DodSdkUtils.removeToFragment(this, DodMobileLoginFragment.newInstance(), getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }
    }
}
