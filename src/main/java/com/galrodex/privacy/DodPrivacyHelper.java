/*
 * Singleton entry point that starts the privacy consent flow by handing the activity and the
 * callback to a PrivacyImpl.
 */
package com.galrodex.privacy;

import android.app.Activity;

import com.galrodex.privacy.impl.PrivacyImpl;

public class DodPrivacyHelper {
    private static DodPrivacyHelper _instance = null;
    private IDodPrivacy mDodPrivacy;

    public static DodPrivacyHelper getInstance() {
        if (_instance == null){
            _instance = new DodPrivacyHelper();
        }
        return _instance;
    }
    public void Init(Activity activity, DodPrivacyCallback dodPrivacyCallback) {
        // Each call builds a new PrivacyImpl, so calling Init twice runs the whole consent check
        // twice.
        mDodPrivacy = new PrivacyImpl();
        if (mDodPrivacy != null) {
            mDodPrivacy.Init(activity, dodPrivacyCallback);
        }
    }
}
