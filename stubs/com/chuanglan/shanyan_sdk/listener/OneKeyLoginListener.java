/* Stand-in for the one-key login SDK's (a sign-in service) listener of the user's choice on the auth page. */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
