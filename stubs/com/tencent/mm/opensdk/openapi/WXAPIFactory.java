/* Stand-in for the WeChat OpenSDK (a sign-in service, not served in a registry): what WXEntryActivity uses. */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Creates the IWXAPI. The intent extras it reads: a request is EXTRA_REQ_TYPE; a response is EXTRA_RESP_TYPE with
 * EXTRA_ERR_CODE, and for the sign-in type EXTRA_CODE.
 */
public final class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";
    public static final String EXTRA_REQ_TYPE = "wx_req_type";
    public static final String EXTRA_RESP_TYPE = "wx_resp_type";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_CODE = "wx_code";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Log.i(TAG, "createWXAPI " + appId + " " + checkSignature);
        // appId and checkSignature only reach the log, so unlike the SDK no signature is checked
        // and any intent with these extras is handled.
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null) {
                    return false;
                }
                // A response wins when an intent carries both kinds of extras.
                if (intent.hasExtra(EXTRA_RESP_TYPE)) {
                    int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
                    BaseResp resp;
                    if (type == SendAuth.TYPE) {
                        SendAuth.Resp auth = new SendAuth.Resp();
                        auth.code = intent.getStringExtra(EXTRA_CODE);
                        resp = auth;
                    } else {
                        resp = new BaseResp(type);
                    }
                    resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                    Log.i(TAG, "onResp type=" + type + " errCode=" + resp.errCode);
                    handler.onResp(resp);
                    return true;
                }
                if (intent.hasExtra(EXTRA_REQ_TYPE)) {
                    int type = intent.getIntExtra(EXTRA_REQ_TYPE, 0);
                    Log.i(TAG, "onReq type=" + type);
                    handler.onReq(new BaseReq(type));
                    return true;
                }
                return false;
            }
        };
    }
}
