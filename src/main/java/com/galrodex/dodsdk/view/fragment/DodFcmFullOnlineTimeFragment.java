/*
 * Shows a tip screen whose text and buttons depend on online-time and real-name state, read from
 * the DodUserManager singleton and the static DodCoreConfig.nppa_real_name flag. onCreateView
 * inflates the layout, then init binds the three views and calls updateView to pick the tip, so
 * the views are bound before updateView touches them. The switch button logs out and replaces this
 * screen with the mobile login fragment. The confirm button either logs out and closes, or opens
 * the real-name fragment, using the same flag and state checks as updateView.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

/**
 * mContext, mView, finish and the base onClick are inherited from DodLoginBaseFragment; each click
 * handler here calls the base onClick first.
 */
public class DodFcmFullOnlineTimeFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";

    private TextView mTipContent;
    private TextView mConfirmBtn;
    private TextView mSwitchBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this object and its fields across configuration changes,
        // while onCreateView still inflates a fresh view each time it runs.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so container is not used; layout and view ids
        // are resolved by name at runtime through ResourceUtils.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,"dod_login_invaild_realname_olduser_layout"),null);
        init();
        return mView;
    }

    /**
     * Views must be bound before updateView, because its FullTimeUpView branch changes mConfirmBtn
     * and mSwitchBtn.
     */
    private void init() {

        mSwitchBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_switch_account_tv"));
        mSwitchBtn.setOnClickListener(this);
        mConfirmBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_update_account_tv"));
        mConfirmBtn.setOnClickListener(this);
        mTipContent = mView.findViewById(ResourceUtils.getId(mContext, "dod_content_tv"));
        updateView();
    }
    /**
     * If hasOnlineTime is true the tip is always dod_fcm_tip. Otherwise, with nppa_real_name 0, a
     * non-empty certificate name gives the invalid tip and the one-button layout, and an empty
     * name gives dod_fcm_tip unless isInNotLoginTime. With any other nppa_real_name value,
     * real-name state 0 gives the guest no-login-time text, else the same isInNotLoginTime choice
     * applies. Example: hasTime false, nppa_real_name 0, empty name, inTime true gives
     * dodsdk_not_adult_invaild_tips with both buttons still shown.
     */
    private void updateView(){
        boolean hasTime = DodUserManager.getInstance().hasOnlineTime();
        Log.d(TAG, "hasTime: "+hasTime);
        String str ;
        if(hasTime){
            str = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_fcm_tip"));
        }else{
            String name = DodUserManager.getInstance().getCertificName();
            if(DodCoreConfig.nppa_real_name==0){
                if(!TextUtils.isEmpty(name)){
                    //已经实名了
                    Log.e(TAG, "updateView: ");

                    str = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dodsdk_not_adult_invaild_tips"));
                    // This is the only branch that changes the buttons; every other branch leaves
                    // both visible.
                    FullTimeUpView();
                }else{
                    Boolean inTime = DodUserManager.getInstance().isInNotLoginTime();
                    Log.d(TAG, "inTime: "+inTime);
                    if(!inTime){
                        str = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_fcm_tip"));
                    }else{
                        str = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dodsdk_not_adult_invaild_tips"));
                        Log.d(TAG, "updateView: ============");
                    }
                }
            }else {
                if(DodUserManager.getInstance().getRealNameState() ==0){
                    str = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_guest_no_login_time"));
                }else{
                    Boolean inTime = DodUserManager.getInstance().isInNotLoginTime();
                    if(!inTime){
                        str = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_fcm_tip"));
                    }else{
                        str = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dodsdk_not_adult_invaild_tips"));
                    }

                }
            }

        }
        mTipContent.setText(str);
    }
    //防沉迷
    private void FullTimeUpView(){
        Log.d(TAG, "FullTimeUpView: ");
        mConfirmBtn.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(80,0,80,0);
        mSwitchBtn.setPadding(0,20,0,20);
        mSwitchBtn.setLayoutParams(params);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are matched by reference against the stored views; both checks run, but a view
        // can match only one of them.
        if(v==mSwitchBtn){
            //跳转到登录
            try {
                // The login fragment is marked as not opened from the account center, then swapped
                // into rl_login_root in place of this fragment before logout and the logout toast.
                // Any exception from these steps is printed and swallowed, so the user sees no
                // error message.
                DodMobileLoginFragment mobileLoginFragment = DodMobileLoginFragment.newInstance();
                mobileLoginFragment.setAccountCenterPush(false);
                DodSdkUtils.removeToFragment(this,mobileLoginFragment,getFragmentManager(), DodMobileLoginFragment.class.getName(),ResourceUtils.getId(mContext, "rl_login_root"));
                DodUserManager.getInstance().logout();
                String str = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                ToastUtil.getInstance(mContext).showLoginSuccessToast(str,Toast.LENGTH_LONG);
            }catch (Exception e){
                e.printStackTrace();
            }


        }
        if(v==mConfirmBtn){
            //更新实名
            DodUserManager.getInstance().getCertificName();
            // Mirrors the nppa_real_name split in updateView. When it is 0, getNeedSetReal false
            // logs out and closes, while true opens the real-name fragment with its close button.
            // Otherwise real-name state 0 opens that fragment without a close button, and any
            // other state logs out and closes.
            if(DodCoreConfig.nppa_real_name ==0){
                if(!DodUserManager.getInstance().getNeedSetReal()){
                    DodUserManager.getInstance().logout();
                    String str = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                    ToastUtil.getInstance(mContext).showLoginSuccessToast(str,Toast.LENGTH_LONG);
                    finish();
                }else{
                    DodAccountRealNameAgainFragment againFragment = new DodAccountRealNameAgainFragment();
                    againFragment.setShowClose(true);
                    DodSdkUtils.removeToFragment(this,againFragment,getFragmentManager(), DodAccountRealNameAgainFragment.class.getName(),ResourceUtils.getId(mContext, "rl_login_root"));
                }
            }else{
                if(DodUserManager.getInstance().getRealNameState() ==0){
                    //没有实名

                    DodAccountRealNameAgainFragment againFragment = new DodAccountRealNameAgainFragment();
                    againFragment.setShowClose(false);
                    DodSdkUtils.removeToFragment(this,againFragment,getFragmentManager(), DodAccountRealNameAgainFragment.class.getName(),ResourceUtils.getId(mContext, "rl_login_root"));

                }else{
                    DodUserManager.getInstance().logout();
                    String str = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                    ToastUtil.getInstance(mContext).showLoginSuccessToast(str,Toast.LENGTH_LONG);
                    finish();
                }
            }



        }
    }



}
