/*
 * Test harness that starts the account server, initialises the SDK on a bare host activity and
 * acts as the game's init, login and pay callbacks, turning every callback into a short string in
 * log. Tests call start, then open to issue the game's login and build the login activity it
 * launches. They then use page, view, click and type to operate that activity's fragments, and
 * next builds any later activity the SDK starts, closing the previous one. Assertions compare
 * entries such as "success <account> <params>", so the strings the callbacks write are part of the
 * tests' contract.
 */
package com.galrodex.dodsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galrodex.Await;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.DodAccountServer;
import standin.StandInServer;

/** Drives the login SDK as the game does (init, login) and records what the game hears. */
public final class DodFlow implements DodInitCallback, DodLoginCallback, DodPayCallback {
    public final List<String> log = new ArrayList<>();
    public Activity host;
    public ActivityController<DodLoginActivity> login;
    /** At onLoginSuccess: the newest saved account and the online time known. */
    public String savedAtSuccess;
    public int timeAtSuccess;

    public static DodFlow start() throws Exception {
        StandInServer.start();
        DodAccountServer.setTrialSeconds(3600);
        DodFlow f = new DodFlow();
        f.host = Robolectric.buildActivity(Activity.class).setup().get();
        // Init answers asynchronously, hence the wait. The logout afterwards makes each test start
        // logged out whatever an earlier test left in the SDK, and the clear drops the init entry.
        DodSDKApi.init(f.host, "10086", false, f, f, f);
        Await.until("init", () -> f.log.contains("init"));
        DodSDKApi.logout();
        f.log.clear();
        return f;
    }

    /** The game's login call and the login activity it starts. */
    public DodLoginActivity open() {
        DodSDKApi.login(host, "params");
        return next();
    }

    /** Builds the login activity the SDK started last (the one before is destroyed). */
    public DodLoginActivity next() {
        close();
        // getNextStartedActivity consumes the intent, so each started login activity is built
        // once; idling lets the fragments it posts be attached before the caller looks.
        login = Robolectric.buildActivity(DodLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        idle();
        return login.get();
    }

    public void close() {
        if (login != null) {
            login.pause().stop().destroy();
            login = null;
        }
    }

    public <T extends Fragment> T page(Class<T> type) {
        // Pages are looked up with their class name as the tag; a page that is not added yields
        // null, which awaitPage treats as not yet shown.
        return type.cast(login.get().getFragmentManager().findFragmentByTag(type.getName()));
    }

    public void awaitPage(Class<? extends Fragment> type) {
        Await.until(type.getSimpleName(), () -> page(type) != null && page(type).isVisible());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    public static void click(Fragment f, int id) {
        view(f, id).performClick();
        idle();
    }

    /**
     * Sets the text without idling; tests that read a button's enabled state right after typing
     * rely on the page reacting synchronously to the change.
     */
    public static void type(Fragment f, int id, String text) {
        ((EditText) view(f, id)).setText(text);
    }

    @Override
    public void onInitSuccess() {
        log.add("init");
    }

    @Override
    public void onInitFailure(String error) {
        log.add("init failed " + error);
    }

    @Override
    public void onLoginSuccess(DodSDKUser user, Object params) {
        // Read inside the callback, so tests can check that the account was already saved and the
        // online time already known when the game hears of success.
        savedAtSuccess = DodUserManager.getInstance().getSavedAccounts(host).get(0);
        timeAtSuccess = user.getOnlineTime();
        log.add("success " + user.getAccount() + " " + params);
    }

    @Override
    public void onLoginCancell(Object params) {
        log.add("cancel " + params);
    }

    @Override
    public void onLoginFail(Object msg) {
        log.add("fail " + msg);
    }

    @Override
    public void onLogout(Object params) {
        log.add("logout");
    }

    @Override
    public void onPaySuccess(String extraInfo) {
        log.add("paid " + extraInfo);
    }

    @Override
    public void onPayCancel(String extraInfo) {
        log.add("unpaid " + extraInfo);
    }
}
