package com.u8.sdk;

/** Stand-in for the U8 framework's anti-addiction data (times in seconds, money in fen). */
public class U8AntiData {
    private int age;
    private int authType;
    private long leftOnlineTime;
    private long nowTimestamp;
    private long offlineTimestamp;
    private long leftRecharge;
    private long singleRecharge;
    private int recharge;
    private boolean isPlayingTime;
    private boolean login;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public long getLeftOnlineTime() {
        return leftOnlineTime;
    }

    public void setLeftOnlineTime(long leftOnlineTime) {
        this.leftOnlineTime = leftOnlineTime;
    }

    public long getNowTimestamp() {
        return nowTimestamp;
    }

    public void setNowTimestamp(long nowTimestamp) {
        this.nowTimestamp = nowTimestamp;
    }

    public long getOfflineTimestamp() {
        return offlineTimestamp;
    }

    public void setOfflineTimestamp(long offlineTimestamp) {
        this.offlineTimestamp = offlineTimestamp;
    }

    public long getLeftRecharge() {
        return leftRecharge;
    }

    public void setLeftRecharge(long leftRecharge) {
        this.leftRecharge = leftRecharge;
    }

    public long getSingleRecharge() {
        return singleRecharge;
    }

    public void setSingleRecharge(long singleRecharge) {
        this.singleRecharge = singleRecharge;
    }

    public int getRecharge() {
        return recharge;
    }

    public void setRecharge(int recharge) {
        this.recharge = recharge;
    }

    public void setIsPlayingTime(boolean isPlayingTime) {
        this.isPlayingTime = isPlayingTime;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    // The server's anti-addiction data carries no user id, forced-auth flag or auth tip.
    public long getUserID() {
        return 0;
    }

    public boolean isForceAuth() {
        return false;
    }

    public String getAuthMsgTip() {
        return "";
    }
}
