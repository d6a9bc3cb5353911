/*
 * Static settings the SDK shares. The defaults here hold until DodSDKApi.init fills them.
 * DodUserManager reads ServerUrl on every request and Url before asking for each SMS code.
 */
package com.galrodex.dodsdk.api;

/**
 * The SDK's settings. ServerUrl comes from the manifest meta-data DodServerUrl; the others are
 * filled from the server's init answer.
 */
public class DodCoreConfig {
    /**
     * Sent to the server on init and replaced by the version the answer gives, if any.
     */
    public static String Version = "2.0.0";
    public static boolean LoginTypeFlash = false;
    public static boolean LoginTypeMobile = false;
    public static boolean LoginTypeGuest = false;
    /**
     * Captcha page. When empty, SMS codes are asked for without a captcha.
     */
    public static String Url = "";
    /**
     * Customer service page.
     */
    public static String KefuUrl = "";
    /**
     * 1 when the national real-name check applies, else 0.
     */
    public static int nppa_real_name = 0;
    public static String UserAgreementUrl = "";
    public static String PrivacyPolicyUrl = "";
    public static String ServerUrl = "";
}
