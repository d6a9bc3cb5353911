/* Stand-in for ByteDance's AppLog logger hook (not served in a registry). */
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
