/* Stand-in for ByteDance's AppLog init settings (not served in a registry): keeps what it is given for the log. */
package com.bytedance.applog;

public class InitConfig {
    private final String appId;
    private final String channel;
    private String appName;
    private ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * This and the other empty setters drop their value, which the SDK's config would keep.
     */
    public void setUriConfig(int uriConfig) {
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEnablePlay(boolean enable) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setImeiEnable(boolean enable) {
    }

    public void setAutoTrackEnabled(boolean enable) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
        logger.log("logger set for " + appId, null);
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " appName=" + appName;
    }
}
