/* Stand-in for the one-key login SDK's (a sign-in service) listener of the auth page opening. */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
