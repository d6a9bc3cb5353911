/*
 * Walks the login pages end to end as a player would. It covers the choice page with one-key
 * login, SMS login through the captcha page, guest login with its upgrade tips and phone binding,
 * a bind request sent by the game through ThirdPlatform, and the online-time page that appears
 * when no trial time is left. The helpers answer the one-key dialog, hand the captcha page its
 * solved answer, tick the agreement box and drive a bind from phone number to SMS code. Results
 * are read from DodFlow's log, toasts, the pages' views and which activity finishes.
 */
package com.galrodex.dodsdk;

import static com.galrodex.dodsdk.DodFlow.click;
import static com.galrodex.dodsdk.DodFlow.type;
import static com.galrodex.dodsdk.DodFlow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrodex.Await;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.fragment.DodAccountLoginFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodFcmFullOnlineTimeFragment;
import com.galrodex.dodsdk.view.fragment.DodGuestMobileBindFragment;
import com.galrodex.dodsdk.view.fragment.DodGuestUpGradeTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileCodeFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileLoginFragment;
import com.galrodex.platform.R;
import com.galrodex.thirdPlatform.ThirdPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import standin.DodAccountServer;

@RunWith(RobolectricTestRunner.class)
public class DodLoginTest {
    private DodFlow f;

    @After
    public void tearDown() {
        if (f != null) {
            f.close();
            // the tests of other classes start logged out
            DodSDKApi.logout();
        }
    }

    /**
     * Presses a button on the newest dialog, which after a one-key tap is its confirmation; idling
     * lets the SDK act on the answer.
     */
    private static void oneKey(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        DodFlow.idle();
    }

    /** The captcha page's answer, handed over as its script does once a person solved it. */
    private static void passCaptcha() {
        WebView web = (WebView) view(DodMobileCodeFragment.newInstance(), R.id.web_view);
        // The page must have loaded the captcha address before the answer is handed over. getData
        // receives the JSON that also carries randstr and ticket, and idling lets the page act on
        // it.
        assertEquals(DodCoreConfig.Url, shadowOf(web).getLastLoadedUrl());
        ((DodMobileCodeFragment.JsBridgeUtils) shadowOf(web).getJavascriptInterface("jsBridge")).getData(DodAccountServer.captchaPass());
        DodFlow.idle();
    }

    private static void agree(Fragment page) {
        // A click toggles the box, so it is clicked only when unchecked; clicking a ticked box
        // would clear the agreement.
        if (!((CheckBox) view(page, R.id.dod_agreement_check_box)).isChecked()) {
            click(page, R.id.dod_agreement_check_box);
        }
    }

    @Test
    public void loginChoicePage() throws Exception {
        // Login types are read during init, so they are changed before start and restored in
        // finally for the other tests. With the third type off, the guest button is hidden.
        DodAccountServer.setLoginTypes(true, true, false);
        try {
            f = DodFlow.start();
        } finally {
            DodAccountServer.setLoginTypes(true, true, true);
        }
        DodLoginActivity a = f.open();
        // newInstanec hands back the page instance the activity shows, which is why this one
        // reference still works after the login activity is reopened below.
        Fragment choice = DodAccountLoginFragment.newInstanec();
        assertEquals(View.VISIBLE, view(choice, R.id.get_button).getVisibility());
        assertEquals(View.VISIBLE, view(choice, R.id.other_btn).getVisibility());
        assertEquals(View.INVISIBLE, view(choice, R.id.guest_btn).getVisibility());

        click(choice, R.id.get_button);
        // Declining the one-key dialog cancels the whole login: the game hears "cancel params" and
        // the activity finishes.
        oneKey(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("cancel params"), f.log);
        assertTrue(a.isFinishing());

        a = f.open();
        Thread.sleep(2000); // the page ignores a second one-key tap within 2 s
        click(choice, R.id.get_button);
        oneKey(DialogInterface.BUTTON_POSITIVE);
        Await.until("one-key login", () -> f.log.contains("success 13800138000 params"));
        assertTrue(a.isFinishing());

        // Logged out again so that the next login shows the choice page instead of the account
        // center.
        DodSDKApi.logout();
        f.open();
        click(choice, R.id.other_btn);
        f.awaitPage(DodMobileLoginFragment.class);
    }

    @Test
    public void smsLoginWithCaptcha() throws Exception {
        f = DodFlow.start();
        DodLoginActivity a = f.open();
        click(DodAccountLoginFragment.newInstanec(), R.id.other_btn);
        DodMobileLoginFragment page = DodMobileLoginFragment.newInstance();
        TextView getCode = (TextView) view(page, R.id.dod_mobile_get_verify_code_tv);
        type(page, R.id.dod_mobile_edt, "");
        click(page, R.id.dod_mobile_get_verify_code_tv);
        // An empty number is refused with the invalid-number toast.
        assertEquals(a.getString(R.string.dod_mobile_phone_num_invalid), ShadowToast.getTextOfLatestToast());

        Thread.sleep(2000); // the page ignores a second get-code tap within 2 s
        String phone = "13912340005";
        type(page, R.id.dod_mobile_edt, phone);
        click(page, R.id.dod_mobile_get_verify_code_tv);
        f.awaitPage(DodMobileCodeFragment.class);
        passCaptcha();
        // After the captcha the SMS page is shown again, and the code request runs from there.
        assertTrue(page.isVisible());
        Await.until("code sent", () -> !getCode.isEnabled());
        // The countdown starts at 60, and after 30 s of looper time it reads 60 - 30 = 30. After
        // 31 s more, 61 in all, it has ended, and the button is enabled again with its normal
        // text.
        assertEquals("60" + a.getString(R.string.dod_verifycode_countdown), getCode.getText().toString());
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30" + a.getString(R.string.dod_verifycode_countdown), getCode.getText().toString());
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(getCode.isEnabled());
        assertEquals(a.getString(R.string.dod_get_verify_code), getCode.getText().toString());

        // DodAccountServer keeps the code it sent to each phone, so the test types the real one.
        type(page, R.id.dod_mobile_verify_code_edt, DodAccountServer.smsCode(phone));
        agree(page);
        click(page, R.id.dod_login_btn);
        Await.until("login", () -> f.log.contains("success " + phone + " params"));
        assertTrue(a.isFinishing());
    }

    /** Guest login up to the upgrade tips. */
    private DodGuestUpGradeTipsFragment guestTips() {
        f.open();
        click(DodAccountLoginFragment.newInstanec(), R.id.guest_btn);
        f.awaitPage(DodGuestUpGradeTipsFragment.class);
        // Guest login has not been reported yet; the game is told only after the player leaves the
        // tips page.
        assertTrue(f.log.isEmpty());
        return f.page(DodGuestUpGradeTipsFragment.class);
    }

    @Test
    public void guestLoginAndUpgradeTips() throws Exception {
        f = DodFlow.start();
        click(guestTips(), R.id.dod_guest_login_tv);
        // Guest accounts are named "guest" followed by digits.
        assertTrue(f.log.get(0).matches("success guest\\d+ params"));
        assertTrue(f.login.get().isFinishing());

        DodSDKApi.logout();
        f.log.clear();
        // an earlier bind from the account center left the shared bind page's flag set
        DodGuestMobileBindFragment.newInstanec().setAccountCenterPush(true);
        // Even with that flag set, upgrading from the tips must open the bind page inside login
        // and, after binding, report success and finish the activity.
        click(guestTips(), R.id.dod_update_account_tv);
        f.awaitPage(DodGuestMobileBindFragment.class);
        assertTrue(f.log.isEmpty());
        bindPhone("13912340006");
        Await.until("bound", () -> !f.log.isEmpty());
        assertTrue(f.log.get(0).startsWith("success "));
        assertTrue(f.login.get().isFinishing());
    }

    /** Binds the phone on the bind page, through the captcha and the SMS code. */
    private void bindPhone(String phone) {
        DodGuestMobileBindFragment bind = DodGuestMobileBindFragment.newInstanec();
        type(bind, R.id.dod_mobile_edt, phone);
        agree(bind);
        click(bind, R.id.dod_mobile_get_verify_code_tv);
        f.awaitPage(DodMobileCodeFragment.class);
        passCaptcha();
        // The wait covers both the code being issued and the bind page being back after the
        // captcha page, so the typing goes to the live fields.
        Await.until("code sent", () -> DodAccountServer.smsCode(phone) != null && bind.isVisible());
        type(bind, R.id.dod_code_edt, DodAccountServer.smsCode(phone));
        click(bind, R.id.dod_confirm_btn);
    }

    @Test
    public void bindPhoneFromTheGame() throws Exception {
        f = DodFlow.start();
        click(guestTips(), R.id.dod_guest_login_tv);
        String ask = "{\"CustomDataType\":\"BindPhoneNum\",\"ShowSDKUI\":\"1\",\"IsReBind\":\"0\"}";
        // The game's bind request as ThirdPlatform receives it. With no phone bound yet, it
        // reports an empty PhoneNum to UnityPlayer and starts the login activity on the bind page.
        new ThirdPlatform().DealMessage(1000, ask);
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").get(0).msg.contains("OnShowBindPhoneNumReward {\"PhoneNum\":\"\"}"));
        DodLoginActivity a = f.next();
        f.awaitPage(DodGuestMobileBindFragment.class);

        String phone = "13912340010";
        bindPhone(phone);
        // The two entries are the guest login and then the bind's result.
        Await.until("bound", () -> f.log.size() == 2);
        assertTrue(a.isFinishing());
        assertEquals(phone, DodSDKApi.checkBindMob(false, false));

        // With a phone bound and IsReBind "0", the same request only reports the number. Since
        // next() consumed the earlier start, any started activity here would be a new one.
        new ThirdPlatform().DealMessage(1000, ask);
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").get(1).msg.contains("{\"PhoneNum\":\"" + phone + "\"}"));
        assertFalse(shadowOf(f.host).getNextStartedActivity() != null);
    }

    @Test
    public void onlineTimePage() throws Exception {
        f = DodFlow.start();
        DodGuestUpGradeTipsFragment tips = guestTips();
        // Trial time is cut to zero only after the tips page is up, so it is the guest's
        // confirmation that finds no time left.
        DodAccountServer.setTrialSeconds(0);
        click(tips, R.id.dod_guest_login_tv);
        // peek leaves the intent in place for next() to build the online-time activity from.
        Await.until("online-time page", () -> shadowOf(f.host).peekNextStartedActivity() != null);
        DodLoginActivity a = f.next();
        DodFcmFullOnlineTimeFragment fcm = f.page(DodFcmFullOnlineTimeFragment.class);
        assertEquals(a.getString(R.string.dod_account_guest_no_login_time), ((TextView) view(fcm, R.id.dod_content_tv)).getText().toString());

        click(fcm, R.id.dod_update_account_tv);
        f.awaitPage(DodAccountRealNameAgainFragment.class);
        DodAccountRealNameAgainFragment realName = f.page(DodAccountRealNameAgainFragment.class);
        // The real-name page opened from here hides its close button, so it cannot be skipped.
        assertEquals(View.INVISIBLE, view(realName, R.id.dod_close_btn).getVisibility());
        type(realName, R.id.dod_real_name_edt, "张三");
        type(realName, R.id.dod_id_number_edt, "110105199003070017");
        click(realName, R.id.dod_real_name_submit_btn);
        // Verification ends in a second callback to the game and closes the activity.
        Await.until("verified", () -> f.log.size() == 2);
        assertTrue(a.isFinishing());

        // Asking for the online-time tips directly opens the page again, this time with the
        // general tip text.
        com.galrodex.dodsdk.api.DodUserManager.getInstance().onLineTimeTips(false);
        a = f.next();
        fcm = f.page(DodFcmFullOnlineTimeFragment.class);
        assertEquals(a.getString(R.string.dod_fcm_tip), ((TextView) view(fcm, R.id.dod_content_tv)).getText().toString());
        click(fcm, R.id.dod_switch_account_tv);
        f.awaitPage(DodMobileLoginFragment.class);
        // Switching account logs out, which is the game's third entry, and leads to the SMS login
        // page.
        assertEquals("logout", f.log.get(2));
    }
}
