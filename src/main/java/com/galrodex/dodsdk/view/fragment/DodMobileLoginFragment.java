/*
 * Runs the phone-number and SMS-code login screen, which also offers guest login, a switch to
 * account and password login, a help screen and the two agreement pages. The get-code button
 * checks the typed number, stores it in DodUserManager and calls mobileLoginCheck. The login
 * button then requires the agreement box, that stored number and a typed code before calling
 * mobileVerifyCode. A countdown on the get-code button starts only when setData(true) is called,
 * takes its length from DodUserManager, and is undone by reCountButtonOk. One retained instance is
 * shared, so mLoginType and mOldStr persist between displays, and init must have run before
 * onHiddenChanged touches the views.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;

@SuppressLint("ClickableViewAccessibility")
public class DodMobileLoginFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK1";
    /**
     * Each createCountDownTimer replaces this, and reCountButtonOk cancels it but leaves the
     * reference in place.
     */
    private CountDownTimer mCountDownTimer;

    private static DodMobileLoginFragment mobileLoginFragment;

    private LinearLayout mGuestLoginBtn;
    private LinearLayout mAccountLoginBtn;
    private TextView mGetVerifyCodeBtn;
    private Button mLoginBtn;
    private View mMeetProblemsBtn;
    private View mBackBtn;
    private EditText mVerifyCodeEdit;
    private EditText mMobileEdt;
    private TextView mMobileLengthTipsTv;
    private CheckBox mAgreementCheckBox;
    private TextView mAgreementXieYiTv;
    private TextView mAgreementYinSiTv;
    private static boolean isAccountCenterPush = false;
    private boolean IsCountDownTime;
    /**
     * Chooses what the back button does. "ShanYan" and the default "NoSyLogin" both cancel the
     * login, and any other value logs out a signed-in user.
     */
    public String mLoginType = "NoSyLogin";
    /**
     * When non-null, this text is written into the phone field by init (if non-empty) and by every
     * re-show, taking priority over the saved-account prefill.
     */
    public String mOldStr;

    /**
     * Time of the last accepted get-code tap. Together with BLANK_TIME (2000 ms), it drops repeat
     * taps.
     */
    private long getCodeClickTime = 0;
    private final int BLANK_TIME = 2000;

    public static DodMobileLoginFragment newInstance() {
        if (mobileLoginFragment == null) {
            mobileLoginFragment = new DodMobileLoginFragment();
        }
        return mobileLoginFragment;
    }

    /**
     * 区分是否是账号中心推送过来的
     */
    public void setAccountCenterPush(boolean IsPush) {
        isAccountCenterPush = IsPush;
    }


    /**
     * Only true starts the countdown, and false leaves the button as it is. If this is called
     * before onCreateView, the null button throws inside createCountDownTimer's try block and the
     * exception is only printed.
     */
    public void setData(boolean isCountDownTime) {
        IsCountDownTime = isCountDownTime;
        Log.d(TAG,"setData: ");
            if (IsCountDownTime) {
            createCountDownTimer();
        }

    }

    public void setLoginType(String LoginType) {
        mLoginType = LoginType;
        Log.d(TAG,"setLoginType: " + LoginType);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//对用户可见
            // Re-syncs the checkbox with the agreement value stored by the checkbox click, so a
            // tick made on another screen shows here. Needs init to have bound the views first.
            mAgreementCheckBox.setChecked(DodUserManager.getInstance().getagreeValue());
            initAutoCompleteAccounts(1);
            if (mMobileEdt != null && mOldStr != null) {
                mMobileEdt.setText(mOldStr);
                mMobileEdt.setSelection(mOldStr.length());
            }

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Called before onCreateView, so whatever it prepares is in place when init reads
        // mAccount_pwd to prefill the phone field.
        initAutoCompleteAccounts(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_login_layout"), null);
        init();
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_account_pull_up_succ");

        // Puts the get-code button back to its enabled "get code" state on each new view and
        // cancels any timer left from before.
        reCountButtonOk();

        return mView;

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void init() {
        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);

        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setOnClickListener(this);

        mBackBtn = mView.findViewById(ResourceUtils.getId(mContext, "back_button"));
        mBackBtn.setOnClickListener(this);

        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_login_btn"));
        mLoginBtn.setOnClickListener(this);

        mMobileEdt = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));
        mMobileLengthTipsTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_length_tips_tv"));

        mGuestLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_guest_login_ll"));
        mGuestLoginBtn.setOnClickListener(this);

        mAccountLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_account_login_ll"));
        mAccountLoginBtn.setOnClickListener(this);

        mAgreementCheckBox = mView.findViewById(ResourceUtils.getId(mContext, "dod_agreement_check_box"));
        mAgreementCheckBox.setOnClickListener(this);

        mAgreementXieYiTv = mView.findViewById(ResourceUtils.getId(mContext, "xieyi_tv"));
        mAgreementXieYiTv.setOnClickListener(this);

        mAgreementYinSiTv = mView.findViewById(ResourceUtils.getId(mContext, "yinsi_tv"));
        mAgreementYinSiTv.setOnClickListener(this);


        Log.d(TAG,"Has_SYCLose_Btn: "+Constants.Hidden_Close_Btn);
        // INVISIBLE rather than GONE keeps the back button's space in the layout when it is
        // hidden.
        if (Constants.Hidden_Close_Btn) {
            mBackBtn.setVisibility(View.INVISIBLE);

        } else {
            mBackBtn.setVisibility(View.VISIBLE);
        }

        mMobileEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only recolours the button when both fields have text. Enabling and disabling are
                // left to the afterTextChanged handlers.
                if (!TextUtils.isEmpty(mMobileEdt.getText())
                        && !TextUtils.isEmpty(mVerifyCodeEdit.getText())){
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The tip shows for any length other than 11. For example, 10 digits shows it and
                // 11 hides it, without checking what the digits are.
                if (mMobileEdt.getText().length() != 11) {
                    mMobileLengthTipsTv.setVisibility(View.VISIBLE);
                } else {
                    mMobileLengthTipsTv.setVisibility(View.INVISIBLE);
                }

                // This branch can only disable the button. If the code field already holds 6
                // characters and the phone is not empty, the button stays as the code watcher left
                // it.
                if (TextUtils.isEmpty(mMobileEdt.getText()) ||
                        mVerifyCodeEdit.getText().toString().length()!=6){
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                    mLoginBtn.setEnabled(false);
                }
            }
        });

        // Must be looked up before any text goes into mMobileEdt, because the phone watcher above
        // reads this field. The prefill further down runs after this line.
        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_verify_code_edt"));
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(mMobileEdt.getText())){
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enablement depends only on the code length being exactly 6. "12345" disables the
                // button and "123456" enables it even with an empty phone field, which onClick
                // then rejects through the stored-number check.
                if (editable.toString().length()==6){
                    mLoginBtn.setEnabled(true);
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_btn_blue_bg")));
                }else {
                    mLoginBtn.setEnabled(false);
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                }
            }
        });

        // Turning off view-state saving stops the system from restoring old text, so the prefill
        // below alone decides the starting contents.
        mMobileEdt.setSaveEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);
        // Prefill order: mOldStr first, else the first saved account cut at "❣". For example,
        // "13800000000❣abc" gives "13800000000". With neither present, the field stays empty.
        if (mOldStr != null && !mOldStr.isEmpty()) {
            mMobileEdt.setText(mOldStr);
            mMobileEdt.setSelection(mOldStr.length());
        }else if (mAccount_pwd != null && mAccount_pwd.size()>0) {
            String[] accountInfo = mAccount_pwd.get(0).split("❣");
            if (accountInfo.length > 0) {
                mMobileEdt.setText(accountInfo[0]);
                mMobileEdt.setSelection(accountInfo[0].length());
            }
        }
        mMobileEdt.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    /**
     * The seconds from DodUserManager are scaled to milliseconds with a 1-second tick, so 60 gives
     * 60000 ms. Each tick shows whole seconds by integer division, so 59990 ms shows 59. The timer
     * resets early if the manager's remaining time reaches 0 before it finishes.
     */
    private void createCountDownTimer() {
        try {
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
                    if (mGetVerifyCodeBtn != null) {
                        mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                        mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
                    }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back first resets the button and closes the code screen. It then chooses one path. A
        // signed-in user who still needs real-name setup gets the online-time tips. A ShanYan or
        // NoSyLogin type cancels the login and closes. Otherwise a signed-in user is logged out
        // with a toast, and anyone else is cancelled; both then close.
        if (v == mBackBtn) {
            reCountButtonOk();
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(),getFragmentManager());

            boolean hasLogin = DodUserManager.getInstance().isLogined();
            boolean needSetReal = DodUserManager.getInstance().getNeedSetReal();
            DodUserManager.getInstance().hasOnlineTime();
            if (hasLogin && needSetReal) {
                //游客未过创，登录点击x,弹出非会员弹窗
                DodUserManager.getInstance().onLineTimeTips(true);
            } else if (mLoginType.equals("ShanYan") ||
                    mLoginType.equals("NoSyLogin")) {
                DodUserManager.getInstance().cancelLogin();
                finish();
            } else {
                if (hasLogin) {
                    DodUserManager.getInstance().logout();

                    String text = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                    ToastUtil.getInstance(mContext).showLoginSuccessToast(text, Toast.LENGTH_LONG);
                    finish();
                }else {
                    DodUserManager.getInstance().cancelLogin();
                    finish();
                }
            }
        } else if (v == mGetVerifyCodeBtn) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_verify_code_click");
            // Taps within 2000 ms of the last accepted tap are ignored, and only accepted taps
            // move the mark. A tap at 10000 ms is accepted, one at 11500 is dropped, and one at
            // 12000 is accepted. The analytics event above is still sent for dropped taps.
            if (Math.abs(System.currentTimeMillis() - getCodeClickTime) < BLANK_TIME) {
                DodSdkLogger.d("DodSDK","avoid double click!");
                return;
            }
            getCodeClickTime = System.currentTimeMillis();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            //发送验证码前，需要进行号码校验
            String phoneNum = mMobileEdt.getText().toString();
            // Only a number that passes isPhoneNumberValid is stored. Because the login branch
            // checks that stored number, a successful get-code tap must come before login. Empty
            // and invalid input show the same toast, and empty input also hides the length tip.
            if (phoneNum.length() > 0 && DodSdkUtils.isPhoneNumberValid(phoneNum)) {
                DodUserManager.getInstance().setLoginPhoneNum(phoneNum);
                DodUserManager.getInstance().mobileLoginCheck();//手机号成功，开始获取验证码
                DodSdkUtils.hideProgressDialog(this);
            } else if (phoneNum.length() == 0) {
                mMobileLengthTipsTv.setVisibility(View.INVISIBLE);
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            }
        } else if (v == mLoginBtn) {
            //判断条款是否选中
            if (!mAgreementCheckBox.isChecked()) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
                return;
            }

            //判读手机号是否正确
            if (TextUtils.isEmpty(DodUserManager.getInstance().getLoginPhoneNum())) {
                ToastUtil.getInstance(mContext)
                        .showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                return;
            }

            //判断验证码是否输入
            String verifyCode = mVerifyCodeEdit.getText().toString();
            if (verifyCode.length() == 0) {
                ToastUtil.getInstance(mContext)
                        .showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
                return;
            }

            //请求登录
            if (DodUserManager.getInstance().isLogined()){
                DodUserManager.getInstance().logout();
            }
            DodUserManager.getInstance().mobileVerifyCode(verifyCode);
            DodSdkUtils.showProgressDialog(this,false);

        } else if (v == mGuestLoginBtn) {

            if (!mAgreementCheckBox.isChecked()) {
                //条款未选择的toast提示
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
                return;
            }

            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_guest_login_click");
            if (DodUserManager.getInstance().isLogined()) {
                DodUserManager.getInstance().logout();
            }
            DodUserManager.getInstance().guestLogin();
            DodSdkUtils.showProgressDialog(this,false);

        } else if (v == mAccountLoginBtn) {
            if (!mAgreementCheckBox.isChecked()) {
                //条款未选择的toast提示
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
                return;
            }
            // newInstance creates the code fragment when none exists, so this condition always
            // holds and the close always runs.
            if (DodMobileCodeFragment.newInstance() != null) {
                DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(),getFragmentManager());
            }
            DodSdkUtils.removeToFragment(DodMobileLoginFragment.this, DodMobileVerifyPwdFragment.newInstanec(),
                    getFragmentManager(), DodMobileVerifyPwdFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));

        } else if (v == mMeetProblemsBtn) {
            //客服
            Intent intent = new Intent(getActivity(), DodCustomerActivity.class);
            startActivity(intent);
        } else if (v == mAgreementCheckBox) {
            // Saves the box state in DodUserManager, where onHiddenChanged reads it back on the
            // next show.
            DodUserManager.getInstance().setagreeXie(mAgreementCheckBox.isChecked());
        } else if (v == mAgreementXieYiTv) {
            // Both agreement links set up the agreement screen the same way and differ only in the
            // show type, user agreement here and privacy policy below.
            DodXieyiFragment xieyiFragment = DodXieyiFragment.newInstance();
            xieyiFragment.setAccountCenterPush(false);
            xieyiFragment.SetPushType(DodXieyiFragment.PushType.loginViewPushType);
            //设置页面内容
            xieyiFragment.SetShowType(DodXieyiFragment.XieYiType.yongHuXieYiType);
            DodSdkUtils.showFragment(xieyiFragment,getFragmentManager(), DodXieyiFragment.class.getName(),
                    ResourceUtils.getId(mContext, "rl_login_root"));

        } else if (v == mAgreementYinSiTv) {
            DodXieyiFragment xieyiFragment = DodXieyiFragment.newInstance();
            xieyiFragment.setAccountCenterPush(false);
            xieyiFragment.SetPushType(DodXieyiFragment.PushType.loginViewPushType);
            xieyiFragment.SetShowType(DodXieyiFragment.XieYiType.yinsiZhengCeType);
            DodSdkUtils.showFragment(xieyiFragment, getFragmentManager(), DodXieyiFragment.class.getName(),
                    ResourceUtils.getId(mContext, "rl_login_root"));
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown and resets the button when the view is torn down, so a new view
        // starts from the default state.
        reCountButtonOk();
    }

    /**
     * Does nothing before init has bound the button.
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

    private void setFocusable(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
