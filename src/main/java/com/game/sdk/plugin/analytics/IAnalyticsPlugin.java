/*
 * Event hooks an analytics plugin implements. UGAnalytics calls them for init, login and
 * registration, role events and purchases. onRegister and onLogin also report failed attempts,
 * with suc set to false.
 */
package com.game.sdk.plugin.analytics;

import com.game.sdk.data.UOrder;
import com.game.sdk.data.URoleData;
import com.game.sdk.data.UUser;
import com.game.sdk.plugin.IPlugin;

/**
 * A plugin of type "analytics": gets every sdk event from UGAnalytics.
 */
public interface IAnalyticsPlugin extends IPlugin {

    void onInitBegin();

    void onInitSuc();

    void onLoginBegin();

    void onRegister(int accountType, UUser user, boolean suc);

    void onLogin(int accountType, UUser user, boolean suc);

    void onCreateRole(URoleData data);

    void onEnterGame(URoleData data);

    void onLevelup(URoleData data);

    void onPurchaseBegin(UOrder order);

    void onPurchase(UOrder order);
}
