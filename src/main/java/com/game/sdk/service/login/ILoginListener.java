/*
 * Callback for a login attempt: the logged-in user, or an error code and a message.
 */
package com.game.sdk.service.login;

import com.game.sdk.data.UUser;

public interface ILoginListener {

    void onLoginSuccess(UUser user);

    void onLoginFailed(int code, String msg);
}
