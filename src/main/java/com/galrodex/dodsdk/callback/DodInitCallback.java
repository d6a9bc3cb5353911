/*
 * Init outcome: failure gets the server's message or the network error text.
 */
package com.galrodex.dodsdk.callback;

/**
 * Result of DodSDKApi.init: the server's config was read, or the reason it was not.
 */
public interface DodInitCallback {
    void onInitSuccess();

    void onInitFailure(String error);
}
