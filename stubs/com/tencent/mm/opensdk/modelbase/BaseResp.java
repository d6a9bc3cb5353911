/* Stand-in for the WeChat OpenSDK (a sign-in service, not served in a registry): what WXEntryActivity uses. */
package com.tencent.mm.opensdk.modelbase;

/** A response that WeChat returns to the app: the command number and the result code. */
public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    private final int type;
    public int errCode;

    /**
     * Concrete here, taking the type; the SDK's BaseResp is abstract.
     */
    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
