/*
 * Hosts the SDK's login pages as fragments in one container. onCreate registers the activity with
 * DodUserManager and raises the set-time flag before choosing a first page, and onDestroy undoes
 * both. Every attached page is recorded for getPages.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.fragment.DodAccountCenterFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountLoginFragment;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the login pages in its container "rl_login_root". It opens with the page DodUserManager
 * asks for, else the account center when a user is logged in, else the login choice page. While it
 * is up, DodSDKUser.isSetTime() is true.
 */
public class DodLoginActivity extends Activity {
    /**
     * LinkedHashSet keeps attach order and ignores a page attached twice; entries are never
     * removed, so pages that were later removed stay listed.
     */
    private final Set<Fragment> mPages = new LinkedHashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "dod_login_activity_layout"));
        DodUserManager.getInstance().setLoginActivity(this);
        DodSDKUser.setSetTime(true);
        if (savedInstanceState != null) {
            // Recreated: the fragment manager puts the pages back.
            return;
        }
        Fragment page = DodUserManager.getInstance().takePendingPage();
        if (page == null) {
            page = DodUserManager.getInstance().isLogined() ? DodAccountCenterFragment.newInstance() : DodAccountLoginFragment.newInstanec();
        }
        // The class name is the tag, the same one the pages use when switching to each other here.
        DodSdkUtils.showFragment(page, getFragmentManager(), page.getClass().getName(), ResourceUtils.getId(this, "rl_login_root"));
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        mPages.add(fragment);
    }

    /**
     * Every page that has been attached here (added or not).
     */
    public Set<Fragment> getPages() {
        return mPages;
    }

    @Override
    protected void onDestroy() {
        // Only the currently registered activity clears the registration and the flag, so an older
        // activity's destroy does not cut off a newer login activity.
        if (DodUserManager.getInstance().getLoginActivity() == this) {
            DodUserManager.getInstance().setLoginActivity(null);
            DodSDKUser.setSetTime(false);
        }
        super.onDestroy();
    }
}
