/*
 * A mutable holder for one payment's details. Every field is null until its setter runs. toString
 * writes all eleven fields in declaration order for logging.
 */
package xh.jh.base.info;

/**
 * One payment as the host reports it. Every field is text, amount included.
 */
public class XHPayInfo {
    private String userId;
    private String tradeNo;
    /**
     * Never parsed or checked here. Whatever text the host set, such as "6", "6.00" or "", passes
     * through unchanged.
     */
    private String amount;
    private String goodsType;
    private String goodsId;
    private String goodsName;
    private String serverId;
    private String serverName;
    /**
     * The role and server fields are text here. XHRoleData keeps the role level as an int.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    @Override
    public String toString() {
        // A field that was never set prints as null.
        return "XHPayInfo{userId=" + userId + ", tradeNo=" + tradeNo + ", amount=" + amount
                + ", goodsType=" + goodsType + ", goodsId=" + goodsId + ", goodsName=" + goodsName
                + ", serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + "}";
    }
}
