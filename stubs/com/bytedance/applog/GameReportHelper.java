/* Stand-in for ByteDance's game event reports under their older package (not served in a registry): the same calls as com.bytedance.applog.game.GameReportHelper. */
package com.bytedance.applog;

public class GameReportHelper extends com.bytedance.applog.game.GameReportHelper {
}
