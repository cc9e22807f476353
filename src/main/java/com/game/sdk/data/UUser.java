/*
 * Models a user: identifiers, token, age, account type and flags for new account, binding,
 * real-name and activation needs, plus online info and a floating-view switch. Flags arrive as
 * integers, and only 1 counts as true. The full constructor and buildFromJSON convert them through
 * the int setters, while the boolean overloads set them directly.
 */
package com.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User Information model.
 *
 *
 */
public class UUser {

    /**
     * logon unique identification
     */
    private String uid;

    /**
     * Kept as the raw int, unlike the other flags; getNeedActive turns it into a boolean on read.
     */
    private int needActive;

    private String name;

    /**
     * Whether new users
     */
    private boolean newAccount;

    /**
     * Neither the constructor nor buildFromJSON fills this or hideFloatingView; callers set both
     * separately.
     */
    private UOnlineInfo onlineInfo;

    private boolean needBind;

    /**
     * Whether users require real name
     */
    private boolean needRealName;

    /**
     * Session ID
     */
    private String token;

    private String loginName;

    /**
     *type
     */
    private int accountType;

    /**
     * Age
     */
    private int age;

    private boolean hideFloatingView = false;

    public UUser() {
    }

    /**
     * Example: newAccount 1 gives true, while 0 or 2 gives false; age and needActive are stored
     * unchanged.
     */
    public UUser(String uid, String name, String loginName, int newAccount, int needBind, int needRealName , int age, String token,int needActive) {
        super();
        this.uid = uid;
        this.name = name;
        this.loginName = loginName;
        this.newAccount = (newAccount == 1);
        this.needBind = (needBind == 1);
        this.needRealName = (needRealName == 1);
        this.token = token;
        this.age = age;
        this.needActive = needActive;
    }

    /**
     * uid and name are required, and getString throws JSONException when either is missing. A
     * missing name throws after uid has already been replaced. The other keys fall back to an
     * empty string or 0, so absent flags read false.
     */
    public void buildFromJSON(JSONObject jsonObject) throws JSONException {
        setUid(jsonObject.getString("uid"));
        setName(jsonObject.getString("name"));
        setLoginName(jsonObject.optString("loginName", ""));
        setNewAccount(jsonObject.optInt("newAccount", 0));
        setNeedBind(jsonObject.optInt("needBind", 0));
        setNeedRealName(jsonObject.optInt("needRealName",0));
        setAccountType(jsonObject.optInt("accountType", 0));
        setToken(jsonObject.optString("token", ""));
        setAge(jsonObject.optInt("age", 0));
        setNeedActive(jsonObject.optInt("needActive",0));
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Gets the user display name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * name
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the login name.
     *
     * @return
     */
    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * user type.
     *
     * @return
     */
    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public boolean isNewAccount() {
        return newAccount;
    }

    public void setNewAccount(int newAccount) {
        // Any value other than 1, such as 0 or -1, sets false.
        this.newAccount = (newAccount == 1);
    }

    /**
     * Determine if the user needs to bind an account
     *
     * @return
     */
    public boolean isNeedBind() {
        return needBind;
    }

    public void setNeedBind(int needBind) {
        this.needBind = (needBind == 1);
    }

    /**
     * Boolean overload that sets the flag directly, skipping the int-to-boolean step.
     */
    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }

    /**
     * to determine if users need real name.
     *
     * @return
     */

    public boolean isNeedRealName() {
        return needRealName;
    }

    public void setNeedRealName(int needRealName) {
        this.needRealName = (needRealName == 1);
    }


    public void setNeedRealName(boolean needRealName) {
        this.needRealName = needRealName;
    }

    /**
     * obtain token
     *
     * @return
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    /**
     * Age
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age= age;
    }

    public boolean getNeedActive() {
        // Only 1 reads as true; 0 or any other value gives false.
        return needActive==1;
    }

    public void setNeedActive(int needActive) {
        this.needActive = needActive;
    }

    public boolean isHideFloatingView() {
        return hideFloatingView;
    }

    public void setHideFloatingView(boolean hideFloatingView) {
        this.hideFloatingView = hideFloatingView;
    }

    public UOnlineInfo getOnlineInfo() {
        return onlineInfo;
    }

    public void setOnlineInfo(UOnlineInfo onlineInfo) {
        this.onlineInfo = onlineInfo;
    }
}
