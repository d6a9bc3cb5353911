/*
 * Stand-in for the phone's OAID service (the system service that gives apps the device's anonymous
 * identifier): a device, so this plain stand-in makes one random id for this device and logs who asks.
 */
package device;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public final class OaidService {
    private static final String TAG = "OaidService";
    private static String oaid;

    private OaidService() {
    }

    public static void init() {
        Log.i(TAG, "init");
    }

    public static synchronized String getOaid(Context context) {
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
        }
        Log.i(TAG, "getOaid " + context.getPackageName() + " -> " + oaid);
        return oaid;
    }
}
