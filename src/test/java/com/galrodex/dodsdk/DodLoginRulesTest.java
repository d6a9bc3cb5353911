/*
 * Checks login rules that the page tests rely on: which phone numbers pass the format check, how
 * the code-request countdown ticks, what has happened by the time the game hears of success, and
 * how a refused or unreachable login is reported. Every test except the first starts a DodFlow,
 * and the login activity it opens is closed after each test.
 */
package com.galrodex.dodsdk;

import static com.galrodex.dodsdk.DodFlow.click;
import static com.galrodex.dodsdk.DodFlow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.galrodex.Await;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.fragment.DodAccountLoginFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodGuestUpGradeTipsFragment;
import com.galrodex.platform.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import standin.DodAccountServer;

@RunWith(RobolectricTestRunner.class)
public class DodLoginRulesTest {
    private DodFlow f;

    @After
    public void tearDown() {
        if (f != null) {
            f.close();
        }
    }

    @Test
    public void phoneCheckTakesElevenDigitMainlandMobileNumbers() {
        for (String good : new String[]{"13912345678", "19912345678"}) {
            assertTrue(good, DodSdkUtils.isPhoneNumberValid(good));
        }
        // The rejected inputs are empty, second digit 2, ten digits, twelve digits, a trailing
        // letter and a country prefix.
        for (String bad : new String[]{"", "12912345678", "1391234567", "139123456789", "1391234567a", "+8613912345678"}) {
            assertFalse(bad, DodSdkUtils.isPhoneNumberValid(bad));
        }
    }

    @Test
    public void codeCountdownRunsTheServersWaitInWholeSeconds() throws Exception {
        f = DodFlow.start();
        DodUserManager manager = DodUserManager.getInstance();
        manager.setLoginPhoneNum("13912340020");
        JSONObject captcha = new JSONObject(DodAccountServer.captchaPass());
        // Requests a code directly on the manager with the captcha answer's randstr and ticket,
        // skipping the pages.
        manager.VerifyCode(captcha.getString("randstr"), captcha.getString("ticket"), "");
        Await.until("code sent", () -> manager.getRequestVerifyCodeTime() > 0);
        assertEquals(60, manager.getRequestVerifyCodeTime());
        // After 59.5 s of main-looper time, 59 one-second ticks have run, leaving 60 - 59 = 1. The
        // next 0.5 s brings the sixtieth tick and 0, so the count moves only on whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(59500));
        assertEquals(1, manager.getRequestVerifyCodeTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, manager.getRequestVerifyCodeTime());
    }

    @Test
    public void successPathSavesTheAccountAndAsksOnlineTimeBeforeTellingTheGame() throws Exception {
        f = DodFlow.start();
        DodLoginActivity a = f.open();
        // The one-key token is the phone's digits in Base64 without line breaks, and the success
        // entry names that same phone.
        DodUserManager.getInstance().mobileFlashLogin(Base64.encodeToString("13712340030".getBytes(), Base64.NO_WRAP));
        Await.until("login", () -> !f.log.isEmpty());
        assertEquals(Arrays.asList("success 13712340030 params"), f.log);
        // The newest saved entry begins with the account followed by the separator character, as
        // recorded at the moment of the callback.
        assertTrue(f.savedAtSuccess.startsWith("13712340030❣"));
        // DodFlow.start grants 3600 trial seconds, so a value above 3500 shows that the online
        // time was fetched before the game was told.
        assertTrue(f.timeAtSuccess > 3500);
        assertTrue(a.isFinishing());
    }

    @Test
    public void userWithoutTimeOrRealNameGetsTheRealNamePageBeforeGuestTips() throws Exception {
        f = DodFlow.start();
        // Set after start so that init sees the normal trial, while this guest login finds no time
        // left.
        DodAccountServer.setTrialSeconds(0);
        f.open();
        click(DodAccountLoginFragment.newInstanec(), R.id.guest_btn);
        f.awaitPage(DodAccountRealNameAgainFragment.class);
        // An invisible close button means the real-name page cannot be dismissed; meanwhile the
        // game hears nothing and the activity stays open.
        assertEquals(View.INVISIBLE, view(f.page(DodAccountRealNameAgainFragment.class), R.id.dod_close_btn).getVisibility());
        assertNull(f.page(DodGuestUpGradeTipsFragment.class));
        assertFalse(DodAccountLoginFragment.newInstanec().isAdded());
        assertTrue(f.log.isEmpty());
        assertFalse(f.login.get().isFinishing());
    }

    @Test
    public void refusedOrFailedLoginShowsTheMessageKeepsThePageAndTellsTheGame() throws Exception {
        f = DodFlow.start();
        DodLoginActivity a = f.open();
        String server = DodCoreConfig.ServerUrl;
        // Two failures are tried: the server's own refusal text, and a loopback port that refuses
        // connections, which yields the SDK's network error string.
        String[][] cases = {{server, "验证码错误或已过期"}, {"http://127.0.0.1:1/dod", a.getString(R.string.dod_core_net_error)}};
        for (String[] c : cases) {
            f.log.clear();
            DodCoreConfig.ServerUrl = c[0];
            DodUserManager.getInstance().setLoginPhoneNum("13712340040");
            DodUserManager.getInstance().mobileVerifyCode("123456");
            Await.until("answer", () -> !f.log.isEmpty());
            // Restored before the asserts, so a failing assert does not leave the unreachable
            // address for the next case or test.
            DodCoreConfig.ServerUrl = server;
            assertEquals(Arrays.asList("fail " + c[1]), f.log);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(DodUserManager.getInstance().isLogined());
            assertTrue(DodAccountLoginFragment.newInstanec().isVisible());
            assertFalse(a.isFinishing());
        }
    }
}
