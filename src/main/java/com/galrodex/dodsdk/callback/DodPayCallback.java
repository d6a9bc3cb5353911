/*
 * Receives a payment's outcome, each case carrying one text payload.
 */
package com.galrodex.dodsdk.callback;

/**
 * Pay results: onPaySuccess gets the order as JSON text, onPayCancel the server's message.
 */
public interface DodPayCallback {
    void onPaySuccess(String extraInfo);

    void onPayCancel(String extraInfo);
}
