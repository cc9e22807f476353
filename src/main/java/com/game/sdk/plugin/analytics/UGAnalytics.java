/*
 * Singleton that fans analytics events out to plugins. registerPlugin keeps each plugin that
 * implements IAnalyticsPlugin, and every event method then calls the same hook on each kept
 * plugin, in registration order. With no plugins registered, an event does nothing.
 */
package com.game.sdk.plugin.analytics;

import com.game.sdk.common.log.Log;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.URoleData;
import com.game.sdk.data.UUser;
import com.game.sdk.plugin.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each sdk event to the registered analytics plugins.
 */
public class UGAnalytics {

    private static UGAnalytics instance;

    private final List<IAnalyticsPlugin> plugins = new ArrayList<>();

    private UGAnalytics() {
    }

    public static UGAnalytics getInstance() {
        if (instance == null) {
            instance = new UGAnalytics();
        }
        return instance;
    }

    public void registerPlugin(PluginInfo info) {
        // A null plugin also fails the instanceof test, so it is logged and dropped rather than
        // stored. Registering the same plugin twice makes it receive every event twice.
        if (info.getPlugin() instanceof IAnalyticsPlugin) {
            plugins.add((IAnalyticsPlugin) info.getPlugin());
        } else {
            Log.e("XSDK", "analytics plugin must implement IAnalyticsPlugin:" + info.getClazz());
        }
    }

    public void onInitBegin() {
        // An exception thrown by one plugin leaves the loop, so plugins after it miss that event;
        // the other event methods behave the same way.
        for (IAnalyticsPlugin p : plugins) {
            p.onInitBegin();
        }
    }

    public void onInitSuc() {
        for (IAnalyticsPlugin p : plugins) {
            p.onInitSuc();
        }
    }

    public void onLoginBegin() {
        for (IAnalyticsPlugin p : plugins) {
            p.onLoginBegin();
        }
    }

    public void onRegister(int accountType, UUser user, boolean suc) {
        for (IAnalyticsPlugin p : plugins) {
            p.onRegister(accountType, user, suc);
        }
    }

    public void onLogin(int accountType, UUser user, boolean suc) {
        for (IAnalyticsPlugin p : plugins) {
            p.onLogin(accountType, user, suc);
        }
    }

    public void onCreateRole(URoleData data) {
        for (IAnalyticsPlugin p : plugins) {
            p.onCreateRole(data);
        }
    }

    public void onEnterGame(URoleData data) {
        for (IAnalyticsPlugin p : plugins) {
            p.onEnterGame(data);
        }
    }

    public void onLevelup(URoleData data) {
        for (IAnalyticsPlugin p : plugins) {
            p.onLevelup(data);
        }
    }

    public void onPurchaseBegin(UOrder order) {
        for (IAnalyticsPlugin p : plugins) {
            p.onPurchaseBegin(order);
        }
    }

    public void onPurchase(UOrder order) {
        for (IAnalyticsPlugin p : plugins) {
            p.onPurchase(order);
        }
    }
}
