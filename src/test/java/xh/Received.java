/*
 * Helpers for tests that read what XHAdServer received, each request as a map of its params, and
 * the xh_debug log lines.
 */
package xh;

import com.galrodex.Await;

import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import standin.XHAdServer;

/** What the stand-in ad server received and what the XH library logged. */
public final class Received {
    private Received() {
    }

    /** Waits for the request to path whose key has value, and gives its params. */
    public static Map<String, String> awaitSent(String path, String key, String value) {
        // Waits until at least one request matches, then returns the first match, not the latest.
        Await.until(path + " " + value, () -> count(path, key, value) > 0);
        for (Map<String, String> params : XHAdServer.received(path)) {
            if (value.equals(params.get(key))) {
                return params;
            }
        }
        throw new AssertionError();
    }

    public static int count(String path, String key, String value) {
        int n = 0;
        for (Map<String, String> params : XHAdServer.received(path)) {
            if (value.equals(params.get(key))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Compares whole lines, unlike the substring checks elsewhere, so the message must match
     * exactly.
     */
    public static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xh_debug")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
