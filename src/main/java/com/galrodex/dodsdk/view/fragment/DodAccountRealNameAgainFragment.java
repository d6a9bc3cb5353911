/*
 * Shows either a name and ID form or the verified name, depending on flags set before its view is
 * built. Submitting hands the pair to DodUserManager and holds a progress dialog open, and the
 * result arrives through onUpdate. When the account center pushed this page, both success and
 * close lead back there. Otherwise, success reports the login through the login callback, and
 * close defers to the online-time tips.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

/**
 * Real-name page: a name and ID number form that submits the check, or the verified name when the
 * user is already verified. DodUserManager finds it by its class name tag to report success.
 */
public class DodAccountRealNameAgainFragment extends DodLoginBaseFragment {
    /**
     * True returns to the account center on success or close; false ends the login flow on
     * success.
     */
    private boolean isAccountCenterPush = false;
    private boolean isRealName = false;
    private boolean mShowClose = true;
    private View mCloseBtn;
    private View mFormView;
    private EditText mNameEdit;
    private EditText mIdNumberEdit;
    private Button mSubmitBtn;
    private TextView mDoneTv;

    public DodAccountRealNameAgainFragment() {
    }

    /**
     * The three setters take effect only before the view is built, because init reads the flags
     * once per view.
     */
    public void setAccountCenterPush(boolean isPush) {
        isAccountCenterPush = isPush;
    }

    public void setIsRealName(boolean realName) {
        isRealName = realName;
    }

    public void setShowClose(boolean showClose) {
        mShowClose = showClose;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_account_realname_layout"), null);
        init();
        return mView;
    }

    private void init() {
        mCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mCloseBtn.setOnClickListener(this);
        // INVISIBLE hides the button but keeps its space in the layout.
        mCloseBtn.setVisibility(mShowClose ? View.VISIBLE : View.INVISIBLE);
        mFormView = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_form_ll"));
        mNameEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_edt"));
        mIdNumberEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_id_number_edt"));
        mSubmitBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_submit_btn"));
        mSubmitBtn.setOnClickListener(this);
        mDoneTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_done_tv"));
        // A verified user sees the verified name instead of the form.
        if (isRealName) {
            mFormView.setVisibility(View.GONE);
            mDoneTv.setVisibility(View.VISIBLE);
            mDoneTv.setText(mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_real_name_done"),
                    DodUserManager.getInstance().getCertificName()));
        }
    }

    @Override
    public void onUpdate(String data) {
        // Any data other than "success" is ignored and the page stays as it is.
        if ("success".equals(data)) {
            if (isAccountCenterPush) {
                toAccountCenter();
            } else {
                // Reports the login with the current user and custom params, then finish closes
                // the whole login activity, not just this page.
                DodUserManager.getInstance().getLoginCallback().onLoginSuccess(DodUserManager.getInstance().getDodUser(), DodUserManager.getInstance().getLogiCustomParams());
                finish();
            }
        }
    }

    private void toAccountCenter() {
        // The page is removed, not hidden, so its typed values are not kept.
        DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(),
                DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mSubmitBtn) {
            String name = mNameEdit.getText().toString().trim();
            String idNumber = mIdNumberEdit.getText().toString().trim();
            // Both fields are trimmed and only checked for being empty; the ID number's format is
            // not checked here.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_real_name_input_error"));
                return;
            }
            DodUserManager.getInstance().realNameAuth(name, idNumber);
            // The user cannot cancel the dialog, and nothing on this page closes it.
            DodSdkUtils.showProgressDialog(this, false);
        } else if (v == mCloseBtn) {
            if (isAccountCenterPush) {
                toAccountCenter();
            } else {
                // Closed unverified: the online-time tips decide what follows, as on the login page.
                DodSdkUtils.closeFragment(this, getFragmentManager());
                DodUserManager.getInstance().onLineTimeTips(true);
            }
        }
    }
}
