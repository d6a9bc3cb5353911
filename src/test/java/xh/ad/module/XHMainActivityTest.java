package xh.ad.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static xh.Received.awaitSent;
import static xh.Received.logged;

import android.view.View;

import com.galrodex.Await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class XHMainActivityTest {
    private XHMainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(XHMainActivity.class).setup().get();
    }

    /** The screen shows its buttons and each one does its call. */
    @Test
    public void eachButtonDoesItsCall() {
        for (String word : new String[]{"登录", "注册", "支付", "创建角色", "角色升级", "注销", "退出", "获取包ID"}) {
            click(word);
        }
        awaitSent("report/login", "user_id", "111111");
        awaitSent("report/reg", "user_id", "123123");
        awaitSent("report/pay", "trade_no", "213312");
        awaitSent("report/role_create", "role_name", "ROLE_NAME11");
        assertEquals("112", awaitSent("report/role_upgrade", "role_name", "ROLE_NAME11").get("role_level"));
        assertTrue(logged("投放 logout") && logged("投放 exit") && logged("最终包id=10021"));
    }

    /** The test buttons: type 1 answers slowly but in time, 2 with an error code, 3 after the client's timeout. */
    @Test
    public void testButtonsToastTheServersAnswer() {
        // ShadowToast counts every toast in the test, so the expected count rises 1, 2, 3, and
        // each wait ends before the next click so the latest toast belongs to this button.
        click("慢速请求");
        awaitToast(1, "请求成功");
        click("错误码请求");
        awaitToast(2, "请求失败");
        click("超时请求");
        awaitToast(3, "请求失败");
    }

    private void click(String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view whose text contains the word, so exactly one match
        // means the word names one button.
        assertEquals(word, 1, found.size());
        // performClick is true only when the view has a click listener.
        assertTrue(word, found.get(0).performClick());
    }

    private static void awaitToast(int shown, String text) {
        Await.until(text, () -> ShadowToast.shownToastCount() == shown);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
