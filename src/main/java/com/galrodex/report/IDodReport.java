package com.galrodex.report;

import android.app.Activity;
import android.app.Application;

/**
 * Init and InitGDT may both be called on one instance, in either order, through DodReportHelper.
 */
public interface IDodReport {
    /**
     * 初始化上报所需要的异步环境:Activity
     */
    void Init(Activity activity);
    /**
     * 初始化上报所需要的异步环境：广点通
     */
    void InitGDT(Application application);
    /**
     * onResume 在主界面 onResume 的时候执行
     */
    void onResume(Activity activity);
    /**
     * onPause 在主界面 onPause 的时候执行
     */
    void onPause(Activity activity);
    /**
     * 事件上报
     * @param reportType 事件类型
     * @param extra 个人透传
     */
    void ReportEvents(ReportType reportType, String extra);
    /**
     * onDestroy 在主界面 destroy 的时候执行
     */
    void onDestroy();
}
