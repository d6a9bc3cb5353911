/*
 * A mutable holder for one role's details. The ids and names are text and stay null until set. The
 * level, VIP level and dataType are ints and stay 0 until set.
 */
package xh.jh.base.info;

/**
 * One role as the host reports it. dataType tells what happened to the role (1 created, 3
 * upgraded; other values are not reported).
 */
public class XHRoleData {
    private String roleId;
    private String roleName;
    /**
     * 0 until set.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    private int vip;
    /**
     * Stays 0 when never set, which is neither of the values named above.
     */
    private int dataType;
    private String userId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
