/*
 * Login results, called on the main thread from DodUserManager's answers; onLoginSuccess comes
 * only after any real-name or guest upgrade page.
 */
package com.galrodex.dodsdk.callback;

import com.galrodex.dodsdk.api.DodSDKUser;

/**
 * Login results. The Object each method gets is the params given to DodSDKApi.login, or the
 * server's message for onLoginFail.
 */
public interface DodLoginCallback {
    void onLoginSuccess(DodSDKUser user, Object params);

    void onLoginCancell(Object params);

    void onLoginFail(Object msg);

    void onLogout(Object params);
}
