/*
 * Global static fields that XHHttpClient.post copies into every request when post is called. A
 * field set after post has been called does not reach that request. The fields have no getters and
 * no checks, so any code can change them at any time.
 */
package xh.jh.base.bean;

/**
 * The ids and device facts that every request of XHHttpClient carries. The ad layer fills them:
 * package_id and game_id from ad_data.xh, the device fields at activation, userId at login.
 */
public class XHBean {
    /**
     * The text fields start as "", so a field that was never set is sent as an empty value. It is
     * not sent as "null".
     */
    public static String package_id = "";
    public static String game_id = "";
    public static String userId = "";
    public static String oaid = "";
    public static String imei = "";
    public static String imei2 = "";
    public static String meid = "";
    public static String package_name = "";
    public static String android_id = "";
    public static String device_os = "";
    public static String device_system = "";
    public static String device_factory = "";
    public static String device_screen = "";
    /**
     * The only int field. It is 0 until it is set, and is sent as "0".
     */
    public static int app_version_code;
    public static String app_version_name = "";
    public static String net_work = "";
    public static String channel_package = "";
    public static String channel_version = "";
}
