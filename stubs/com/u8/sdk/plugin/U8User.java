package com.u8.sdk.plugin;

import com.u8.sdk.IAntiAddiction;
import com.u8.sdk.IUser;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

/** Stand-in for the U8 framework's user facade: the game's user calls go to the IUser plugin. */
public class U8User {
    private static U8User instance;

    public static U8User getInstance() {
        if (instance == null) {
            instance = new U8User();
        }
        return instance;
    }

    private IUser plugin() {
        return U8SDK.getInstance().getUserPlugin();
    }

    /** False when there is no user plugin. */
    public boolean isSupport(String method) {
        return plugin() != null && plugin().isSupportMethod(method);
    }

    /** Shows the anti-addiction tip first when the plugin asks for it; logs in once it is confirmed. */
    public void login() {
        IUser user = plugin();
        IAntiAddiction anti = U8SDK.getInstance().getAntiAddictionPlugin();
        if (anti != null && anti.isOnBeforeLoginTip()) {
            anti.onBeforeLoginTip(user::login);
        } else {
            user.login();
        }
    }

    public void logout() {
        plugin().logout();
    }

    public void submitExtraData(UserExtraData data) {
        plugin().submitExtraData(data);
    }

    public void exit() {
        plugin().exit();
    }
}
