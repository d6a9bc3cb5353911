/* Stand-in for the WeChat OpenSDK (a sign-in service, not served in a registry): what WXEntryActivity uses. */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

/**
 * Only handleIntent; the SDK's interface also registers the app and sends requests.
 */
public interface IWXAPI {
    /** Hands the request or response that the intent carries to the handler; false when it carries neither. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
