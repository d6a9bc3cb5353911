/* Stand-in for the Gism attribution SDK (an ad service, not served in a registry): logs what it is given. */
package com.gism.sdk;

import android.util.Log;

public class GismSDK {
    public static void onEvent(GismEventBuilder.Event event) {
        Log.i("GismSDK", "onEvent " + event);
    }

    public static void onExitApp() {
        Log.i("GismSDK", "onExitApp");
    }
}
