/*
 * Holds one configured plugin: its type, class name, name and params, plus the instance built for
 * it. Registration code such as UGAnalytics.registerPlugin reads the instance and the class name
 * from it.
 */
package com.game.sdk.plugin;

import com.game.sdk.data.UParams;

/**
 * One entry of ug_plugins.json.
 */
public class PluginInfo {

    private String type;
    private String clazz;
    private String name;
    private UParams params;
    /**
     * Null until an instance is set; UGAnalytics keeps it only if it implements IAnalyticsPlugin.
     */
    private IPlugin plugin;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UParams getParams() {
        return params;
    }

    public void setParams(UParams params) {
        this.params = params;
    }

    public IPlugin getPlugin() {
        return plugin;
    }

    public void setPlugin(IPlugin plugin) {
        this.plugin = plugin;
    }
}
