/*
 * Tests DodPrivacyHelper's consent flow. Each test calls Init on an activity with a callback that
 * records "agree" or "cancel" in calls, idles the main looper so the dialog shows, and then clicks
 * the dialog's views by their R ids. It checks the callbacks, the "isAgreement" value in the
 * "isPrivacy" preferences and the dialog state. Expected texts are read from the
 * PrivacyConfig.json asset instead of being written into the tests. One test lays a changed config
 * over the assets through ConfigActivity, and the After method clears a PrivacyImpl static so that
 * config does not carry into the next test.
 */
package com.galrodex.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galrodex.platform.R;
import com.galrodex.privacy.impl.PrivacyImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DodPrivacyHelperTest {
    /**
     * Callbacks in order of arrival; each test gets a new instance, so this list only holds that
     * test's calls.
     */
    private final List<String> calls = new ArrayList<>();

    /** An activity whose assets can be laid over with another PrivacyConfig.json. */
    public static class ConfigActivity extends Activity {
        /**
         * Null until a test sets it; while it is null, the activity's own resources are used.
         */
        Resources res;

        @Override
        public Resources getResources() {
            // Once res is set, code asking this activity for its resources gets the laid-over
            // package.
            return res != null ? res : super.getResources();
        }
    }

    @After
    public void forgetPermissionConfig() throws Exception {
        // PrivacyImpl keeps HavePermission in a static that only a config holding it sets
        java.lang.reflect.Field f = PrivacyImpl.class.getDeclaredField("NeedPermission");
        f.setAccessible(true);
        f.set(null, null);
    }

    private Activity launch(Activity activity) {
        // The callback only records, so tests can check both which callbacks came and their order.
        DodPrivacyHelper.getInstance().Init(activity, new DodPrivacyCallback() {
            @Override
            public void agree() {
                calls.add("agree");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        });
        // Lets the work posted by Init run, so the dialog exists before a test looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Always searches the most recent dialog, so after the permission dialog replaces the consent
     * one, the same ids reach the new dialog.
     */
    private static TextView view(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String stored(Activity a) {
        // Gives null when no choice has been stored yet.
        return a.getSharedPreferences("isPrivacy", 0).getString("isAgreement", null);
    }

    private static JSONObject config(Activity a) throws Exception {
        // Reads the whole config as UTF-8 from the activity's assets; tests compare dialog texts
        // and link addresses to its keys.
        return new JSONObject(new String(a.getAssets().open("PrivacyConfig.json").readAllBytes(), "UTF-8"));
    }

    @Test
    public void firstLaunchShowsDialogAgreeEntersAndNextLaunchSkipsIt() throws Exception {
        Activity a = launch(Robolectric.setupActivity(Activity.class));
        JSONObject cfg = config(a);
        assertEquals(cfg.getString("PrivacyTitle"), view(R.id.tv_title).getText().toString());
        assertEquals(cfg.getString("PrivacyContent"), view(R.id.tv_1).getText().toString());
        // Showing the dialog alone calls neither callback.
        assertEquals(0, calls.size());

        view(R.id.tv_agree).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("yes", stored(a));
        assertEquals(Arrays.asList("agree"), calls);

        // After the reset, getLatestDialog stays null unless the second launch shows a dialog; the
        // stored "yes" makes Init call agree at once, which gives the second entry.
        ShadowDialog.reset();
        launch(Robolectric.setupActivity(Activity.class));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("agree", "agree"), calls);
    }

    @Test
    public void eachLinkStoresNoAndOpensItsAddress() throws Exception {
        Activity a = launch(Robolectric.setupActivity(Activity.class));
        JSONObject cfg = config(a);
        TextView content = view(R.id.tv_1);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Maps each link's shown text to the config key for its address; remove() lets each key be
        // used once, so a second span with the same text would find no key.
        Map<String, String> keys = new HashMap<>(Map.of("《用户协议》", "serviceUrl", "《隐私政策》", "Privacyrl"));
        for (ClickableSpan link : links) {
            // Storing "yes" before every click proves that the click itself writes "no", rather
            // than a value left over from the previous link.
            a.getSharedPreferences("isPrivacy", 0).edit().putString("isAgreement", "yes").commit();
            link.onClick(content);
            Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            String name = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            assertEquals(cfg.getString(keys.remove(name)), open.getDataString());
            assertEquals("no", stored(a));
        }
        // Opening a link calls neither callback.
        assertEquals(0, calls.size());
    }

    @Test
    public void refusingCallsCancelStoresNoAndEndsTheProcess() {
        Activity a = launch(Robolectric.setupActivity(Activity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Kept so the finally block can restore the earlier manager; leaving the exit-throwing one
        // in place would also block the test JVM's own exit.
        SecurityManager old = System.getSecurityManager();
        // Java 17 still lets a test turn System.exit into an exception
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Putting the status in the message lets the test check that the exit code was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            view(R.id.tv_cancel).performClick();
            // Reached only if the click returns without asking to exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // cancel is already recorded, so the helper calls it before asking to exit.
        assertEquals(Arrays.asList("cancel"), calls);
        assertEquals("no", stored(a));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void havePermissionShowsThePermissionDialogBeforeEntering() throws Exception {
        ConfigActivity a = Robolectric.setupActivity(ConfigActivity.class);
        // Starts from the shipped config and turns on HavePermission with a known title and
        // content, so the permission dialog's texts can be checked.
        JSONObject cfg = config(a).put("HavePermission", "1").put("PermissionTitle", "权限").put("PermissionContent", "网络");
        File apk = File.createTempFile("privacy", ".apk");
        // The file is written as assets/PrivacyConfig.json inside a temporary zip, the layout an
        // asset path expects of an APK.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/PrivacyConfig.json"));
            zip.write(cfg.toString().getBytes("UTF-8"));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(a.getPackageResourcePath());
        // The test relies on the added package's PrivacyConfig.json being the one read for that
        // name.
        assets.addAssetPath(apk.getPath());
        a.res = new Resources(assets, a.getResources().getDisplayMetrics(), a.getResources().getConfiguration());
        // launch comes only after res is set, so Init reads the changed config.
        launch(a);

        view(R.id.tv_agree).performClick();
        assertEquals("权限", view(R.id.tv_title).getText().toString());
        assertEquals("网络", view(R.id.tv_1).getText().toString());
        assertEquals(0, calls.size());
        // Only this second agree, on the permission dialog, calls agree and stores "yes".
        view(R.id.tv_agree).performClick();
        assertEquals(Arrays.asList("agree"), calls);
        assertEquals("yes", stored(a));
    }
}
