/*
 * Mutable holder of the role and server details the game reports, with a numeric type that tells
 * which event it is.
 */
package com.game.sdk.data;

/**
 * Role data the game submits. type: 1 create role, 2 enter game, 3 level up.
 */
public class URoleData {

    /**
     * An Integer, so a missing type stays null; unboxing it without a check throws
     * NullPointerException.
     */
    private Integer type;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String vip;
    /**
     * extraData has a getter but no setter, so within this class it is always null.
     */
    private String extraData;
    /**
     * Both times are plain longs that stay 0 when unset; their unit is whatever the caller
     * supplies.
     */
    private long createTime;
    private long lastLevelUpTime;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtraData() {
        return extraData;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastLevelUpTime() {
        return lastLevelUpTime;
    }

    public void setLastLevelUpTime(long lastLevelUpTime) {
        this.lastLevelUpTime = lastLevelUpTime;
    }
}
