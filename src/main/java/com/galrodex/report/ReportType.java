/*
 * Event kinds passed with an extra string to DodReportHelper.ReportEvents.
 */
package com.galrodex.report;

public enum ReportType {
    /** 支付成功 */
    PaySuccess,
    /** 授权成功时 */
    AuthSuccess
}
