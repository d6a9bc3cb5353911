/*
 * Tests DodReportHelper's Init and ReportEvents by the log lines the SDKs it calls write, read
 * with ShadowLog by tag. The "dod_ap_report" preferences hold a "disable" flag: Init draws it from
 * the DisableReportChargePercent meta-data once and then keeps the stored value. A flag of 1 keeps
 * purchases out of GameReportHelper, while GDTAction still gets them.
 */
package com.galrodex.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The ad reports as the platform adapter drives them through DodReportHelper, checked by the SDK stand-ins' logs.
 */
@RunWith(RobolectricTestRunner.class)
public class DodReportHelperTest {

    @Test
    public void initAndEventsReachAppLogAndGdt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Storing 0 beforehand settles the flag, so Init keeps it and purchases reach
        // GameReportHelper.
        activity.getSharedPreferences("dod_ap_report", 0).edit().putInt("disable", 0).commit();
        DodReportHelper.getInstance().Init(activity);
        assertTrue(logged("AppLog", "init appId=202311 channel=galrodex appName=Galrodex"));
        assertTrue(logged("GDTAction", "logAction START_APP"));

        // AuthSuccess with a user id reaches GDT as REGISTER and GameReportHelper as a register
        // line that names the id.
        DodReportHelper.getInstance().ReportEvents(ReportType.AuthSuccess, "user-1");
        assertTrue(logged("GDTAction", "logAction REGISTER"));
        assertTrue(logged("GameReportHelper", "register user-1 true"));

        // The price "6" reaches GDT in cents (6 × 100 = 600) and GameReportHelper as the whole
        // amount 6.
        DodReportHelper.getInstance().ReportEvents(ReportType.PaySuccess, "6");
        assertTrue(logged("GDTAction", "logAction PURCHASE {\"value\":600}"));
        assertTrue(logged("GameReportHelper", "purchase null null null 1 null null true 6"));
        // a price with cents: AppLog gets the rounded whole amount
        DodReportHelper.getInstance().ReportEvents(ReportType.PaySuccess, "6.5");
        // 6.5 × 100 = 650 for GDT, while 6.5 rounds up to 7 in the GameReportHelper line.
        assertTrue(logged("GDTAction", "logAction PURCHASE {\"value\":650}"));
        assertTrue(logged("GameReportHelper", "purchase null null null 1 null null true 7"));
    }

    @Test
    public void chargeReportChoiceIsRolledOnceAndKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("dod_ap_report", 0);
        // A percent of 100 gives a flag of 1 on any draw.
        setPercent(activity, "100");
        DodReportHelper.getInstance().Init(activity);
        assertEquals(1, prefs.getInt("disable", -1));

        // Setting 0 and calling Init again shows that the stored flag outranks a new percent.
        setPercent(activity, "0");
        DodReportHelper.getInstance().Init(activity);
        assertEquals(1, prefs.getInt("disable", -1));
        DodReportHelper.getInstance().ReportEvents(ReportType.PaySuccess, "6");
        assertTrue(logged("GDTAction", "logAction PURCHASE"));
        // With the flag at 1, GDTAction still logs the purchase but GameReportHelper logs nothing.
        assertTrue(ShadowLog.getLogsForTag("GameReportHelper").isEmpty());
    }

    private static void setPercent(Activity activity, String percent) {
        // Edits the package info that Robolectric's package manager holds, so the next Init reads
        // the new value; metaData must already exist, or this throws.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("DisableReportChargePercent", percent);
    }

    /**
     * Substring match on any line of the tag, so lines logged earlier in the same test also count.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
