/*
 * Reads the phone's device ids through TelephonyManager. It checks the read-phone-state permission
 * first and returns "" when that check fails, when the call throws a SecurityException, or when
 * the phone gives null.
 */
package xh.jh.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The phone's device ids. Each is "" when the app may not read the phone state or the phone has
 * none.
 */
public class XHImeiUtil {

    public static String getImei1(Context context) {
        return read(context, 0);
    }

    public static String getImei2(Context context) {
        return read(context, 1);
    }

    public static String getMeid(Context context) {
        return read(context, -1);
    }

    // slot -1 reads the MEID, 0 and 1 the IMEI of that slot.
    private static String read(Context context, int slot) {
        // Returns before TelephonyManager is touched when the permission is not granted.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8, slot -1 gives getMeid and 0 or 1 gives getImei for that slot.
                id = slot < 0 ? tm.getMeid() : tm.getImei(slot);
            } else {
                // Before Android 8 the phone gives one id, IMEI or MEID as its network uses.
                id = slot == 0 ? tm.getDeviceId() : "";
            }
            // A null id becomes "", so callers never receive null.
            return id == null ? "" : id;
        } catch (SecurityException e) {
            // From Android 10 on, only system apps may read these ids.
            return "";
        }
    }
}
