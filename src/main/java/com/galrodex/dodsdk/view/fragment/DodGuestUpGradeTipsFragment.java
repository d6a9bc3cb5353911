/*
 * Lets a guest either carry on as a guest or upgrade the account. The guest button reports login
 * success through DodUserManager's login callback and closes the screen. The upgrade button opens
 * the shared DodGuestMobileBindFragment when no bound phone is stored, and closes at once when one
 * is.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

/**
 * 游客升级提示
 */
public class DodGuestUpGradeTipsFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";

    private TextView mContentTv;
    private TextView mUpdateAccountBtn;
    private TextView mGuestLoginBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fields across configuration changes; the view is still
        // inflated again in onCreateView.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,"dod_account_guest_upgrade_tips_layout"),null);
        init();
        return mView;
    }

    private void init() {
        mGuestLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_guest_login_tv"));
        mGuestLoginBtn.setOnClickListener(this);
        mUpdateAccountBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_update_account_tv"));
        mUpdateAccountBtn.setOnClickListener(this);
        mContentTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_tips_content_tv"));
        mContentTv.setOnClickListener(this);

        String tip = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_guest_tip_str"));

        mContentTv.setText(tip);

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v==mGuestLoginBtn){
            // setSetTime is cleared and getCanOnlineTime is called before the current user and
            // custom params are passed to onLoginSuccess, and only then is the screen finished.
            DodSDKUser.setSetTime(false);
            DodUserManager.getInstance().getCanOnlineTime();
            DodUserManager.getInstance().getLoginCallback().onLoginSuccess(DodUserManager.getInstance().getDodUser(),DodUserManager.getInstance().getLogiCustomParams());
            finish();

        }
        if(v==mUpdateAccountBtn){
            String phone = DodUserManager.getInstance().getBingPhone();
            if(TextUtils.isEmpty(phone)){
                // newInstanec returns the same object on both calls, so the flag set here applies
                // to the fragment passed to removeToFragment. The flag is static, so this also
                // resets it to false if an earlier caller had set it to true.
                DodGuestMobileBindFragment.newInstanec().setAccountCenterPush(false);
                DodSdkUtils.removeToFragment(this,DodGuestMobileBindFragment.newInstanec(),getFragmentManager(),DodGuestMobileBindFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
            }else{
                //直接登录
                finish();
            }
        }

    }
}
