/*
 * Uploads a game role's details together with uid and deviceID, and reports success to the
 * listener with null, since the reply body is not read.
 */
package com.game.sdk.api.impl;

import android.text.TextUtils;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.data.URoleData;

import org.json.JSONObject;

public class RoleApi {
    public static void upload(URoleData roleData, String uid, String deviceID, final IApiListener listener) {
        // type, createTime and lastLevelUpTime are turned into text with + "" and always sent, and
        // roleLevel falls back to "1" when empty. The fallbacks for roleName, serverName, vip and
        // extraData are empty strings, so addParam drops them and those keys are left out of the
        // request.
        new ApiRequest.Builder("/user/role/upload")
                .addParam("type", roleData.getType() + "")
                .addParam("uid", uid)
                .addParam("serverID", roleData.getServerID())
                .addParam("roleID", roleData.getRoleID())
                .addParam("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .addParam("deviceID", deviceID)
                .addParam("roleName", TextUtils.isEmpty(roleData.getRoleName()) ? "" : roleData.getRoleName())
                .addParam("roleLevel", TextUtils.isEmpty(roleData.getRoleLevel()) ? "1" : roleData.getRoleLevel())
                .addParam("serverName", TextUtils.isEmpty(roleData.getServerName()) ? "" : roleData.getServerName())
                .addParam("vip", TextUtils.isEmpty(roleData.getVip()) ? "" : roleData.getVip())
                .addParam("createTime", roleData.getCreateTime() + "")
                .addParam("lastLevelUpTime", roleData.getLastLevelUpTime() + "")
                .addParam("extraData", TextUtils.isEmpty(roleData.getExtraData()) ? "" : roleData.getExtraData())
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Any code 0 reply counts as success, whatever its data holds.
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }
}
