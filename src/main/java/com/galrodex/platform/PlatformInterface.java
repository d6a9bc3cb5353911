/*
 * Holds the one platform adapter, created by Init, and passes the game's static calls to it. It
 * also stores the role details the game hands in, so that adapters can read them later. Results go
 * back to the game as named method calls with JSON text, all sent through sendU3dMessage. Login,
 * Logout, Pay, DealMessage and ExitGame use mPlatform directly, so Init must have run before any
 * of them.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.os.Bundle;

import com.galrodex.thirdPlatform.ThirdPlatform;
import com.galrodex.utils.DodLog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge between the game and the platform adapter: the game calls the static methods in, and every
 * result goes back to the game as one message to the game object GAME_OBJECT.
 */
public class PlatformInterface {
    public static final String GAME_OBJECT = "PlatformInterface";

    /**
     * Null until Init runs. MainActivity checks it for null, but the game-call methods below do
     * not.
     */
    private static IThirdPlatform mPlatform;

    /**
     * The role fields start empty, and the VIP level starts at "0". SetRoleInfo replaces all six
     * fields together, and the getters below return them.
     */
    private static String mRoleID = "";
    private static String mRoleName = "";
    private static String mLevel = "";
    private static String mAreaID = "";
    private static String mAreaName = "";
    private static String mVipLv = "0";

    // ---- the game's calls ----

    public static void Init(Activity activity) {
        PlatformConfig.Init(activity);
        // Always builds a ThirdPlatform. A second Init replaces the earlier adapter.
        mPlatform = new ThirdPlatform();
        mPlatform.initWithInstance(activity, null);
    }

    public static IThirdPlatform getPlatform() {
        return mPlatform;
    }

    public static int Login() {
        return mPlatform.login();
    }

    public static void Logout() {
        mPlatform.GameToPlatformLogout();
    }

    public static void Pay(String productId, String productName, String orderId, int counts, float price, String extInfo) {
        mPlatform.doSdkPay(productId, productName, orderId, counts, price, extInfo);
    }

    public static void DealMessage(int msgId, String msg) {
        mPlatform.DealMessage(msgId, msg);
    }

    public static int ExitGame() {
        return mPlatform.exitGame();
    }

    /**
     * Stores each value as given, null included. No field is checked or converted.
     */
    public static void SetRoleInfo(String roleId, String roleName, String level, String areaId, String areaName, String vipLv) {
        mRoleID = roleId;
        mRoleName = roleName;
        mLevel = level;
        mAreaID = areaId;
        mAreaName = areaName;
        mVipLv = vipLv;
    }

    // ---- to the game ----

    public static void onLoginSuccess(JSONObject result) {
        sendU3dMessage("OnLoginSuccess", result);
    }

    public static void onLoginCancel(JSONObject result) {
        sendU3dMessage("OnLoginCancel", result);
    }

    public static void PlatformToGameLogout() {
        sendU3dMessage("OnLogout", new JSONObject());
    }

    public static void onPaySuccess(JSONObject result) {
        // A null result becomes {}, so the game always gets an object to parse.
        sendU3dMessage("OnPaySuccess", result == null ? new JSONObject() : result);
    }

    public static void onPayCancel(int code) {
        // For example, onPayCancel(3) sends the text {"code":3}.
        sendU3dMessage("OnPayCancel", put(new JSONObject(), "code", code));
    }

    public static void OnPlatformExit(boolean exit) {
        sendU3dMessage("OnPlatformExit", put(new JSONObject(), "exit", exit));
    }

    /**
     * UnitySendMessage takes a string, so the JSON is sent as text. data must not be null.
     */
    public static void sendU3dMessage(String method, JSONObject data) {
        DodLog.d(DodLog.TAG, "to game: " + method + " " + data);
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, data.toString());
    }

    /**
     * Logs and swallows a JSONException and returns the same object. This lets callers build a
     * one-entry payload inside an argument.
     */
    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // ---- settings and the role the game handed in ----

    /**
     * A meta-data value as text: numbers and booleans in the Bundle give their text, an absent key "".
     */
    public static String readMetaString(Bundle metaData, String key) {
        // A null Bundle also gives "", the same as an absent key. An int value of 5 gives "5".
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static String getRoleID() {
        return mRoleID;
    }

    public static String getRoleName() {
        return mRoleName;
    }

    public static String getLevel() {
        return mLevel;
    }

    public static String getAreaID() {
        return mAreaID;
    }

    public static String getAreaName() {
        return mAreaName;
    }

    public static String getVipLv() {
        return mVipLv;
    }
}
