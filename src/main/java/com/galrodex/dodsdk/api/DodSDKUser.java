/*
 * Holds one logged-in user, built by DodUserManager from server answers. update merges each
 * answer's fields, so a partial answer such as the online-time one changes only what it carries.
 * The static setTime flag is shared by all instances. DodUserManager reads it before opening the
 * online-time page on its own.
 */
package com.galrodex.dodsdk.api;

import org.json.JSONObject;

/**
 * The logged-in user as the server returns it.
 */
public class DodSDKUser {
    /**
     * True while the login pages are up (the login flow still decides what follows), false once
     * the game has the login: only then does a used-up online time open the online-time page by
     * itself.
     */
    private static boolean setTime = false;

    /**
     * Strings start empty and update falls back to the current value, so these getters return no
     * null.
     */
    private String uin = "";
    private String token = "";
    private String account = "";
    private String phone = "";
    private boolean guest;
    /**
     * 0 none, 1 verified, 2 pending.
     */
    private int realNameState;
    private String certificName = "";
    private boolean needSetReal;
    /**
     * Seconds of play left: -1 no limit, -2 not asked yet.
     */
    private int onlineTime = -2;
    private boolean inNotLoginTime;

    public static void setSetTime(boolean isSetTime) {
        setTime = isSetTime;
    }

    public static boolean isSetTime() {
        return setTime;
    }

    /**
     * Takes the fields the server's answer holds; absent ones keep their values.
     */
    public void update(JSONObject data) {
        // Each opt call falls back to the current value, so a field missing from the answer is
        // kept.
        uin = data.optString("uin", uin);
        token = data.optString("token", token);
        account = data.optString("account", account);
        phone = data.optString("phone", phone);
        guest = data.optBoolean("guest", guest);
        realNameState = data.optInt("real_name_state", realNameState);
        certificName = data.optString("certific_name", certificName);
        needSetReal = data.optBoolean("need_set_real", needSetReal);
        // time_left is in seconds. A new user starts at -2, so hasOnlineTime counts it as having
        // time until the online answer arrives.
        onlineTime = data.optInt("time_left", onlineTime);
        inNotLoginTime = data.optBoolean("in_not_login_time", inNotLoginTime);
    }

    public String getUin() {
        return uin;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isGuest() {
        return guest;
    }

    public int getRealNameState() {
        return realNameState;
    }

    public String getCertificName() {
        return certificName;
    }

    public boolean isNeedSetReal() {
        return needSetReal;
    }

    public int getOnlineTime() {
        return onlineTime;
    }

    public boolean isInNotLoginTime() {
        return inNotLoginTime;
    }
}
