/*
 * Drives password reset by phone. The get-code button sends an SMS request through DodUserManager,
 * and a caller may then start a resend countdown with setData. The reset button checks the three
 * fields and hands them to DodUserManager under a progress dialog. Success reported through
 * onUpdate and the close button both go through back, which closes DodMobileCodeFragment and
 * replaces this page. One retained instance is reused for every visit.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

/**
 * Password reset: phone, SMS code through the captcha page, and the new password. Success returns
 * to the account center when it opened this page, else to the password login page.
 */
public class DodMobileReSetPasswordFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    /**
     * Built once by newInstanec and reused for every visit; its fields persist between visits
     * while each visit builds a new view.
     */
    private static DodMobileReSetPasswordFragment reSetPasswordFragment;
    /**
     * Static, so the last value set holds until changed; the password login page sets it to false
     * before switching here.
     */
    private static boolean isAccountCenterPush = false;
    private View mCloseView;
    private EditText mMobileEdit;
    private EditText mVerifyCodeEdit;
    private EditText mPwdEdit;
    private TextView mGetVerifyCodeBtn;
    private Button mResetBtn;
    private CountDownTimer mCountDownTimer;
    private boolean IsCountDownTime;
    /**
     * Time of the last accepted get-code click, used by the 2000 ms guard in onClick.
     */
    private long getCodeClickTime = 0;
    private final int BLANK_TIME = 2000;

    public static DodMobileReSetPasswordFragment newInstanec() {
        if (reSetPasswordFragment == null) {
            reSetPasswordFragment = new DodMobileReSetPasswordFragment();
        }
        return reSetPasswordFragment;
    }

    public void setAccountCenterPush(boolean isPush) {
        isAccountCenterPush = isPush;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across activity recreation; only the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_reset_pwd_layout"), null);
        mCloseView = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mCloseView.setOnClickListener(this);
        mMobileEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));
        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_code_edt"));
        mPwdEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_password_edt"));
        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);
        mResetBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_reset_btn"));
        mResetBtn.setOnClickListener(this);
        // With saved state off, a rebuilt view starts with empty fields rather than the old input.
        mMobileEdit.setSaveEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);
        mPwdEdit.setSaveEnabled(false);
        // Each new view starts with the button enabled and showing the get-code text.
        reCountButtonOk();
        return mView;
    }

    /**
     * True starts the resend countdown from DodUserManager's remaining time.
     */
    public void setData(boolean isCountDownTime) {
        // createCountDownTimer uses mGetVerifyCodeBtn, so setData(true) must come after
        // onCreateView.
        IsCountDownTime = isCountDownTime;
        if (IsCountDownTime) {
            createCountDownTimer();
        }
    }

    private void createCountDownTimer() {
        int leftSec = DodUserManager.getInstance().getRequestVerifyCodeTime();
        mGetVerifyCodeBtn.setEnabled(false);
        // Runs for the seconds DodUserManager reports: 60 gives 60000 ms with a tick each second,
        // and each tick shows whole seconds left, so 59999 ms shows 59.
        mCountDownTimer = new CountDownTimer(leftSec * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                // Ends early when the manager reports no time left, even before this timer has run
                // out.
                if (DodUserManager.getInstance().getRequestVerifyCodeTime() <= 0) {
                    reCountButtonOk();
                }
            }

            @Override
            public void onFinish() {
                reCountButtonOk();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onUpdate(String data) {
        if ("success".equals(data)) {
            back();
        }
    }

    private void back() {
        // Closes DodMobileCodeFragment only if it is in this manager; otherwise closeFragment does
        // nothing.
        DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(), getFragmentManager());
        if (isAccountCenterPush) {
            DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else {
            DodSdkUtils.removeToFragment(this, DodMobileVerifyPwdFragment.newInstanec(), getFragmentManager(), DodMobileVerifyPwdFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The phone is read without trimming, so surrounding spaces make it fail the check.
        String phone = mMobileEdit.getText().toString();
        if (v == mGetVerifyCodeBtn) {
            // With clicks at 0 ms and 1500 ms the second is ignored, and one at 2500 ms goes
            // through; a clock that went back by under 2 s also counts as too soon.
            if (Math.abs(System.currentTimeMillis() - getCodeClickTime) < BLANK_TIME) {
                DodSdkLogger.d(TAG, "avoid double click!");
                return;
            }
            // The time is stamped before the phone is checked, so an invalid number also starts
            // the 2 s window.
            getCodeClickTime = System.currentTimeMillis();
            if (DodSdkUtils.isPhoneNumberValid(phone)) {
                DodUserManager.getInstance().setLoginPhoneNum(phone);
                DodUserManager.getInstance().bindMobileSendSms(phone, "DodMobileReSetPasswordFragment");
                // Closes any dialog left open; this request shows none.
                DodSdkUtils.hideProgressDialog(this);
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            }
        } else if (v == mResetBtn) {
            String verifyCode = mVerifyCodeEdit.getText().toString();
            String pwd = mPwdEdit.getText().toString();
            if (!DodSdkUtils.isPhoneNumberValid(phone)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            } else if (verifyCode.length() == 0) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
            } else if (pwd.length() < 6 || pwd.length() > 20) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "invalid_pwd_empty"));
            } else {
                DodUserManager.getInstance().resetPassword(phone, verifyCode, pwd);
                DodSdkUtils.showProgressDialog(this, false);
            }
        } else if (v == mCloseView) {
            // Closing takes the same route as a successful reset.
            back();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops ticks from writing to the view being torn down.
        reCountButtonOk();
    }

    /**
     * Cancels any countdown and restores the get-code button.
     */
    private void reCountButtonOk() {
        // The button is null until the first onCreateView, and then nothing is reset.
        if (mGetVerifyCodeBtn != null) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
        }
    }
}
