/*
 * A mutable holder for one registration result. Each field stays at its default, null or false,
 * until its setter runs.
 */
package xh.ad.bean;

/**
 * One registration as the host reports it: how the user registered, whether it succeeded, and the
 * user's id.
 */
public class XHRegisterInfo {
    private String registerType;
    private boolean success;
    private String userId;

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Lists all three fields for logging. A field that was never set prints as null.
     */
    @Override
    public String toString() {
        return "XHRegisterInfo{registerType=" + registerType + ", success=" + success + ", userId=" + userId + "}";
    }
}
