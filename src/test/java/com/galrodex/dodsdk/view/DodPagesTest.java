/*
 * Drives password login, registration, password reset and the account center through their pages.
 * Accounts are set up either directly on DodUserManager or through the pages. Helpers log a phone
 * user in with a one-key token, reach the password page from the SMS page, and fetch an SMS code
 * by passing the captcha page, returning the code DodAccountServer recorded. Each test starts a
 * fresh DodFlow and checks outcomes in its log, in toasts, in page visibility and in which
 * activity finishes.
 */
package com.galrodex.dodsdk.view;

import static com.galrodex.dodsdk.DodFlow.click;
import static com.galrodex.dodsdk.DodFlow.type;
import static com.galrodex.dodsdk.DodFlow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrodex.Await;
import com.galrodex.dodsdk.DodFlow;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.fragment.DodAccountCenterFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountLoginFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodGuestUpGradeTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileCodeFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileLoginFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileReSetPasswordFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileRegisterFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileVerifyPwdFragment;
import com.galrodex.dodsdk.view.fragment.DodXieyiFragment;
import com.galrodex.platform.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.DodAccountServer;

/** Password login, register, password reset and the account center, through their pages. */
@RunWith(RobolectricTestRunner.class)
public class DodPagesTest {
    private DodFlow f;

    @After
    public void tearDown() {
        if (f != null) {
            f.close();
        }
    }

    /** Logs in a phone's user with the one-key stand-in's token for that phone (no pages, no SMS, no password). */
    private void oneKeyUser(String phone) {
        // The log is cleared before and after, so the wait matches only this login and the caller
        // continues from an empty log.
        f.log.clear();
        DodUserManager.getInstance().mobileFlashLogin(Base64.encodeToString(phone.getBytes(), Base64.NO_WRAP));
        Await.until("logged in", () -> f.log.size() > 0 && f.log.get(0).startsWith("success " + phone));
        f.log.clear();
    }

    /** The game's login, the SMS page, and from there the password page. */
    private DodMobileVerifyPwdFragment passwordPage() {
        f.open();
        click(DodAccountLoginFragment.newInstanec(), R.id.other_btn);
        DodMobileLoginFragment sms = DodMobileLoginFragment.newInstance();
        // The box is clicked only when unchecked, since a click would otherwise clear it.
        if (!((CheckBox) view(sms, R.id.dod_agreement_check_box)).isChecked()) {
            click(sms, R.id.dod_agreement_check_box);
        }
        click(sms, R.id.dod_account_login_ll);
        f.awaitPage(DodMobileVerifyPwdFragment.class);
        // Returned through newInstanec, which the tests use as the instance the activity shows.
        return DodMobileVerifyPwdFragment.newInstanec();
    }

    /** Asks for a code on the page through the captcha page; returns the code the phone got. */
    private String code(Fragment page, int getCodeId, String phone) {
        click(page, getCodeId);
        f.awaitPage(DodMobileCodeFragment.class);
        WebView web = (WebView) view(DodMobileCodeFragment.newInstance(), R.id.web_view);
        ((DodMobileCodeFragment.JsBridgeUtils) shadowOf(web).getJavascriptInterface("jsBridge")).getData(DodAccountServer.captchaPass());
        // Waits until the code is recorded, the page is back after the captcha page, and its
        // get-code view is disabled by the running countdown.
        Await.until("code sent", () -> DodAccountServer.smsCode(phone) != null && page.isVisible() && !view(page, getCodeId).isEnabled());
        return DodAccountServer.smsCode(phone);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordLoginFromTheSmsPage() throws Exception {
        f = DodFlow.start();
        String phone = "13712340007";
        JSONObject captcha = new JSONObject(DodAccountServer.captchaPass());
        DodUserManager.getInstance().setLoginPhoneNum(phone);
        // The account is registered directly on DodUserManager, without pages: first a code
        // request with the captcha's randstr and ticket, then regMoblieAccount with the code and
        // password.
        DodUserManager.getInstance().VerifyCode(captcha.getString("randstr"), captcha.getString("ticket"), "");
        Await.until("code", () -> DodAccountServer.smsCode(phone) != null);
        DodUserManager.getInstance().regMoblieAccount(phone, DodAccountServer.smsCode(phone), "secret7");
        // Registration also logs the user in, so any log entry means it completed. The logout and
        // clear then leave a saved account but no session.
        Await.until("registered", () -> f.log.size() > 0);
        DodSDKApi.logout();
        f.log.clear();
        DodMobileVerifyPwdFragment page = passwordPage();
        // The password page comes prefilled with the phone just registered.
        assertEquals(phone, ((TextView) view(page, R.id.dod_account_edt)).getText().toString());

        type(page, R.id.dod_password_edt, "wrong77");
        click(page, R.id.dod_login_btn);
        // A wrong password reaches the game as a failure carrying the server's message, which is
        // also shown as a toast, and the page stays.
        Await.until("refused", () -> f.log.contains("fail 账号或密码错误"));
        assertEquals("账号或密码错误", toast());
        assertTrue(page.isVisible());

        type(page, R.id.dod_password_edt, "secret7");
        click(page, R.id.dod_login_btn);
        Await.until("login", () -> f.log.contains("success " + phone + " params"));
        assertTrue(f.login.get().isFinishing());
    }

    @Test
    public void registerFollowsTheFourChecksAndLogsIn() throws Exception {
        f = DodFlow.start();
        click(passwordPage(), R.id.dod_register_tv);
        f.awaitPage(DodMobileRegisterFragment.class);
        DodMobileRegisterFragment page = DodMobileRegisterFragment.newInstance();
        View register = view(page, R.id.dod_register_btn);
        String phone = "13712340008";
        type(page, R.id.dod_mobile_edt, phone);
        // The real code is fetched first, so that each check below can be broken and restored one
        // at a time.
        String code = code(page, R.id.dod_get_verify_code_tv, phone);
        type(page, R.id.dod_mobile_code_edt, code);
        type(page, R.id.dod_password_edt, "pass88");
        type(page, R.id.dod_pwd_confirm_edit, "pass89");
        // A mismatched confirmation keeps register disabled; the state updates as soon as the text
        // changes, with no idling.
        assertFalse(register.isEnabled());
        type(page, R.id.dod_pwd_confirm_edit, "pass88");
        assertTrue(register.isEnabled());
        // A 10-digit number disables it.
        type(page, R.id.dod_mobile_edt, "1371234000");
        assertFalse(register.isEnabled());
        type(page, R.id.dod_mobile_edt, phone);
        // A 5-digit code disables it.
        type(page, R.id.dod_mobile_code_edt, "12345");
        assertFalse(register.isEnabled());
        type(page, R.id.dod_mobile_code_edt, code);
        // A 5-character password disables it even when confirmed, and 6 characters enable it
        // again.
        type(page, R.id.dod_password_edt, "pass8");
        type(page, R.id.dod_pwd_confirm_edit, "pass8");
        assertFalse(register.isEnabled());
        type(page, R.id.dod_password_edt, "pass88");
        type(page, R.id.dod_pwd_confirm_edit, "pass88");
        assertTrue(register.isEnabled());

        click(page, R.id.dod_register_btn);
        // Registering logs the new account in and finishes the login activity.
        Await.until("registered and logged in", () -> f.log.contains("success " + phone + " params"));
        assertTrue(f.login.get().isFinishing());
    }

    @Test
    public void passwordResetThenTheNewPasswordLogsIn() throws Exception {
        f = DodFlow.start();
        String phone = "13712340009";
        // The user is created by one-key login, so the account exists before the reset.
        oneKeyUser(phone);
        DodSDKApi.logout();
        f.log.clear();
        click(passwordPage(), R.id.dod_forget_pwd_tv);
        f.awaitPage(DodMobileReSetPasswordFragment.class);
        DodMobileReSetPasswordFragment reset = DodMobileReSetPasswordFragment.newInstanec();
        type(reset, R.id.dod_mobile_edt, phone);
        type(reset, R.id.dod_mobile_code_edt, code(reset, R.id.dod_get_verify_code_tv, phone));
        type(reset, R.id.dod_password_edt, "newpwd9");
        click(reset, R.id.dod_reset_btn);
        // A successful reset returns to the password page and shows the reset toast.
        f.awaitPage(DodMobileVerifyPwdFragment.class);
        assertEquals("密码已重置", toast());

        DodMobileVerifyPwdFragment page = DodMobileVerifyPwdFragment.newInstanec();
        type(page, R.id.dod_account_edt, phone);
        type(page, R.id.dod_password_edt, "newpwd9");
        click(page, R.id.dod_login_btn);
        Await.until("login", () -> f.log.contains("success " + phone + " params"));
    }

    /** The account center that the game's login opens while a user is logged in. */
    private void openCenter() {
        f.open();
        f.awaitPage(DodAccountCenterFragment.class);
    }

    private void backTo(Fragment page, int backId) {
        click(page, backId);
        f.awaitPage(DodAccountCenterFragment.class);
        // The page that was left must be removed, not just hidden under the center.
        assertFalse(page.isAdded());
    }

    @Test
    public void accountCenter() throws Exception {
        f = DodFlow.start();
        // Calling guest login directly starts the login activity on the tips page. peek waits for
        // it without consuming the intent that next() builds from.
        DodUserManager.getInstance().guestLogin();
        Await.until("guest tips", () -> shadowOf(f.host).peekNextStartedActivity() != null);
        f.next();
        click(f.page(DodGuestUpGradeTipsFragment.class), R.id.dod_guest_login_tv);
        // Taken before the center is shown, relying on newInstanec giving the same instance the
        // activity will show.
        DodAccountCenterFragment center = DodAccountCenterFragment.newInstance();
        openCenter();
        assertEquals("V" + DodCoreConfig.Version, ((TextView) view(center, R.id.version)).getText().toString());
        // A guest sees the upgrade row and no phone number.
        assertEquals(View.VISIBLE, view(center, R.id.dod_update_account_rl).getVisibility());
        assertEquals(View.INVISIBLE, view(center, R.id.dod_mobile_tv).getVisibility());

        String phone = "13712340011";
        // Logging a phone user in replaces the guest, and reopening shows the number and hides the
        // upgrade row.
        oneKeyUser(phone);
        openCenter();
        assertEquals(phone, ((TextView) view(center, R.id.dod_mobile_tv)).getText().toString());
        assertEquals(View.VISIBLE, view(center, R.id.dod_mobile_tv).getVisibility());
        assertEquals(View.INVISIBLE, view(center, R.id.dod_update_account_rl).getVisibility());

        // One agreement page serves both links, loading either the user agreement or the privacy
        // policy address.
        DodXieyiFragment xieyi = DodXieyiFragment.newInstance();
        click(center, R.id.dod_user_agreement_rl);
        assertEquals(DodCoreConfig.UserAgreementUrl, shadowOf((WebView) view(xieyi, R.id.web_view)).getLastLoadedUrl());
        backTo(xieyi, R.id.dod_back_btn);
        click(center, R.id.dod_privacy_rl);
        assertEquals(DodCoreConfig.PrivacyPolicyUrl, shadowOf((WebView) view(xieyi, R.id.web_view)).getLastLoadedUrl());
        backTo(xieyi, R.id.dod_back_btn);

        click(center, R.id.dod_contact_service_rl);
        // Customer service is its own activity started from the login activity, so it is built
        // from that intent and destroyed after its close button finishes it.
        Intent kefu = shadowOf(f.login.get()).getNextStartedActivity();
        ActivityController<DodCustomerActivity> customer = Robolectric.buildActivity(DodCustomerActivity.class, kefu).setup();
        assertEquals(DodCoreConfig.KefuUrl, shadowOf((WebView) customer.get().findViewById(R.id.web_view)).getLastLoadedUrl());
        customer.get().findViewById(R.id.dod_close_btn).performClick();
        assertTrue(customer.get().isFinishing());
        customer.pause().stop().destroy();

        click(center, R.id.dod_real_name_rl);
        f.awaitPage(DodAccountRealNameAgainFragment.class);
        DodAccountRealNameAgainFragment realName = f.page(DodAccountRealNameAgainFragment.class);
        type(realName, R.id.dod_real_name_edt, "李四");
        type(realName, R.id.dod_id_number_edt, "110105199003070018");
        // The first ID number is refused with a toast and the form stays; the second is accepted
        // and returns to the center.
        click(realName, R.id.dod_real_name_submit_btn);
        Await.until("refused", () -> "身份证号码有误".equals(toast()));
        assertTrue(realName.isVisible());
        type(realName, R.id.dod_id_number_edt, "110105199003070017");
        click(realName, R.id.dod_real_name_submit_btn);
        Await.until("verified", () -> center.isVisible());
        click(center, R.id.dod_real_name_rl);
        f.awaitPage(DodAccountRealNameAgainFragment.class);
        realName = f.page(DodAccountRealNameAgainFragment.class);
        // Once verified, the page hides the form and shows the done text with the verified name.
        assertEquals(View.GONE, view(realName, R.id.dod_real_name_form_ll).getVisibility());
        assertEquals("已实名认证：李四", ((TextView) view(realName, R.id.dod_real_name_done_tv)).getText().toString());
        backTo(realName, R.id.dod_close_btn);

        click(center, R.id.dod_switch_account_rl);
        // Switching account reports a logout as the latest entry, ends the session and finishes
        // the login activity.
        assertEquals("logout", f.log.get(f.log.size() - 1));
        assertFalse(DodUserManager.getInstance().isLogined());
        assertTrue(f.login.get().isFinishing());
    }
}
