/* Stand-in for the AppLog SDK's internal holder of the device's OAID (not served in a registry): empty, as when the SDK has not read one. */
package com.bytedance.bdtracker;

public class x3 {
    public static String l = "";
}
