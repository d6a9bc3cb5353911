/* Stand-in for the WeChat OpenSDK (a sign-in service, not served in a registry): what WXEntryActivity uses. */
package com.tencent.mm.opensdk.modelbase;

/** A request that WeChat sends to the app; its type is the command number. */
public class BaseReq {
    private final int type;

    /**
     * Concrete here, taking the type; the SDK's BaseReq is abstract.
     */
    public BaseReq(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
