/* Stand-in for the Unity engine's player (the host program): logs each message sent to the game. */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /**
     * Reaches no game; the engine would call the named method on the named object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + " " + message);
    }
}
