/* Stand-in for the one-key login SDK's (a sign-in service) theme of its auth page: the screen it shows on and its title. */
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;

public class ShanYanUIConfig {
    public final Context context;
    public final String title;
    public final boolean landscape;

    /**
     * The SDK's config comes from a Builder; this one takes three values directly.
     */
    public ShanYanUIConfig(Context context, String title, boolean landscape) {
        this.context = context;
        this.title = title;
        this.landscape = landscape;
    }
}
