/*
 * Before each test, consent is stored as given, MainActivity is built and the test waits for the
 * DodSDK init line; afterwards any logged-in user is logged out, so the next test starts again
 * from login. Results are read from three places: UnityPlayer lines of the form GAME_OBJECT.Method
 * text for messages to the game, the ad SDKs' log tags, and the requests held by XHAdServer and
 * DodAccountServer. Order between components is checked by comparing positions in the shared
 * ShadowLog list that logged() returns.
 */
package com.galrodex.thirdPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;

import com.galrodex.Await;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.MainActivity;
import com.galrodex.platform.PlatformInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import standin.DodAccountServer;
import standin.StandInServer;
import standin.XHAdServer;
import xh.jh.base.bean.XHBean;

/**
 * The platform adapter as the game drives it: the launcher with consent given, then the game's calls through
 * PlatformInterface, each checked by what reached the game (the Unity stand-in's log), the ad SDK stand-ins'
 * logs and the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPlatformTest {
    /**
     * Kept so tests can drive the lifecycle (pause, resume, configuration change) and reach the
     * running activity.
     */
    private ActivityController<MainActivity> game;

    @Before
    public void startGame() throws Exception {
        StandInServer.start();
        // Set before the activity starts, so every login in the test uses it.
        DodAccountServer.setTrialSeconds(3600);
        // With "yes" already stored, no consent dialog blocks setup and init goes ahead.
        RuntimeEnvironment.getApplication().getSharedPreferences("isPrivacy", 0).edit().putString("isAgreement", "yes").commit();
        game = Robolectric.buildActivity(MainActivity.class).setup();
        // logged gives -1 when the line is absent, so >= 0 means it exists.
        Await.until("the platform's init", () -> logged("DodSDK", "onInitSuccess") >= 0);
    }

    @After
    public void logout() {
        // DodUserManager is reached through getInstance, so a user logged in here would otherwise
        // carry over into the next test.
        if (DodUserManager.getInstance().isLogined()) {
            DodUserManager.getInstance().logout();
        }
    }

    @Test
    public void appStartInitsTheAdSdksFromTheManifest() {
        assertTrue(logged("GDTAction", "init 1110428357 gdt-secret-key") >= 0);
        assertTrue(logged("BaiduAction", "init 17305 baidu-secret-key") >= 0);
        assertTrue(logged("BaiduAction", "setActivateInterval 7") >= 0);
        // XHBean's ids are static fields filled during app start.
        assertEquals("10021", XHBean.package_id);
        assertEquals("1002", XHBean.game_id);
    }

    @Test
    public void initReachesTheLoginSdkTheReportsAndXh() {
        assertTrue(DodCoreConfig.LoginTypeGuest);
        assertTrue(logged("AppLog", "init appId=202311 channel=galrodex appName=Galrodex") >= 0);
        // The text stops at "activity=", so any activity value matches, while appName=null must
        // appear as written.
        assertTrue("XH's oncreateInit ran on the UI thread", logged("AppLog", "appId=216543 channel=galrodex appName=null activity=") >= 0);
    }

    @Test
    public void loginSuccessAndFailureReachTheGame() throws Exception {
        loginAsGuest();
        // toGame gives the text after the first space, here a JSON object.
        JSONObject success = new JSONObject(toGame("OnLoginSuccess"));
        assertEquals(DodUserManager.getInstance().getDodUser().getToken(), success.getString("token"));
        assertEquals("10086", success.getString("appid"));

        // A wrong password is expected to reach the game as OnLoginCancel with code -2.
        DodUserManager.getInstance().accountLogin("19912345678", "wrong-password");
        Await.until("the refused login", () -> toGame("OnLoginCancel") != null);
        assertEquals(-2, new JSONObject(toGame("OnLoginCancel")).getInt("code"));
    }

    @Test
    public void logoutFromTheGameReportsToXhThenTellsTheGame() {
        loginAsGuest();
        // a player without a VIP level
        PlatformInterface.SetRoleInfo("r-7", "Hero", "12", "s-1", "Server 1", "");
        PlatformInterface.Logout();
        Await.until("the logout message", () -> toGame("OnLogout") != null);
        // logged returns list positions, so the chain of < comparisons proves the order: XH's
        // logout, then its role submit, then the OnLogout message.
        int xhLogout = logged("xh_debug", "投放 logout");
        int role = logged("xh_debug", "投放 submitRole");
        assertTrue(xhLogout >= 0 && xhLogout < role && role < logged("UnityPlayer", "OnLogout"));
        assertFalse(DodUserManager.getInstance().isLogined());
    }

    @Test
    public void payIsCancelledUntilTheServerSaysPaid() throws Exception {
        loginAsGuest();
        // The account server has not been told this order is paid, so the game gets OnPayCancel
        // with code -1.
        PlatformInterface.Pay("gold60", "60 Gold", "o-1", 1, 6.0f, "order-unpaid");
        Await.until("the pay answer", () -> toGame("OnPayCancel") != null);
        assertEquals(-1, new JSONObject(toGame("OnPayCancel")).getInt("code"));

        // Marked before Pay, so the server answers paid for this order.
        DodAccountServer.markPaid("order-paid");
        PlatformInterface.Pay("gold60", "60 Gold", "o-2", 1, 6.0f, "order-paid");
        Await.until("the pay answer", () -> toGame("OnPaySuccess") != null);
        JSONObject paid = new JSONObject(toGame("OnPaySuccess"));
        assertEquals("gold60", paid.getString("product_id"));
        // The float 6.0f comes back as the string "6.0".
        assertEquals("6.0", paid.getString("price"));
        assertEquals("o-2", paid.getString("app_order_id"));
    }

    @Test
    public void customDataBindsThePhoneAndReportsTheEvent() throws Exception {
        loginAsGuest();
        // No wait is needed: the reward message is already there when the call returns, with an
        // empty PhoneNum.
        PlatformInterface.DealMessage(1000, "{\"CustomDataType\":\"BindPhoneNum\",\"ShowSDKUI\":\"0\",\"IsReBind\":\"0\"}");
        assertEquals("", new JSONObject(toGame("OnShowBindPhoneNumReward")).getString("PhoneNum"));

        PlatformInterface.DealMessage(1000, "{\"event_shushu\":\"enter_shop\"}");
        // The event reaches the account server asynchronously, so the test polls
        // DodAccountServer.events().
        Await.until("the event", () -> DodAccountServer.events().contains("enter_shop"));
    }

    @Test
    public void gameMessagesReachTheReports() {
        loginAsGuest();
        String uin = DodUserManager.getInstance().getDodUser().getUin();
        PlatformInterface.SetRoleInfo("r-7", "Hero", "12", "s-1", "Server 1", "2");
        // Counted before the call, so the wait needs a new request rather than one left from login
        // or an earlier step.
        int before = XHAdServer.received("report/role_create").size();
        // Message 11 with empty text sends the role report built from the role set above.
        PlatformInterface.DealMessage(11, "");
        Await.until("the role report", () -> XHAdServer.received("report/role_create").size() > before);

        // Message 18 is a purchase: price 6 becomes 600 for both GDT and Baidu, and the XH pay
        // report carries the order id plus the user and role set above.
        PlatformInterface.DealMessage(18, "{\"Price\":\"6\",\"GoodID\":\"gold60\",\"GoodName\":\"60 Gold\",\"OrderID\":\"o-9\"}");
        assertTrue(logged("GDTAction", "logAction PURCHASE {\"value\":600}") >= 0);
        assertTrue(logged("BaiduAction", "logAction PURCHASE {\"purchase_money\":600}") >= 0);
        // last() is null until the first pay report arrives, hence the check before reading
        // trade_no.
        Await.until("the pay report", () -> last("report/pay") != null && "o-9".equals(last("report/pay").get("trade_no")));
        Map<String, String> pay = last("report/pay");
        assertEquals(uin, pay.get("user_id"));
        assertEquals("r-7", pay.get("role_id"));
        assertEquals("12", pay.get("role_level"));
        // a price with cents reaches every report, whole amounts rounded
        PlatformInterface.DealMessage(18, "{\"Price\":\"6.5\",\"GoodID\":\"gold65\",\"GoodName\":\"65 Gold\",\"OrderID\":\"o-10\"}");
        // The good's name fills two fields of the line, and wechat and ￥ come from the adapter,
        // not from the message.
        assertTrue(logged("GameReportHelper", "purchase 65 Gold 65 Gold gold65 1 wechat ￥ true 7") >= 0);
        Await.until("the pay report", () -> "o-10".equals(last("report/pay").get("trade_no")));

        // Message 20 carries registration data; it reaches GameReportHelper as a "dm" register and
        // Baidu as REGISTER.
        PlatformInterface.DealMessage(20, "{\"channelname\":\"dod\",\"authtime\":1700000000,\"createtime\":\"1700000000\"}");
        assertTrue(logged("GameReportHelper", "register dm true") >= 0);
        assertTrue(logged("BaiduAction", "logAction REGISTER") >= 0);

        // The level is raised to 13 before message 5, so the upgrade report can be told apart from
        // earlier ones by its level.
        PlatformInterface.SetRoleInfo("r-7", "Hero", "13", "s-1", "Server 1", "2");
        PlatformInterface.DealMessage(5, "");
        Await.until("the upgrade report", () -> last("report/role_upgrade") != null && "13".equals(last("report/role_upgrade").get("role_level")));
    }

    @Test
    public void exitGameLetsXhExitThenTellsTheGame() throws Exception {
        // ExitGame answers 1 at once; the exit message to the game is sent through the main
        // thread, so the looper is idled before reading it.
        assertEquals(1, PlatformInterface.ExitGame());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new JSONObject(toGame("OnPlatformExit")).getBoolean("exit"));
        assertTrue(logged("xh_debug", "投放 exit") < logged("UnityPlayer", "OnPlatformExit"));
    }

    @Test
    public void lifecycleReachesTheReportsXhAndBaidu() {
        game.pause();
        assertTrue(logged("AppLog", "onPause") >= 0);
        assertTrue(logged("xh_debug", "投放 onPause:") >= 0);
        game.resume();
        assertTrue(logged("AppLog", "onResume") >= 0);
        assertTrue(logged("xh_debug", "投放 onResume:") >= 0);
        // Resuming asks for READ_PHONE_STATE.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game.get()).getLastRequestedPermission().requestedPermissions[0]);

        // Request code 1024 and result 0 (PERMISSION_GRANTED) are passed straight to the activity,
        // which forwards them to Baidu.
        game.get().onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        assertTrue(logged("BaiduAction", "onRequestPermissionsResult 1024") >= 0);
        // the app still lacks the permission: the next resume does not ask for it again
        ShadowActivity.PermissionsRequest asked = shadowOf(game.get()).getLastRequestedPermission();
        game.pause().resume();
        // assertSame on the request object shows that resuming made no new request.
        assertSame(asked, shadowOf(game.get()).getLastRequestedPermission());

        // a rotation reaches the running platform instead of rebuilding the activity and starting a second one
        MainActivity activity = game.get();
        IThirdPlatform platform = PlatformInterface.getPlatform();
        // Width and height are swapped along with the orientation, so the change matches a real
        // rotation.
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        rotated.screenWidthDp = activity.getResources().getConfiguration().screenHeightDp;
        rotated.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        // Robolectric keeps the activity only when its manifest entry handles this change;
        // otherwise it would recreate the activity and the assertSame checks would fail.
        game.configurationChange(rotated);
        assertSame(activity, game.get());
        assertSame(platform, PlatformInterface.getPlatform());
        assertTrue(logged("xh_debug", "投放 onConfigurationChanged") >= 0);
    }

    /**
     * Opens the login activity from the intent Login() started, taps guest, goes past the upgrade
     * tips when they appear, and returns once OnLoginSuccess reaches the game.
     */
    private void loginAsGuest() {
        PlatformInterface.Login();
        shadowOf(Looper.getMainLooper()).idle();
        Activity login = Robolectric.buildActivity(DodLoginActivity.class, shadowOf(game.get()).getNextStartedActivity()).setup().get();
        login.findViewById(id(login, "guest_btn")).performClick();
        // a guest without a phone sees the upgrade tips first (other tests may have bound this device's guest)
        Await.until("the guest login", () -> login.findViewById(id(login, "dod_guest_login_tv")) != null || toGame("OnLoginSuccess") != null);
        if (toGame("OnLoginSuccess") == null) {
            login.findViewById(id(login, "dod_guest_login_tv")).performClick();
        }
        Await.until("the login message", () -> toGame("OnLoginSuccess") != null);
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The position of the first log line of the tag that contains the text, -1 if none. */
    private static int logged(String tag, String text) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = 0; i < logs.size(); i++) {
            if (logs.get(i).tag.equals(tag) && logs.get(i).msg.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The text of the last message of that name that reached the game, null if none. */
    private static String toGame(String method) {
        String text = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // The space after the method name keeps one name from matching another that starts
            // with it, such as OnLogin against OnLoginSuccess; later matches overwrite earlier
            // ones, so the last one wins.
            if (item.msg.startsWith(PlatformInterface.GAME_OBJECT + "." + method + " ")) {
                // Everything after the first space; for example, a line ending "OnLogout {}" gives
                // "{}".
                text = item.msg.substring(item.msg.indexOf(' ') + 1);
            }
        }
        return text;
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> received = XHAdServer.received(path);
        // Null when nothing has been received yet, otherwise the latest request.
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }
}
