/*
 * Singleton that holds the login state and runs every server call. request posts a form on a new
 * thread and hands code, message and data to an Answer on the main thread. The login methods share
 * one success path: it builds the DodSDKUser, saves the account, asks for online time, then shows
 * a follow-up page or reports the login to the game. Pages go into DodLoginActivity's container,
 * or the activity is started with a pending page it collects. A main-thread timer asks for online
 * time again when it runs out. init must run before any request, because request and toast use its
 * context.
 */
package com.galrodex.dodsdk.api;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.fragment.DodAccountCenterFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodFcmFullOnlineTimeFragment;
import com.galrodex.dodsdk.view.fragment.DodGuestMobileBindFragment;
import com.galrodex.dodsdk.view.fragment.DodGuestUpGradeTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodLoginBaseFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileCodeFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileLoginFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileReSetPasswordFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileRegisterFragment;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The login state and every call to the account server. Answers come back on the main thread.
 */
public class DodUserManager {
    private static final String TAG = "DodSDK";
    private static final String PREFS = "dod_sdk";
    /**
     * Cap on saved accounts; saveAccount drops the oldest beyond five.
     */
    private static final int MAX_ACCOUNTS = 5;
    /**
     * Created lazily by the synchronized getInstance and never reset, so the instance outlives
     * freeAll.
     */
    private static DodUserManager instance;

    /**
     * Every Answer and the online timer run through this main-looper handler, so the callbacks may
     * touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Asks again for online time when the time the server gave has run out.
     */
    private final Runnable onlineTimer = new Runnable() {
        @Override
        public void run() {
            getCanOnlineTime();
        }
    };
    /**
     * Application context from init; request needs it for its error text, so init must come first.
     */
    private Context mContext;
    private Activity mGameActivity;
    private DodLoginActivity mLoginActivity;
    private Fragment mPendingPage;
    /**
     * True from startActivity until the login activity registers through setLoginActivity; it
     * keeps openLoginActivity from starting a second activity meanwhile.
     */
    private boolean mStarting;
    private DodSDKUser mUser;
    private DodLoginCallback mLoginCallback;
    private Object mLoginParams;
    /**
     * Phone the SMS code goes to and mobile login uses; set by setLoginPhoneNum or
     * bindMobileSendSms.
     */
    private String mLoginPhoneNum = "";
    /**
     * SystemClock.elapsedRealtime before which no other SMS code may be asked for.
     */
    private long mVerifyCodeUntil;

    /**
     * A server answer: code 0 is success, any other code a refusal whose msg is shown.
     */
    public interface Answer {
        void onAnswer(int code, String msg, JSONObject data);
    }

    public static synchronized DodUserManager getInstance() {
        if (instance == null) {
            instance = new DodUserManager();
        }
        return instance;
    }

    /**
     * Resetting mStarting lets the next openLoginActivity start the activity even if an earlier
     * start never registered.
     */
    public void init(Activity activity, DodLoginCallback loginCallback) {
        mContext = activity.getApplicationContext();
        mGameActivity = activity;
        mStarting = false;
        mLoginCallback = loginCallback;
    }

    public void setGameActivity(Activity activity) {
        mGameActivity = activity;
    }

    public void setLogiCustomParams(Object params) {
        mLoginParams = params;
    }

    /**
     * Posts the form params (key, value, key, value...) to ServerUrl/action on a worker thread.
     * A request that fails answers code -1 with the network error text.
     */
    public void request(final String action, final Answer answer, final String... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Defaults for any failure before the answer is parsed: code -1 and the localized
                // network error text.
                int code = -1;
                String msg = mContext.getString(ResourceUtils.getStringId(mContext, "dod_core_net_error"));
                JSONObject data = new JSONObject();
                try {
                    StringBuilder body = new StringBuilder();
                    // Params are read two at a time, and an odd trailing key is dropped. Example:
                    // ("token", "t", "phone", null) gives token=t&phone=.
                    for (int i = 0; i + 1 < params.length; i += 2) {
                        body.append(i == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8"))
                                .append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
                    }
                    // The action becomes a path under ServerUrl, for example
                    // ServerUrl/login/guest.
                    HttpURLConnection conn = (HttpURLConnection) new URL(DodCoreConfig.ServerUrl + "/" + action).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    // Status 400 and above reads the error stream, so a JSON error body still
                    // yields the server's code and msg.
                    try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            text.write(buffer, 0, n);
                        }
                    }
                    JSONObject json = new JSONObject(text.toString("UTF-8"));
                    // A reply without code counts as -1; msg is empty when absent, and toast then
                    // stays silent.
                    code = json.optInt("code", -1);
                    msg = json.optString("msg");
                    // data stays an empty object when absent, so Answers can call opt methods on
                    // it without a null check.
                    if (json.optJSONObject("data") != null) {
                        data = json.getJSONObject("data");
                    }
                } catch (Exception e) {
                    // Network, I/O and JSON errors all end here, and the defaults set above are
                    // then answered.
                    DodSdkLogger.e(TAG, action + " failed: " + e);
                }
                final int c = code;
                final String m = msg;
                final JSONObject d = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any progress dialog is hidden before every answer, success or not.
                        DodSdkUtils.hideProgressDialog(null);
                        answer.onAnswer(c, m, d);
                    }
                });
            }
        }).start();
    }

    private String token() {
        return mUser == null ? "" : mUser.getToken();
    }

    /**
     * Empty messages are not toasted, so answers without msg stay silent.
     */
    private void toast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.getInstance(mContext).showToast(msg);
        }
    }

    // ---- state ----

    public boolean isLogined() {
        // A user object means logged in; in this class only logout sets it back to null.
        return mUser != null;
    }

    public DodSDKUser getDodUser() {
        return mUser;
    }

    public DodLoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public Object getLogiCustomParams() {
        return mLoginParams;
    }

    public String getLoginAccount() {
        return mUser == null ? "" : mUser.getAccount();
    }

    public String getBingPhone() {
        return mUser == null ? "" : mUser.getPhone();
    }

    public void setLoginPhoneNum(String phone) {
        mLoginPhoneNum = phone;
    }

    public String getLoginPhoneNum() {
        return mLoginPhoneNum;
    }

    public boolean getagreeValue() {
        // Kept in the dod_sdk preferences, so the agreement choice survives restarts.
        return prefs().getBoolean("agree_xieyi", false);
    }

    public void setagreeXie(boolean agree) {
        prefs().edit().putBoolean("agree_xieyi", agree).apply();
    }

    /**
     * Whole seconds left before another SMS code may be asked for, 0 when none.
     */
    public int getRequestVerifyCodeTime() {
        // elapsedRealtime is used so wall-clock changes do not alter the wait. Example: 1500 ms
        // left rounds up to 2 seconds, and 1 ms left gives 1.
        long left = mVerifyCodeUntil - SystemClock.elapsedRealtime();
        return left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Accounts that logged in on this device, newest first, each "account❣uin".
     */
    public List<String> getSavedAccounts(Context context) {
        // All entries share one newline-joined preference; an empty value gives an empty list
        // rather than one empty entry from split.
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("accounts", "");
        return saved.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }

    private void saveAccount(String account, String uin) {
        List<String> accounts = getSavedAccounts(mContext);
        // Walks backwards so removals skip no entry; any older entry for the same account goes,
        // whatever its uin.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).split("❣")[0].equals(account)) {
                accounts.remove(i);
            }
        }
        // Newest first. Example: with five saved, a new account goes to the front and the loop
        // below drops the fifth.
        accounts.add(0, account + "❣" + uin);
        while (accounts.size() > MAX_ACCOUNTS) {
            accounts.remove(accounts.size() - 1);
        }
        prefs().edit().putString("accounts", TextUtils.join("\n", accounts)).apply();
    }

    private String deviceId() {
        // A random id made once per set of preferences and reused by guest login and event
        // reports.
        String id = prefs().getString("device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("device_id", id).apply();
        }
        return id;
    }

    // ---- pages ----

    public void setLoginActivity(DodLoginActivity activity) {
        // Clears mStarting: once the activity is registered, showPage uses it instead of starting
        // another.
        mLoginActivity = activity;
        mStarting = false;
    }

    public DodLoginActivity getLoginActivity() {
        return mLoginActivity;
    }

    /**
     * The page the next login activity opens with (null: the login choice or the account center).
     */
    public Fragment takePendingPage() {
        // Taking the page clears it, so one activity start uses it.
        Fragment page = mPendingPage;
        mPendingPage = null;
        return page;
    }

    /**
     * Opens the login activity with its first page, or with the given page.
     */
    public void openLoginActivity(Fragment page) {
        // Always replaces the pending page, even when a start is already under way, so the latest
        // request wins.
        mPendingPage = page;
        if (!mStarting) {
            // A page asked for while the activity is on its way replaces the first one.
            mStarting = true;
            // Started from the activity given to init or to the latest login call.
            mGameActivity.startActivity(new Intent(mGameActivity, DodLoginActivity.class));
        }
    }

    private boolean loginActivityOpen() {
        // A finishing activity counts as closed, so showPage then starts a new one.
        return mLoginActivity != null && !mLoginActivity.isFinishing();
    }

    /**
     * Puts the page alone in the open login activity's container, or opens the activity with it.
     */
    public void showPage(Fragment page) {
        if (!loginActivityOpen()) {
            openLoginActivity(page);
            return;
        }
        int container = ResourceUtils.getId(mContext, "rl_login_root");
        FragmentManager fm = mLoginActivity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Every added page is removed first, so the new page is shown alone.
        for (Fragment f : mLoginActivity.getPages()) {
            if (f.isAdded()) {
                ft.remove(f);
            }
        }
        // The page is tagged with its class name, which realNameAuth uses to find the real-name
        // page. commitAllowingStateLoss lets this run from answers that arrive after the activity
        // saved its state.
        ft.add(container, page, page.getClass().getName()).commitAllowingStateLoss();
    }

    private void closeLoginActivity() {
        if (mLoginActivity != null) {
            mLoginActivity.finish();
        }
    }

    /**
     * Maps the names the pages pass as uiName; unknown names give null, which VerifyCode's
     * instanceof checks skip.
     */
    private DodLoginBaseFragment pageNamed(String uiName) {
        switch (uiName) {
            case "DodMobileLoginFragment":
                return DodMobileLoginFragment.newInstance();
            case "DodMobileRegisterFragment":
                return DodMobileRegisterFragment.newInstance();
            case "DodGuestMobileBindFragment":
                return DodGuestMobileBindFragment.newInstanec();
            case "DodMobileReSetPasswordFragment":
                return DodMobileReSetPasswordFragment.newInstanec();
            default:
                return null;
        }
    }

    // ---- SMS codes ----

    public void mobileLoginCheck() {
        askCode("DodMobileLoginFragment");
    }

    public void bindMobileSendSms(String phone, String uiName) {
        mLoginPhoneNum = phone;
        askCode(uiName);
    }

    /**
     * Shows the captcha page over the asking page when there is one, else asks for the code.
     */
    private void askCode(String uiName) {
        // With no captcha page configured, or no login activity to show one in, the code is
        // requested at once with empty captcha fields.
        if (TextUtils.isEmpty(DodCoreConfig.Url) || !loginActivityOpen()) {
            VerifyCode("", "", uiName);
            return;
        }
        DodMobileCodeFragment codeFragment = DodMobileCodeFragment.newInstance();
        codeFragment.setUiName(uiName);
        DodSdkUtils.hideToFragment(pageNamed(uiName), codeFragment, mLoginActivity.getFragmentManager(),
                DodMobileCodeFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

    /**
     * Asks the server to send a code to the stored phone, with the captcha's answer; on success
     * notes the wait and starts the countdown of the page named uiName.
     */
    public void VerifyCode(String randStr, String ticket, final String uiName) {
        request("sms/send", new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                toast(msg);
                if (code != 0) {
                    return;
                }
                // The server may give the wait in seconds, 60 when absent. Example: wait 90 sets
                // the limit 90000 ms ahead.
                mVerifyCodeUntil = SystemClock.elapsedRealtime() + data.optInt("wait", 60) * 1000L;
                // An unknown uiName leaves every countdown untouched.
                DodLoginBaseFragment page = pageNamed(uiName);
                if (page instanceof DodMobileLoginFragment) {
                    ((DodMobileLoginFragment) page).setData(true);
                } else if (page instanceof DodMobileRegisterFragment) {
                    ((DodMobileRegisterFragment) page).setData(true);
                } else if (page instanceof DodGuestMobileBindFragment) {
                    ((DodGuestMobileBindFragment) page).setData(true);
                } else if (page instanceof DodMobileReSetPasswordFragment) {
                    ((DodMobileReSetPasswordFragment) page).setData(true);
                }
            }
        }, "phone", mLoginPhoneNum, "randstr", randStr, "ticket", ticket);
    }

    // ---- logins ----

    public void mobileVerifyCode(String code) {
        // Uses the phone stored by bindMobileSendSms or setLoginPhoneNum.
        login("login/mobile", "phone", mLoginPhoneNum, "code", code);
    }

    public void guestLogin() {
        login("login/guest", "device_id", deviceId());
    }

    public void mobileFlashLogin(String token) {
        login("login/flash", "flash_token", token);
    }

    public void regMoblieAccount(String phone, String code, String pwd) {
        login("register", "phone", phone, "code", code, "password", pwd);
    }

    /**
     * Password login.
     */
    public void accountLogin(String account, String pwd) {
        login("login/password", "account", account, "password", pwd);
    }

    /**
     * The shared success path: keep the user, save the account, ask for online time, then the
     * real-name page, the guest upgrade tips, or the login reported to the game. A refusal is
     * shown, the page stays, and the game hears onLoginFail.
     */
    private void login(String action, String... params) {
        request(action, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                // A refusal leaves mUser as it was, including any earlier login.
                if (code != 0) {
                    toast(msg);
                    mLoginCallback.onLoginFail(msg);
                    return;
                }
                // A fresh user for each login, so nothing from a previous account carries over.
                mUser = new DodSDKUser();
                mUser.update(data);
                saveAccount(mUser.getAccount(), mUser.getUin());
                // afterLogin runs even when the online request fails, because requestOnlineTime
                // calls its follow-up whenever a user exists.
                requestOnlineTime(new Runnable() {
                    @Override
                    public void run() {
                        afterLogin();
                    }
                });
            }
        }, params);
    }

    private void afterLogin() {
        // Order matters: a required real-name check comes before the guest upgrade, and the game
        // hears of the login only when neither applies.
        if (getNeedSetReal()) {
            DodAccountRealNameAgainFragment realNamePage = new DodAccountRealNameAgainFragment();
            realNamePage.setShowClose(false);
            showPage(realNamePage);
        } else if (mUser.isGuest() && getBingPhone().isEmpty()) {
            showPage(new DodGuestUpGradeTipsFragment());
        } else {
            reportLogin();
        }
    }

    private void reportLogin() {
        // Clearing setTime means that from now on a used-up online time opens the online-time page
        // by itself.
        DodSDKUser.setSetTime(false);
        mLoginCallback.onLoginSuccess(mUser, mLoginParams);
        // Closed after the callback; with no registered activity nothing closes.
        closeLoginActivity();
    }

    /**
     * Binds the phone; then back to the account center when it opened the bind page, else the
     * login is reported and the login activity closes.
     */
    public void bindMobileVerifyCode(String phone, String code) {
        request("bind", new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                toast(msg);
                // With a refusal or no user logged in, the answer is only toasted.
                if (code != 0 || mUser == null) {
                    return;
                }
                mUser.update(data);
                DodGuestMobileBindFragment bindPage = DodGuestMobileBindFragment.newInstanec();
                if (bindPage.getAccountCenterPush() && loginActivityOpen()) {
                    DodSdkUtils.removeToFragment(bindPage, DodAccountCenterFragment.newInstance(), mLoginActivity.getFragmentManager(),
                            DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
                } else {
                    reportLogin();
                }
            }
        }, "token", token(), "phone", phone, "code", code);
    }

    public void resetPassword(String phone, String code, String newPwd) {
        request("password/reset", new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                toast(msg);
                if (code == 0) {
                    DodMobileReSetPasswordFragment.newInstanec().onUpdate("success");
                }
            }
        }, "phone", phone, "code", code, "password", newPwd);
    }

    /**
     * Sends the name and ID number; on success the user is verified and the real-name page is
     * told.
     */
    public void realNameAuth(String name, String idNumber) {
        request("realname", new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                toast(msg);
                if (code != 0 || mUser == null) {
                    return;
                }
                mUser.update(data);
                if (loginActivityOpen()) {
                    Fragment page = mLoginActivity.getFragmentManager().findFragmentByTag(DodAccountRealNameAgainFragment.class.getName());
                    if (page instanceof DodLoginBaseFragment) {
                        ((DodLoginBaseFragment) page).onUpdate("success");
                    }
                }
            }
        }, "token", token(), "name", name, "id_number", idNumber);
    }

    public void logout() {
        mUser = null;
        // Stops the online timer so no online request runs for the logged-out user.
        mainHandler.removeCallbacks(onlineTimer);
        // Null after freeAll, and then nobody is told.
        if (mLoginCallback != null) {
            mLoginCallback.onLogout(mLoginParams);
        }
    }

    public void cancelLogin() {
        mLoginCallback.onLoginCancell(mLoginParams);
    }

    // ---- anti-addiction ----

    /**
     * Asks for the online time left; with none left once the game has the login, the online-time
     * page opens.
     */
    public void getCanOnlineTime() {
        requestOnlineTime(new Runnable() {
            @Override
            public void run() {
                // Opens only for a logged-in user with no time left once the game has the login;
                // during the login flow afterLogin decides instead.
                if (isLogined() && !hasOnlineTime() && !DodSDKUser.isSetTime()) {
                    onLineTimeTips(false);
                }
            }
        });
    }

    private void requestOnlineTime(final Runnable then) {
        request("online", new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                // Answers that arrive after logout are dropped, and then is not run.
                if (mUser == null) {
                    return;
                }
                if (code == 0) {
                    mUser.update(data);
                    // Any earlier timer is cancelled before a new one is set, so at most one is
                    // pending. Example: time_left 300 asks again in 300000 ms, while -1 or 0 sets
                    // none.
                    mainHandler.removeCallbacks(onlineTimer);
                    if (mUser.getOnlineTime() > 0) {
                        mainHandler.postDelayed(onlineTimer, mUser.getOnlineTime() * 1000L);
                    }
                }
                then.run();
            }
        }, "token", token());
    }

    /**
     * False only when the server said the logged-in user has no time left.
     */
    public boolean hasOnlineTime() {
        // -1 (no limit) and -2 (not asked yet) both count as time left, and so does being logged
        // out.
        return mUser == null || mUser.getOnlineTime() != 0;
    }

    public Boolean isInNotLoginTime() {
        return mUser != null && mUser.isInNotLoginTime();
    }

    public boolean getNeedSetReal() {
        return mUser != null && mUser.isNeedSetReal();
    }

    /**
     * 0 none, 1 verified, 2 pending.
     */
    public int getRealNameState() {
        return mUser == null ? 0 : mUser.getRealNameState();
    }

    /**
     * Asks the server again for the real-name state and shows its message.
     */
    public void GetRealNameState() {
        request("realname/state", new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                toast(msg);
                if (code == 0 && mUser != null) {
                    mUser.update(data);
                }
            }
        }, "token", token());
    }

    public String getCertificName() {
        return mUser == null ? "" : mUser.getCertificName();
    }

    /**
     * The guest upgrade tips while time is left, else the online-time page.
     */
    public void onLineTimeTips(boolean hasTime) {
        // Example: onLineTimeTips(true) with time_left 0 shows the online-time page, not the tips.
        if (hasTime && hasOnlineTime()) {
            showPage(new DodGuestUpGradeTipsFragment());
        } else {
            showPage(new DodFcmFullOnlineTimeFragment());
        }
    }

    public void shushuDataReport(String event) {
        request("event", new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                DodSdkLogger.d(TAG, "event answer: " + code + " " + msg);
            }
        }, "token", token(), "device_id", deviceId(), "event", event);
    }

    /**
     * Stops the online-time timer, closes the login activity and drops the activity and callback.
     */
    public void freeAll() {
        // mUser is kept, so the SDK still counts as logged in afterwards.
        mainHandler.removeCallbacks(onlineTimer);
        closeLoginActivity();
        // Cleared after finish, so later pages start a new activity.
        mLoginActivity = null;
        mPendingPage = null;
        mStarting = false;
        mGameActivity = null;
        mLoginCallback = null;
    }
}
