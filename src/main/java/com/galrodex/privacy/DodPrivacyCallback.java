/*
 * MainActivity builds the platform in agree and leaves it unbuilt in cancel.
 */
package com.galrodex.privacy;

/**
 * The user's answer to the consent dialog.
 */
public interface DodPrivacyCallback {
    void agree();

    void cancel();
}
