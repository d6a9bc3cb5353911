/*
 * Holds process-wide mutable switches as public static fields.
 */
package com.galrodex.dodsdk.util;

public class Constants {
    /**
     * Set by DodSDKApi.init: hides the mobile login page's back button.
     */
    public static boolean Hidden_Close_Btn = false;
}
