/*
 * Gives every login page its context, the hooks that DodUserManager and clicks call into, and the
 * saved-account list. mContext is set in onAttach, so it is null until the page is attached.
 */
package com.galrodex.dodsdk.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the login pages shown in the login activity's container "rl_login_root".
 */
public class DodLoginBaseFragment extends Fragment implements View.OnClickListener {
    public View mView;
    public Context mContext;
    public String KEY;
    public int NppaRealNameState;
    /**
     * Saved accounts, newest first, each "account❣uin".
     */
    public List<String> mAccount_pwd = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Fills mAccount_pwd: type 1 keeps only accounts that are phone numbers (to prefill a phone
     * field), any other type keeps all.
     */
    public void initAutoCompleteAccounts(int type) {
        // Each call builds a fresh list, so earlier references to the old list keep their
        // contents.
        mAccount_pwd = new ArrayList<>();
        for (String entry : DodUserManager.getInstance().getSavedAccounts(mContext)) {
            // The part before the separator is the account: with type 1, "13912345678❣1001" is
            // kept and "guest01❣1002" dropped; an entry without the separator is tested whole.
            if (type != 1 || DodSdkUtils.isPhoneNumberValid(entry.split("❣")[0])) {
                mAccount_pwd.add(entry);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Told by DodUserManager when a request of this page has succeeded.
     */
    public void onUpdate(String data) {
    }

    /**
     * Closes the login activity.
     */
    public void finish() {
        // getActivity is null once the page is detached, and then nothing happens.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
