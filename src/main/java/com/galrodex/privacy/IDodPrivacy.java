/*
 * Takes the activity that runs the flow and the callback that receives the answer.
 */
package com.galrodex.privacy;

import android.app.Activity;

/**
 * The consent flow that DodPrivacyHelper starts.
 */
public interface IDodPrivacy {
    void Init(Activity activity, DodPrivacyCallback dodPrivacyCallback);
}
