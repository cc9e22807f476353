/*
 * Callback for ID card verification, passing the user on success or on cancel.
 */
package com.game.sdk.service.idcard;

import com.game.sdk.data.UUser;

public interface IIDCardListener {

    void onIDCardVerifySuccess(UUser user);

    void onIDCardVerifyCanceled(UUser user);
}
