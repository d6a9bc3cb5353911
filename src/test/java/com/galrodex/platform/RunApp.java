/*
 * Drives a full app start under Robolectric and prints what it saw rather than asserting anything.
 * It starts StandInServer, builds MainActivity, reads the consent dialog's texts by resource name
 * and agrees, then waits for the DodSDK log to report init. Next it makes the game's login call,
 * builds the login activity from the intent the launcher started, lists the visible login buttons
 * and takes the guest route, clicking through the upgrade tips when they appear. Each step's
 * progress is read from ShadowLog: the DodSDK tag for init and the UnityPlayer tag for messages
 * sent to the game.
 */
package com.galrodex.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrodex.Await;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * The app run under Robolectric (`mvn test -Dtest=RunApp`): the launcher, the consent dialog, then the game's
 * login call and a guest login; prints what was shown and each message that reached the game.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes the dialog that setup() showed; if no dialog was shown this is null and the next
        // lookups throw.
        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("consent dialog: " + text(consent.findViewById(id(game, "tv_title"))) + " / "
                + text(consent.findViewById(id(game, "tv_1"))) + " [" + text(consent.findViewById(id(game, "tv_cancel")))
                + "] [" + text(consent.findViewById(id(game, "tv_agree"))) + "]");
        // The init wait comes after the agree click; logged() looks for onInitSuccess among the
        // DodSDK log lines.
        consent.findViewById(id(game, "tv_agree")).performClick();
        Await.until("the platform's init", () -> logged("onInitSuccess"));

        // the game engine's part: ask the platform to log in
        PlatformInterface.Login();
        // Runs whatever Login() queued on the main thread, so the started login intent is recorded
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        // Robolectric does not start the next activity on its own, so it is built here from the
        // exact intent the game activity started, extras included.
        Activity login = Robolectric.buildActivity(DodLoginActivity.class, started).setup().get();
        StringBuilder page = new StringBuilder("login page:");
        // Only visible buttons are listed, each appended as " text,", and the trailing comma is
        // cut when printing; for example, two visible buttons A and B print "login page: A, B".
        for (String button : new String[]{"get_button", "other_btn", "guest_btn"}) {
            View view = login.findViewById(id(login, button));
            if (view.getVisibility() == View.VISIBLE) {
                page.append(' ').append(text(view)).append(',');
            }
        }
        System.out.println(page.substring(0, page.length() - 1));

        login.findViewById(id(login, "guest_btn")).performClick();
        // The wait ends on whichever comes first: the tips screen (its dod_guest_login_tv view
        // exists) or a direct login that already sent a message to the game.
        Await.until("the guest login", () -> login.findViewById(id(login, "dod_guest_login_tv")) != null || sentToGame());
        if (!sentToGame()) {
            TextView tips = login.findViewById(id(login, "dod_tips_content_tv"));
            System.out.println("guest upgrade tips: " + text(tips));
            // Clicking dod_guest_login_tv on the tips screen goes on with the guest login.
            login.findViewById(id(login, "dod_guest_login_tv")).performClick();
        }
        Await.until("the message to the game", RunApp::sentToGame);
        // Prints every UnityPlayer line, not only the login message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("to game: " + item.msg);
        }
    }

    /**
     * Resolves an id from its resource name in the activity's package; getIdentifier gives 0 for
     * an unknown name, and findViewById then returns null.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * The cast fails for any view that is not a TextView, and String.valueOf turns a null text
     * into "null".
     */
    private static String text(View view) {
        return String.valueOf(((TextView) view).getText());
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DodSDK")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any line is logged under UnityPlayer, whatever it says.
     */
    private static boolean sentToGame() {
        return !ShadowLog.getLogsForTag("UnityPlayer").isEmpty();
    }
}
