/*
 * Binds a guest account to a phone number. The user enters the number, requests an SMS code and
 * confirms with a 6-character code, and the agreement box must be checked before either request is
 * sent. Text watchers on the two fields switch the confirm button's background and enabled state.
 * A CountDownTimer on the get-code button starts when setData(true) is called and is stopped by
 * reCountButtonOk. Callers get one shared object from newInstanec, and the static
 * isAccountCenterPush flag decides whether closing returns to the account center or reports login
 * success and finishes.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;

public class DodGuestMobileBindFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    private View mCloseView;
    private Button mLoginBtn;
    private EditText mPhoneEdit,mVerifyCodeEdit;//手机登录 输入框
    private TextView mGetVerifyCodeBtn;//验证码时间倒计时。
    private CheckBox mAgreementCheckBox;//协议按钮
    private TextView mAgreementXieYiTv,mAgreementYinSiTv,mIphone_length_error;//协议按钮
    private CountDownTimer mCountDownTimer;
    private boolean IsCountDownTime;
    private View mMeetProblemsBtn;//遇到问题了

    /**
     * Holds the instance that newInstanec hands out; nothing here clears it, so later callers get
     * the same object with whatever state its fields hold.
     */
    private static DodGuestMobileBindFragment dodGuestMobileBindFragment = null;

    /**
     * Writes a static field, so the value is shared by every instance, not just this one.
     */
    public void setAccountCenterPush(boolean push) {
        isAccountCenterPush = push;
    }

    public boolean getAccountCenterPush() {
        return isAccountCenterPush;
    }

    private static boolean isAccountCenterPush =false;
    private static boolean mShowClose =false;
    public void setShowClose(boolean showClose) {
        mShowClose = showClose;
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so
     * settings applied before it is shown (as in DodGuestUpGradeTipsFragment) reach the fragment
     * that is displayed.
     */
    public static DodGuestMobileBindFragment newInstanec(){
        if (dodGuestMobileBindFragment == null) {
            dodGuestMobileBindFragment = new DodGuestMobileBindFragment();
        }
        return dodGuestMobileBindFragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext,"dod_account_guest_update_layout"), null);
        init();
        // Called after init has bound the get-code button. It cancels any timer left from an
        // earlier view of this retained, shared instance and restores the idle label.
        reCountButtonOk();
        return mView;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void init() {
        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setOnClickListener(this);
        mCloseView = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));


        mCloseView.setOnClickListener(this);
        mPhoneEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));
        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_code_edt"));

        mIphone_length_error =mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_length_error"));
        // The watchers read mLoginBtn, which is assigned later in init; this works because they
        // only fire on edits made after init returns.
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Judged on the text before the edit: if both fields already had text, the button
                // turns blue.
                if(!TextUtils.isEmpty(mPhoneEdit.getText()) && !TextUtils.isEmpty(mVerifyCodeEdit.getText())){
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                }

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {

                // Any length other than 11 shows the error, including an empty field; for example
                // 10 digits shows it and 11 hides it. INVISIBLE keeps the error's space in the
                // layout.
                if(mPhoneEdit.getText().length()!=11){
                    mIphone_length_error.setVisibility(View.VISIBLE);
                }else{
                    mIphone_length_error.setVisibility(View.INVISIBLE);
                }
                // An empty phone or a code that is not exactly 6 characters resets the grey
                // background; the enabled state is changed only by the code watcher.
                if(TextUtils.isEmpty(mPhoneEdit.getText()) || mVerifyCodeEdit.getText().toString().length()!=6){
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                }

            }
        });
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged sees the new text, so typing the sixth character while the phone
                // field is non-empty turns the button blue.
                if(!TextUtils.isEmpty(mPhoneEdit.getText()) && mVerifyCodeEdit.getText().toString().length()==6){
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled exactly when the code has 6 characters, whatever the phone
                // holds; with 5 it is disabled and grey. Phone validity is checked again in
                // onClick.
                if(s.toString().length()==6){
                    mLoginBtn.setEnabled(true);
                }else{
                    mLoginBtn.setEnabled(false);
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext,"dod_sdk_login_btn_background")));
                }
            }
        });
        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);
        mAgreementCheckBox = mView.findViewById(ResourceUtils.getId(mContext, "dod_agreement_check_box"));
        mAgreementCheckBox.setOnClickListener(this);
        mAgreementXieYiTv = mView.findViewById(ResourceUtils.getId(mContext, "xieyi_tv"));
        mAgreementXieYiTv.setOnClickListener(this);
        mAgreementYinSiTv = mView.findViewById(ResourceUtils.getId(mContext, "yinsi_tv"));
        mAgreementYinSiTv.setOnClickListener(this);
        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_btn"));
         mLoginBtn.setOnClickListener(this);

         // Stays disabled until the code field holds six characters.
         mLoginBtn.setEnabled(false);

        // Stops the framework from saving and restoring the typed number and code with the view
        // state.
        mPhoneEdit.setSaveEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);
        mPhoneEdit.requestFocus();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the fragment is shown again after being hidden, the checkbox is re-read
            // from the agreement value stored in DodUserManager.
            mAgreementCheckBox.setChecked(DodUserManager.getInstance().getagreeValue());
        }
    }
    /**
     * The duration is the seconds reported by getRequestVerifyCodeTime times 1000, with one tick
     * per second; for 60 this gives a 60000 ms timer whose label counts down second by second.
     */
    private void createCountDownTimer() {
        int requestVerifyCodeTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
        if (requestVerifyCodeTime <= 0) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
            mCountDownTimer = null;
        }
        mGetVerifyCodeBtn.setEnabled(false);
        mCountDownTimer = new CountDownTimer(requestVerifyCodeTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (null != mGetVerifyCodeBtn) {
                    mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
                }
                // Each tick re-reads the remaining time from DodUserManager. Once it reports 0 or
                // less, reCountButtonOk cancels the timer and restores the button early, so the
                // shared value can end the countdown before the timer does.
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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mGetVerifyCodeBtn) {
            // The click event is reported before the agreement check, so it is sent even when the
            // request is refused.
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_reg_verify_code_click");
            if(!mAgreementCheckBox.isChecked()){
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
                return;
            }
            String phone = mPhoneEdit.getText().toString();
            // Needs a non-empty number that passes isPhoneNumberValid. The number is stored as the
            // login phone, and the bind SMS is sent tagged with this class name. No countdown
            // starts here; one starts only when setData(true) is called.
            if(phone.length()>0 && DodSdkUtils.isPhoneNumberValid(phone)){
                DodUserManager.getInstance().setLoginPhoneNum(phone);
                DodUserManager.getInstance().bindMobileSendSms(phone,"DodGuestMobileBindFragment");
                DodSdkUtils.hideProgressDialog(this);

            }else{
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,"dod_mobile_phone_num_invalid"));
            }

        }else if (v == mLoginBtn) {
            if(!mAgreementCheckBox.isChecked()){
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
                return;
            }
            String verifyCode = mVerifyCodeEdit.getText().toString();
            String phone = mPhoneEdit.getText().toString();
            // Sends the bind request only with agreement, a valid phone and a 6-character code.
            if(phone.length()>0 && DodSdkUtils.isPhoneNumberValid(phone)  && verifyCode.length()==6){
                    DodUserManager.getInstance().bindMobileVerifyCode(phone,verifyCode);
                    DodSdkUtils.showProgressDialog(this,false);
            }else{
                // With a valid 11-character phone, a toast appears only when the code is empty; a
                // 3-character code, for example, gives no message. Any other phone gets the length
                // error toast.
                if(phone.length()==11 && DodSdkUtils.isPhoneNumberValid(phone) ){
                    if(verifyCode.length()==0){
                        ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,"dod_login_mobile_verify_desc"));
                    }
                }else{
                    ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,"dod_mobile_iphone_length_error"));
                }
            }
        } else if (v == mCloseView) {
            // Closes the fragment from DodMobileCodeFragment.newInstance() and then this one. If
            // isAccountCenterPush is set, the account center is shown; otherwise the current user
            // and custom params go to onLoginSuccess, setSetTime is cleared and the screen
            // finishes.
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(),getFragmentManager());
            DodSdkLogger.e(TAG, "hasTime :" + DodUserManager.getInstance().hasOnlineTime());
            DodSdkUtils.closeFragment(this,getFragmentManager());
            if (isAccountCenterPush) {
                DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                DodUserManager.getInstance().getLoginCallback().onLoginSuccess(DodUserManager.getInstance().getDodUser(), DodUserManager.getInstance().getLogiCustomParams());;
                DodSDKUser.setSetTime(false);
                finish();
            }

        } else if (v == mAgreementCheckBox) {
            // Stores the box's state as it is after the click.
            DodUserManager.getInstance().setagreeXie(mAgreementCheckBox.isChecked());
        } else if (v == mAgreementXieYiTv) {
            // Both links open DodXieyiFragment with the guest upgrade push type; only the show
            // type differs between them.
            DodXieyiFragment xieyi = DodXieyiFragment.newInstance();
            xieyi.setAccountCenterPush(false);
            xieyi.SetPushType(DodXieyiFragment.PushType.guestUpGradePushType);
            xieyi.SetShowType(DodXieyiFragment.XieYiType.yongHuXieYiType);
            DodSdkUtils.showFragment(xieyi,getFragmentManager(), DodXieyiFragment.class.getName(),ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mAgreementYinSiTv) {
            DodXieyiFragment xieyi = DodXieyiFragment.newInstance();
            xieyi.setAccountCenterPush(false);
            xieyi.SetPushType(DodXieyiFragment.PushType.guestUpGradePushType);
            xieyi.SetShowType(DodXieyiFragment.XieYiType.yinsiZhengCeType);
            DodSdkUtils.showFragment(xieyi,getFragmentManager(), DodXieyiFragment.class.getName(),ResourceUtils.getId(mContext, "rl_login_root"));
        }

        else if (v == mMeetProblemsBtn) {
            //遇到问题了
            Intent it = new Intent(getActivity(), DodCustomerActivity.class);
            startActivity(it);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer so it stops ticking against a view that is gone; the retained instance
        // keeps mGetVerifyCodeBtn set, so the reset still runs.
        reCountButtonOk();
    }
    /**
     * Does nothing until init has bound mGetVerifyCodeBtn. Otherwise it cancels any timer and
     * restores the enabled state, label and colour, keeping the timer reference.
     */
    private void reCountButtonOk() {
        if (null != mGetVerifyCodeBtn) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
        }
    }

    /**
     * Starts a countdown only for true; false records the flag and leaves any running timer alone.
     */
    public void setData(boolean countdown) {
        IsCountDownTime = countdown;
        if (IsCountDownTime) {
            createCountDownTimer();
        }
    }
}
