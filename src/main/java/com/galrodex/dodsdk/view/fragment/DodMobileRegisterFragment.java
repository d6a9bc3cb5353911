/*
 * Runs the screen that registers an account from a mobile number, an SMS verification code and a
 * password typed twice. Text watchers on the four fields keep four boolean flags up to date, and
 * CheckEdit combines them to set the register button's background and enabled state. onClick sends
 * taps to one of four actions: asking for an SMS code, submitting the registration through
 * DodUserManager, closing back to an earlier screen, or opening customer service. setData can
 * start a countdown on the get-code button, driven by the remaining wait that DodUserManager
 * reports, and reCountButtonOk cancels that countdown and restores the button.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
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
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;

/**
 * mView and mContext are not declared here; they are inherited from DodLoginBaseFragment, and
 * every view lookup and resource lookup below depends on them.
 */
public class DodMobileRegisterFragment extends DodLoginBaseFragment {

    private static final String TAG = "DodSDK";

    /**
     * Holds the single instance that newInstance hands out; because it is static, it lives beyond
     * any one view of the screen.
     */
    private static DodMobileRegisterFragment dodMobileRegisterFragment;
    private View mMeetProblemsBtn;
    private EditText mMobileEdit;
    private EditText mVerifyCodeEdit;
    private EditText mPwdEdit;
    private EditText mPwdConfirmEdit;
    private TextView mPwdLengthErrorTipsTv;
    private TextView mGetVerifyCodeBtn;
    private TextView mTitle;
    private TextView mMobileErrorTipsTv;
    private TextView mPwdDifferentTipsTv;
    private Button mRegisterBtn;
    private CountDownTimer mCountDownTimer;
    /**
     * Keeps the last value passed to setData, and only setData reads it.
     */
    private boolean IsCountDownTime;
    /**
     * Time of the last accepted get-code tap, in epoch milliseconds; with the starting value of
     * zero, the first tap is always far more than 2000 ms away and so passes the check.
     */
    private long getCodeClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted get-code taps.
     */
    private final int BLANK_TIME = 2000;

    /**
     * Each of these four flags is set by one text watcher and read by CheckEdit; init resets all
     * four to false each time the view is built.
     */
    private boolean mobileOk;
    private boolean verifyCodeOk;
    private boolean pwdMatch;
    private boolean pwdLengthOk;
    /**
     * Static, so a value set through any reference is seen by every instance; onClick reads it on
     * close to choose the screen to return to.
     */
    private static boolean isAccountCenterPush;
    private static boolean mShowClose;
    private View mCloseView;

    /**
     * True makes the close button return to DodAccountCenterFragment, and false makes it return to
     * DodMobileVerifyPwdFragment.
     */
    public void setAccountCenterPush(boolean accountCenterPush) {
        isAccountCenterPush = accountCenterPush;
    }

    public void setShowClose(boolean showClose) {
        mShowClose = showClose;
    }

    public DodMobileRegisterFragment() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so setters
     * and setData called by one caller change what every other caller sees.
     */
    public static DodMobileRegisterFragment newInstance() {
        if (dodMobileRegisterFragment == null) {
            dodMobileRegisterFragment = new DodMobileRegisterFragment();
        }
        return dodMobileRegisterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保存自身状态
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name at run time through ResourceUtils, and it is inflated with a
        // null parent, so it takes no layout params from container.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_register_layout"), null);
        init();
        // Puts the get-code button in its idle text and colour right after init has found it.
        reCountButtonOk();
        return mView;
    }

    /**
     * Resets the flags and binds every view, click listener and watcher; reCountButtonOk and
     * CheckEdit use views found here, so init must run first. The register button starts disabled.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void init() {
        mobileOk = false;
        verifyCodeOk = false;
        pwdMatch = false;
        pwdLengthOk = false;
        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setOnClickListener(this);
        mCloseView = mView.findViewById(ResourceUtils.getId(mContext,"dod_close_btn"));
        mCloseView.setOnClickListener(this);
        mMobileEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));
        mPwdEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_password_edt"));
        mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Turning off saved state means the field does not restore its text when its state is
        // restored, and the same applies to the other fields below.
        mPwdEdit.setSaveEnabled(false);
        mPwdConfirmEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_pwd_confirm_edit"));
        mPwdConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdConfirmEdit.setSaveEnabled(false);
        mPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Password length must be 6 to 20 characters inclusive, so "abc12" (5) shows the
                // length tip and "abc123" (6) clears it; comparing with the confirmation here
                // keeps the match tip correct when the first field is edited after the second.
                String tempPwd = editable.toString();
                if (tempPwd.length() < 6 || tempPwd.length() > 20) {
                    mPwdLengthErrorTipsTv.setVisibility(View.VISIBLE);
                    pwdLengthOk = false;
                } else {
                    mPwdLengthErrorTipsTv.setVisibility(View.INVISIBLE);
                    pwdLengthOk = true;
                }
                // This side compares only exact equality, whatever the length, so two empty fields
                // count as a match here.
                if (tempPwd.equals(mPwdConfirmEdit.getText().toString())) {
                    pwdMatch = true;
                    mPwdDifferentTipsTv.setVisibility(View.INVISIBLE);
                } else {
                    pwdMatch = false;
                    mPwdDifferentTipsTv.setVisibility(View.VISIBLE);
                }
                CheckEdit();
            }
        });

        mPwdConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String tempPwd = editable.toString();
                // The confirmation watcher counts a confirmation outside 6 to 20 characters as a
                // mismatch even when it equals the password, so both fields holding "abc" gives
                // pwdMatch false.
                if (tempPwd.length() >= 6 && tempPwd.length() <= 20) {
                    String pwdTemp = mPwdEdit.getText().toString();
                    if (tempPwd.equals(pwdTemp)) {
                        pwdMatch = true;
                        mPwdDifferentTipsTv.setVisibility(View.INVISIBLE);
                    } else {
                        pwdMatch = false;
                        mPwdDifferentTipsTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    pwdMatch = false;
                    mPwdDifferentTipsTv.setVisibility(View.VISIBLE);
                }
                CheckEdit();
            }
        });
        mPwdEdit.requestFocus();

        mTitle = mView.findViewById(ResourceUtils.getId(mContext, "dod_title_tv"));

        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_code_edt"));

        mMobileErrorTipsTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_error_tips_tv"));
        mPwdDifferentTipsTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_pwd_different_tips_tv"));
        mPwdLengthErrorTipsTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_pwd_length_error_tips_tv"));
        mPwdLengthErrorTipsTv.setOnClickListener(this);

        mRegisterBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_register_btn"));
        mRegisterBtn.setOnClickListener(this);
        // Stays disabled until CheckEdit sees all four flags true.
        mRegisterBtn.setEnabled(false);

        mMobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is checked here, and exactly 11 characters sets mobileOk; the
                // number's format is checked again on click through isPhoneNumberValid.
                if (mMobileEdit.getText().length() != 11) {
                    mMobileErrorTipsTv.setVisibility(View.VISIBLE);
                    mobileOk = false;
                } else {
                    mMobileErrorTipsTv.setVisibility(View.INVISIBLE);
                    mobileOk = true;
                }
                CheckEdit();
            }
        });

        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mVerifyCodeEdit.getText().toString().length() == 6) {
                    mRegisterBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // verifyCodeOk is true only at exactly 6 characters; CheckEdit runs right after
                // and sets the final enabled state from all four flags together.
                if (editable.toString().length() == 6) {
                    mRegisterBtn.setEnabled(true);
                    verifyCodeOk = true;
                } else {
                    mRegisterBtn.setEnabled(false);
                    verifyCodeOk = false;
                }
                CheckEdit();
            }
        });

        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);

        mMobileEdit.setSaveEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);

        // This call runs after the earlier password requestFocus, so focus ends on the mobile
        // field.
        mMobileEdit.requestFocus();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * This is the only place that combines the four flags; background and enabled state follow the
     * same result, so the button's look matches whether it accepts taps.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void CheckEdit() {
        if (pwdMatch && pwdLengthOk
                && verifyCodeOk
                && mobileOk) {
            mRegisterBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
            mRegisterBtn.setEnabled(true);
        } else {
            mRegisterBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
            mRegisterBtn.setEnabled(false);
        }
    }


    private void createCountDownTimer() {
        // The remaining wait comes from DomUserManager in seconds and becomes the timer length in
        // milliseconds, ticking once a second; for example, 60 gives 60000 ms.
        int leftSec = DodUserManager.getInstance().getRequestVerifyCodeTime();
        Log.e(TAG, "leftSec: " + leftSec);
        if (leftSec <= 0) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
            mCountDownTimer = null;
        }
        mGetVerifyCodeBtn.setEnabled(false);
        mCountDownTimer = new CountDownTimer(leftSec * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (mGetVerifyCodeBtn != null) {
                    // Shows the whole seconds left followed by the countdown text, so 42500 ms
                    // left displays 42.
                    mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
                }
                // Stops early if the manager reports the wait is already over, so the button
                // reopens even when the timer itself would run longer.
                if (DodUserManager.getInstance().getRequestVerifyCodeTime() <= 0) {
                    reCountButtonOk();
                }
            }

            @Override
            public void onFinish() {
                // When the countdown runs out, the button returns to its idle state.
                reCountButtonOk();
            }

        };
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mGetVerifyCodeBtn) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_reg_verify_code_click");
            // A tap within 2000 ms of the last accepted one is dropped; for example, a stored
            // 10000 and a tap at 11500 give 1500, which returns early. Because of Math.abs, a tap
            // time up to 2000 ms before the stored one is also dropped.
            if (Math.abs(System.currentTimeMillis() - getCodeClickTime) < BLANK_TIME) {
                DodSdkLogger.d(TAG, "avoid double click!");
                return;
            }
            // The time is stored before the number is validated, so a tap with an invalid number
            // also starts the 2-second block.
            getCodeClickTime = System.currentTimeMillis();
            String phoneNumStr = mMobileEdit.getText().toString();
            if ((phoneNumStr.length() > 0) && DodSdkUtils.isPhoneNumberValid(phoneNumStr)) {
                // The number is stored in the manager before the SMS request, which receives this
                // class's name as its second argument.
                DodUserManager.getInstance().setLoginPhoneNum(phoneNumStr);
                DodUserManager.getInstance().bindMobileSendSms(phoneNumStr, "DodMobileRegisterFragment");
                DodSdkUtils.hideProgressDialog(this);
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            }
        } else if (v == mRegisterBtn) {
            String verifyCode = mVerifyCodeEdit.getText().toString();
            String phoneNumStr = mMobileEdit.getText().toString();
            String pwd = mPwdEdit.getText().toString();
            String pwdTemp = mPwdConfirmEdit.getText().toString();
            // The checks repeat the watcher rules in order: length, then match, then phone and
            // code together; the first failure shows its toast and stops.
            if (pwd.length() < 6 || pwd.length() > 20) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "invalid_pwd_empty"));
                return;
            }
            if (!pwd.equals(pwdTemp)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_set_pwd_check_error"));
                return;
            }
            // On success, any current session is logged out before the registration request, and
            // then a progress dialog is shown.
            if ((phoneNumStr.length() > 0) && DodSdkUtils.isPhoneNumberValid(phoneNumStr) && (verifyCode.length() == 6)) {
                if (DodUserManager.getInstance().isLogined()) {
                    DodUserManager.getInstance().logout();
                }
                DodUserManager.getInstance().regMoblieAccount(phoneNumStr, verifyCode, pwd);
                DodSdkUtils.showProgressDialog(this, false);
            } else if ((phoneNumStr.length() != 11) || !DodSdkUtils.isPhoneNumberValid(phoneNumStr)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_iphone_length_error"));
            } else if (verifyCode.length() == 0) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
            }
        } else if (v== mCloseView) {
            // Closes the shared code fragment and this fragment, then shows the screen chosen by
            // isAccountCenterPush in the rl_login_root container.
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(), getFragmentManager());
            DodSdkLogger.e(TAG, "hasTime :"+ DodUserManager.getInstance().hasOnlineTime());
            DodSdkUtils.closeFragment(this,getFragmentManager());
            if (isAccountCenterPush){
                DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(),getFragmentManager(),DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext,"rl_login_root"));
            }else{
                DodSdkUtils.removeToFragment(this,DodMobileVerifyPwdFragment.newInstanec(),getFragmentManager(),DodMobileVerifyPwdFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
            }

        }else if (v == mMeetProblemsBtn) {
            // Opens the customer-service activity on top of the current one.
            startActivity(new Intent(getActivity(), DodCustomerActivity.class));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any running countdown and resets the button, so no ticks go on updating the
        // button after the view is destroyed.
        reCountButtonOk();
    }

    /**
     * Does nothing until init has found the button; after that, it cancels any timer and restores
     * the enabled state, default text and colour.
     */
    private void reCountButtonOk() {
        if (mGetVerifyCodeBtn != null) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
        }
    }

    /**
     * True starts a countdown from the manager's remaining wait; false only records the value.
     */
    public void setData(boolean isCountDownTime) {
        IsCountDownTime = isCountDownTime;
        if (IsCountDownTime) {
            createCountDownTimer();
        }
    }
}
