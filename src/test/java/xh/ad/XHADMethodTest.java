package xh.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xh.Received.awaitSent;
import static xh.Received.count;
import static xh.Received.logged;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.galrodex.Await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import standin.StandInServer;
import standin.XHAdServer;
import xh.ad.bean.XHRegisterInfo;
import xh.jh.base.bean.XHBean;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;

@RunWith(RobolectricTestRunner.class)
public class XHADMethodTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The XHBean fields it fills are static, so values set in one test outlive it.
     */
    private final XHADMethod xh = XHADMethod.getInstance();
    private String adData;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Read as UTF-8 so the comparisons use exactly the text the reports must carry as ad_data.
        adData = new String(Files.readAllBytes(Paths.get("src/main/assets/ad_data.xh")), StandardCharsets.UTF_8);
    }

    /** The ids come from ad_data.xh; each report posts its fields and ad_data to its path. */
    @Test
    public void reportsPostTheirFieldsToTheirPaths() {
        // Blanked first so the asserts below prove applicationInit set these ids, not an earlier
        // test.
        XHBean.package_id = XHBean.game_id = "";
        xh.applicationInit(app);
        assertEquals("10021", XHBean.package_id);
        assertEquals("1002", XHBean.game_id);

        xh.login(app, "u-login");
        xh.register(app, register("u-reg"));
        xh.pay(pay("u-pay", "6"), "wechat");
        xh.submitRole(role("r-create", 1));
        xh.submitRole(role("r-enter", 2));
        xh.submitRole(role("r-up", 3));

        assertEquals(adData, awaitSent("report/login", "user_id", "u-login").get("ad_data"));
        assertEquals("10021", awaitSent("report/reg", "user_id", "u-reg").get("package_id"));
        Map<String, String> pay = awaitSent("report/pay", "user_id", "u-pay");
        assertEquals("T-6 6 g1 币 s1 一服 r1 勇者 12 " + adData, String.join(" ", pay.get("trade_no"),
                pay.get("amount"), pay.get("goods_id"), pay.get("goods_name"), pay.get("server_id"),
                pay.get("server_name"), pay.get("role_id"), pay.get("role_name"), pay.get("role_level"),
                pay.get("ad_data")));
        // user_id is u-pay, not u-login or u-reg, because pay came last and took its payer as the
        // user; the create report has no role_level field, so String.join writes null.
        Map<String, String> created = awaitSent("report/role_create", "role_id", "r-create");
        assertEquals("u-pay 名r-create s1 一服 null", String.join(" ", created.get("user_id"),
                created.get("role_name"), created.get("server_id"), created.get("server_name"),
                created.get("role_level")));
        // The upgrade report carries the level 30 that role() gives every role.
        assertEquals("30", awaitSent("report/role_upgrade", "role_id", "r-up").get("role_level"));
        // dataType 2 (enter game) is no report.
        assertEquals(0, count("report/role_create", "role_id", "r-enter") + count("report/role_upgrade", "role_id", "r-enter"));
    }

    @Test
    public void activationPostsOnceThreeSecondsAfterCreate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The count of act posts so far, so the checks below look only at new ones.
        int before = XHAdServer.received("report/act").size();

        xh.oncreateInit(activity);
        // At 2999 ms the activation has not run; one more ms reaches the 3000 ms delay.
        main.idleFor(Duration.ofMillis(2999));
        assertFalse(logged("activeReport()"));
        main.idleFor(Duration.ofMillis(1));
        // Awaited rather than read at once, since the post need not be done when idleFor returns.
        Await.until("activation", () -> XHAdServer.received("report/act").size() == before + 1);
        Map<String, String> act = XHAdServer.received("report/act").get(before);
        assertEquals(adData, act.get("ad_data"));
        assertEquals(XHBean.oaid, act.get("oaid"));
        assertFalse(XHBean.oaid.isEmpty());

        // A second start, given another 3000 ms, logs that activation happened already and posts
        // nothing more.
        xh.oncreateInit(activity);
        main.idleFor(Duration.ofMillis(3000));
        assertTrue(logged("已经被激活过"));
        assertEquals(before + 1, XHAdServer.received("report/act").size());
    }

    @Test
    public void payWithAnAmountThatIsNotANumberIsNotReported() {
        // An empty amount fails the number parse, and the exception leaves pay.
        assertThrows(NumberFormatException.class, () -> xh.pay(pay("u-cents", ""), "wechat"));
        // The parse comes before the base pay, which would take the payer as the user.
        assertFalse("u-cents".equals(XHBean.userId));
    }

    @Test
    public void packageIdFallsBackWhenTheApkCarriesNoChannel() {
        XHBean.package_id = "p-file";
        assertEquals("p-file", xh.getPackageId(app));
        // The Hume channel is empty in this build, so getPackage returns the default it is given.
        assertEquals("p-default", xh.getPackage(app, "p-default"));
        // Restored for the tests that expect the ad_data.xh id.
        XHBean.package_id = "10021";
    }

    /** A report with local submit that got no answer after its tries is sent again at the next start. */
    @Test
    public void failedReportIsSentAgainAtNextStart() {
        // Set inside try/finally so a failed assert can't leave the server refusing later tests'
        // posts.
        XHAdServer.setDown(true);
        try {
            xh.register(app, register("u-resend"));
            Await.until("register failed", () -> logged("投放上报:注册上报失败"));
            // Two posts: the register report is tried twice before it logs the failure.
            assertEquals(2, count("report/reg", "user_id", "u-resend"));
        } finally {
            XHAdServer.setDown(false);
        }
        xh.applicationInit(app);
        // The third post is the stored report, sent again by the next applicationInit.
        Await.until("resent", () -> count("report/reg", "user_id", "u-resend") == 3);
    }

    private static XHRegisterInfo register(String userId) {
        XHRegisterInfo info = new XHRegisterInfo();
        info.setRegisterType("dm");
        info.setSuccess(true);
        info.setUserId(userId);
        return info;
    }

    private static XHPayInfo pay(String userId, String amount) {
        XHPayInfo info = new XHPayInfo();
        info.setUserId(userId);
        info.setTradeNo("T-" + amount);
        info.setAmount(amount);
        info.setGoodsType("gift");
        info.setGoodsId("g1");
        info.setGoodsName("币");
        info.setServerId("s1");
        info.setServerName("一服");
        info.setRoleId("r1");
        info.setRoleName("勇者");
        info.setRoleLevel("12");
        return info;
    }

    private static XHRoleData role(String roleId, int dataType) {
        XHRoleData role = new XHRoleData();
        role.setRoleId(roleId);
        role.setRoleName("名" + roleId);
        role.setRoleLevel(30);
        role.setServerId("s1");
        role.setServerName("一服");
        role.setVip(1);
        role.setDataType(dataType);
        return role;
    }
}
