package com.u8.sdk;

/** Stand-in for the U8 framework's pay request; workType/workParams choose and configure the IPay. */
public class PayParams {
    private String productId;  // the game's product
    private String tdProductId;  // the channel's product
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private String serverId;
    private String serverName;
    private int price;  // fen
    private String orderID;
    private int workType;  // 1 channel pay, 10020 client pay
    private String workParams;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTdProductId() {
        return tdProductId;
    }

    public void setTdProductId(String tdProductId) {
        this.tdProductId = tdProductId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public String getWorkParams() {
        return workParams;
    }

    public void setWorkParams(String workParams) {
        this.workParams = workParams;
    }
}
