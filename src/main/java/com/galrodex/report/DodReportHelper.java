/*
 * Lazily created singleton that forwards reporting calls to one shared DodReportImpl. Init or
 * InitGDT, whichever runs first, creates the implementation, and the other reuses it. Until one of
 * them has run, onResume, onPause and ReportEvents do nothing.
 */
package com.galrodex.report;

import android.app.Activity;
import android.app.Application;

import com.galrodex.report.impl.DodReportImpl;

public class DodReportHelper {
    public static final String TAG = "ThirdPlatform";
    private static DodReportHelper _instance = null;
    static Activity mContext;
    private IDodReport mDodReport;
    private String dodReportType;
    public static interface IConstants {
        /**
         * Constant key string exposed to callers; nothing in this class reads it.
         */
        String DodReportType = "DodTTGDTType";
    }
    public static DodReportHelper getInstance() {
        if (_instance == null){
            _instance = new DodReportHelper();
        }
        return _instance;
    }

    public void Init(Activity activity) {
        // An implementation already created by InitGDT is reused, so both setups act on the same
        // object.
        if (mDodReport == null) {
            mDodReport = new DodReportImpl();
        }
        mDodReport.Init(activity);
    }

    public void InitGDT(Application application) {
        if (mDodReport == null) {
            mDodReport = new DodReportImpl();
        }
        mDodReport.InitGDT(application);
    }
    public void onResume(Activity activity){
        if (mDodReport != null) {
            mDodReport.onResume(activity);
        }
    }

    public void onPause(Activity activity){
        if (mDodReport != null) {
            mDodReport.onPause(activity);
        }
    }
    /**
     * 事件上报
     * @param reportType 事件类型
     * @param extra 个人透传
     */
    public void ReportEvents(ReportType reportType, String extra){
        if (mDodReport != null) {
            mDodReport.ReportEvents(reportType, extra);
        }
    }
}
