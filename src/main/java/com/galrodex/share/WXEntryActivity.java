/*
 * Receives callbacks from the WeChat SDK, shows a toast with the outcome, and closes itself. Both
 * onCreate and onNewIntent pass the current intent to IWXAPI.handleIntent, which calls back onReq
 * or onResp on this activity. Both callbacks end in finish, so each delivery ends with the
 * activity closing.
 */
package com.galrodex.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galrodex.platform.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private MyHandler handler;

    /**
     * Keeps only a weak reference to the activity, so a pending message does not keep a finished
     * activity alive. handleMessage has no cases, so any message it receives is ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handler = new MyHandler(this);
        try {
            Intent intent = getIntent();
            // Created with no app id and with signature checking off. If this throws, the error is
            // only printed and the activity stays open.
            api = WXAPIFactory.createWXAPI(this, null, false);
            api.handleIntent(intent, this);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so a later getIntent returns this delivery instead of the one
        // that created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private static String TAG = "MicroMsg.WXEntryActivity";


    private IWXAPI api;

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            default:
                // Every request type ends here, so incoming requests only close the activity.
                finish();
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        int result = 0;

        // Only OK and user cancel get their own text. Any other code, such as a denial, shows the
        // unknown message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.wx_errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.wx_errcode_cancel;
                break;
            default:
                result = R.string.wx_errcode_unknown;
                break;

        }


        // The toast appends the response type, so a login reply shows as "<text>, type=1".
        Toast.makeText(this, getString(result) + ", type=" + resp.getType(), Toast.LENGTH_SHORT).show();

        // type 1: login (SendAuth) response
        if (resp.getType() == 1) {
            String code = ((SendAuth.Resp) resp).code;
        }

        finish();
    }
}
