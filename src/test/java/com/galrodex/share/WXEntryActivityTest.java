/*
 * Tests WXEntryActivity as WeChat reaches it: an intent addressed to the package's
 * wxapi.WXEntryActivity name, carrying a request or response type and an error code. intent()
 * first checks through the package manager that this name is exported and points at
 * WXEntryActivity. Each test then builds the activity and checks its toast and whether it
 * finishes.
 */
package com.galrodex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.galrodex.platform.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /** WeChat's intent, sent to the callback name it knows: the application package's wxapi.WXEntryActivity. */
    private static Intent intent(String kind, int type, int errCode) {
        Context app = RuntimeEnvironment.getApplication();
        // The type goes under either EXTRA_REQ_TYPE or EXTRA_RESP_TYPE, which is how a test
        // chooses between a request and a response.
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtra(kind, type).putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
        // resolveActivity gives null when no manifest entry matches, so a missing entry fails here
        // with a NullPointerException.
        ActivityInfo target = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertTrue(target.exported);
        assertEquals(WXEntryActivity.class.getName(), target.targetActivity);
        return intent;
    }

    private static WXEntryActivity open(String kind, int type, int errCode) {
        return Robolectric.buildActivity(WXEntryActivity.class, intent(kind, type, errCode)).setup().get();
    }

    @Test
    public void responseShowsItsResultWithTheTypeAndCloses() {
        // Each case is {type, error code, expected string id}; -4 expects the unknown-code text.
        int[][] cases = {{1, BaseResp.ErrCode.ERR_OK, R.string.wx_errcode_success},
                {2, BaseResp.ErrCode.ERR_USER_CANCEL, R.string.wx_errcode_cancel}, {1, -4, R.string.wx_errcode_unknown}};
        for (int[] c : cases) {
            WXEntryActivity a = open(WXAPIFactory.EXTRA_RESP_TYPE, c[0], c[1]);
            // The toast is the result text followed by ", type=" and the type; for example, a
            // success for type 1 ends in ", type=1".
            assertEquals(a.getString(c[2]) + ", type=" + c[0], ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void requestClosesAndAResponseWhileOpenIsShown() {
        // A request of type 3 finishes the activity without showing a toast.
        ActivityController<WXEntryActivity> screen = Robolectric.buildActivity(WXEntryActivity.class,
                intent(WXAPIFactory.EXTRA_REQ_TYPE, 3, 0)).setup();
        assertTrue(screen.get().isFinishing());
        assertNull(ShadowToast.getLatestToast());

        // A response delivered through newIntent to the same, already finishing activity still
        // shows its toast.
        screen.newIntent(intent(WXAPIFactory.EXTRA_RESP_TYPE, 1, BaseResp.ErrCode.ERR_OK));
        assertEquals(screen.get().getString(R.string.wx_errcode_success) + ", type=1", ShadowToast.getTextOfLatestToast());
    }
}
