/*
 * Links the ID-card screen to its caller. startIDCardActivity stores a single listener and
 * launches IDCardActivity, and the two verify callbacks pass LoginManager's current login user to
 * that listener. Starting again replaces the listener; with none stored, the callbacks do nothing.
 */
package com.game.sdk.service.idcard;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.service.login.LoginManager;
import com.game.sdk.ui.activities.IDCardActivity;

public class IDCardManager {

    private static IDCardManager instance;
    private IIDCardListener listener;

    private IDCardManager(){

    }

    public static IDCardManager getInstance(){
        if(instance == null){
            instance = new IDCardManager();
        }
        return instance;
    }

    public void startIDCardActivity(Activity activity, IIDCardListener listener){
        this.listener = listener;
        activity.startActivity(new Intent(activity, IDCardActivity.class));
    }

    public void onIDCardVerifySuccess(){
        if(listener != null){
            listener.onIDCardVerifySuccess(LoginManager.getInstance().getCurrLoginUser());
        }
    }

    public void onIDCardVerifyCancel(){
        if(listener != null){
            listener.onIDCardVerifyCanceled(LoginManager.getInstance().getCurrLoginUser());
        }
    }
}
