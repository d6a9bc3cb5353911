package com.galrodex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galrodex.platform.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private static WXEntryActivity open(String kind, int type, int errCode) {
        Intent intent = new Intent().putExtra(kind, type).putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void responseShowsItsResultWithTheTypeAndCloses() {
        int[][] cases = {{1, BaseResp.ErrCode.ERR_OK, R.string.wx_errcode_success},
                {2, BaseResp.ErrCode.ERR_USER_CANCEL, R.string.wx_errcode_cancel}, {1, -4, R.string.wx_errcode_unknown}};
        for (int[] c : cases) {
            WXEntryActivity a = open(WXAPIFactory.EXTRA_RESP_TYPE, c[0], c[1]);
            assertEquals(a.getString(c[2]) + ", type=" + c[0], ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void requestCloses() {
        assertTrue(open(WXAPIFactory.EXTRA_REQ_TYPE, 3, 0).isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }
}
