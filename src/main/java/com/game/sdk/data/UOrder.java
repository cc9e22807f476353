/*
 * Mutable order description that the game fills in: price, currency, product, role and server
 * fields, plus its own order id and extra text. Being Serializable, the whole object can be put
 * into an Intent or a Bundle.
 */
package com.game.sdk.data;

import java.io.Serializable;

/**
 * A game order. price is in fen.
 */
public class UOrder implements Serializable {

    /**
     * Matches the id of a PayMethod.
     */
    private int payType;
    /**
     * orderType and payNotifyUrl have getters but no setters in this class, so within it they keep
     * 0 and null.
     */
    private int orderType;
    /**
     * An Integer, so an unset price stays null rather than 0; a caller that unboxes it to int must
     * check for null first.
     */
    private Integer price;
    private String cpOrderID;
    private String extra;
    private String payNotifyUrl;
    private String currency;
    private String productID;
    private String productName;
    private String productDesc;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String vip;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getOrderType() {
        return orderType;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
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

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
