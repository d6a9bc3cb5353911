/* Stand-in for the WeChat OpenSDK (a sign-in service, not served in a registry): what WXEntryActivity uses. */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    /** The sign-in command's number. */
    public static final int TYPE = 1;

    private SendAuth() {
    }

    /** The answer to a sign-in: the code the app trades for a token. */
    public static class Resp extends BaseResp {
        /**
         * Only code; the SDK's Resp also carries state, lang and country.
         */
        public String code;

        public Resp() {
            super(TYPE);
        }
    }
}
