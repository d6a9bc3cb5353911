/*
 * Declares what a channel adapter must do for the game. PlatformInterface builds one adapter,
 * sends it the game's login, logout, pay, message and exit calls, and returns some of its int
 * results to the game. MainActivity passes it each Activity lifecycle callback once the adapter
 * exists.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What the game's platform layer asks of a channel's platform adapter.
 */
public interface IThirdPlatform {
    /**
     * PlatformInterface.Init calls this right after it builds the adapter, passing the launcher
     * activity and a null Bundle.
     */
    void initWithInstance(Activity instance, Bundle savedInstanceState);

    /**
     * PlatformInterface.Login returns this int to the game unchanged.
     */
    int login();

    void GameToPlatformLogout();

    void doSdkPay(String productId, String productName, String orderId, int counts, float price, String extInfo);

    void onStart();

    void onStop();

    void onDestroy();

    void onResume();

    void onPause();

    void onBackPressed();

    void onRestart();

    void onSaveInstanceState(Bundle outState);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean supportSwitchAccount();

    boolean quickLogin();

    void preventIndulge();

    void DealMessage(int msgId, String msg);

    void reqSpringGameFBAct(int payMoney, boolean isSus);

    String getSdkCountryInfo();

    void initThirdSdk();

    /**
     * PlatformInterface.ExitGame returns this int to the game unchanged.
     */
    int exitGame();

    String getChannelName();

    void attachBaseContext(Context newBase);
}
