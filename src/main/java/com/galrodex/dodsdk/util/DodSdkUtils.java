/*
 * Static helpers for the login pages. Each fragment method builds one transaction. It drops the
 * outgoing page only when that page belongs to the same manager and differs from the target, then
 * adds or shows the target and commits. One progress dialog at a time is held in static fields
 * together with its owning activity, so any page can close a dialog another page opened.
 */
package com.galrodex.dodsdk.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;

/**
 * Page switching in the login activity's container, the progress dialog, and the phone check.
 */
public class DodSdkUtils {
    private static ProgressDialog progressDialog;
    private static Activity progressActivity;

    /**
     * Adds the page to the container, or shows it when it is already added.
     */
    public static void showFragment(Fragment to, FragmentManager fm, String tag, int containerId) {
        FragmentTransaction ft = fm.beginTransaction();
        addOrShow(ft, to, fm, tag, containerId);
        // commitAllowingStateLoss lets the switch go through even after the activity saved its
        // state; such a change may be missing if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Hides the current page, which keeps its state, and shows the target.
     */
    public static void hideToFragment(Fragment from, Fragment to, FragmentManager fm, String tag, int containerId) {
        FragmentTransaction ft = fm.beginTransaction();
        // Skipping when from equals to keeps the target from being hidden or removed in the same
        // transaction that shows it.
        if (isIn(from, fm) && from != to) {
            ft.hide(from);
        }
        addOrShow(ft, to, fm, tag, containerId);
        ft.commitAllowingStateLoss();
    }

    /**
     * Removes the current page and shows the target.
     */
    public static void removeToFragment(Fragment from, Fragment to, FragmentManager fm, String tag, int containerId) {
        FragmentTransaction ft = fm.beginTransaction();
        if (isIn(from, fm) && from != to) {
            ft.remove(from);
        }
        addOrShow(ft, to, fm, tag, containerId);
        ft.commitAllowingStateLoss();
    }

    public static void closeFragment(Fragment fragment, FragmentManager fm) {
        if (isIn(fragment, fm)) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static void showProgressDialog(Fragment fragment, boolean cancelable) {
        hideProgressDialog(fragment);
        // A detached page or a finishing activity gets no dialog, and the static fields stay null.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        progressActivity = fragment.getActivity();
        progressDialog = new ProgressDialog(progressActivity);
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(fragment.getActivity().getString(ResourceUtils.getStringId(fragment.getActivity(), "dod_core_loading")));
        progressDialog.show();
    }

    /**
     * Closes the dialog that showProgressDialog opened, whichever page opened it.
     */
    public static void hideProgressDialog(Fragment fragment) {
        if (progressDialog != null) {
            // Dismissing is skipped for a destroyed activity, whose window is gone; the references
            // are cleared either way so that activity is not held.
            if (progressDialog.isShowing() && !progressActivity.isDestroyed()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            progressActivity = null;
        }
    }

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isPhoneNumberValid(String phone) {
        // matches needs the whole string: "13912345678" passes, "12912345678" fails on the second
        // digit, and 10 or 12 digits fail on length.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    private static boolean isIn(Fragment fragment, FragmentManager fm) {
        // Checking the owning manager keeps a page that lives in another manager from being hidden
        // or removed here.
        return fragment != null && fragment.isAdded() && fragment.getFragmentManager() == fm;
    }

    private static void addOrShow(FragmentTransaction ft, Fragment to, FragmentManager fm, String tag, int containerId) {
        // Adding a fragment that is already added throws IllegalStateException, hence show for
        // pages already in place.
        if (isIn(to, fm)) {
            ft.show(to);
        } else {
            ft.add(containerId, to, tag);
        }
    }
}
