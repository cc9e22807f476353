/*
 * Reads the ug_plugins.json asset, a JSON array of plugin entries, and turns each entry into a
 * PluginInfo whose IPlugin is created by reflection. It then registers and initializes the plugins
 * in file order. An empty or missing asset yields no plugins. A malformed array element stops
 * collection, but entries parsed before it are kept. Entries with an empty class stay in the list
 * with a null plugin, and initPlugins logs and skips them.
 */
package com.game.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ApkHelper;
import com.game.sdk.common.utils.ClassUtils;
import com.game.sdk.data.UParams;
import com.game.sdk.plugin.analytics.UGAnalytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件管理器
 */
public class UGPlugins {

    private static UGPlugins instance;

    private UGPlugins() {
    }

    public static UGPlugins getInstance() {
        if (instance == null) {
            instance = new UGPlugins();
        }
        return instance;
    }


    /**
     * Analytics plugins are registered with UGAnalytics before their own init runs. Each plugin's
     * init exception is caught, so one failing plugin does not stop the later ones.
     */
    public void initPlugins(Context context) {
        List<PluginInfo> pluginList = loadFromFile(context);
        for (PluginInfo info : pluginList) {
            if (info.getPlugin() == null) {
                Log.e("XSDK", "plugin instance failed." + info.getClazz());
                continue;
            }
            Log.d("XSDK", "begin to register a new plugin type:" + info.getType() + "; class:" + info.getClazz());
            if ("analytics".equals(info.getType())) {
                UGAnalytics.getInstance().registerPlugin(info);
            }
            try {
                info.getPlugin().init(context, info.getParams());
            } catch (Exception e) {
                Log.e("XSDK", "plugin " + info.getName() + " init failed with exception." + e.getMessage(), e);
                e.printStackTrace();
            }
        }
    }

    /**
     * 从文件中加载扩展信息
     */
    private List<PluginInfo> loadFromFile(Context context) {
        String fileContent = ApkHelper.loadAssetFile(context, "ug_plugins.json");
        if (TextUtils.isEmpty(fileContent)) {
            Log.w("XSDK", "there is no plugin in ug_plugins.json");
            return new ArrayList<>();
        }
        List<PluginInfo> list = new ArrayList<>();
        try {
            // A top-level value that is not an array throws here and is caught below, which gives
            // an empty list.
            JSONArray jsonArray = new JSONArray(fileContent);
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not an object throws, which ends the loop; plugins collected
                // before it are still returned.
                JSONObject pluginJson = jsonArray.getJSONObject(i);
                PluginInfo info = parsePlugin(pluginJson);
                if (info != null) {
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析单个插件配置
     */
    private PluginInfo parsePlugin(JSONObject pluginJson) {
        try {
            PluginInfo info = new PluginInfo();
            info.setType(pluginJson.optString("type"));
            info.setClazz(pluginJson.optString("class"));
            info.setName(pluginJson.optString("name"));
            JSONObject params = pluginJson.optJSONObject("params");
            if (params != null) {
                UParams uParams = new UParams();
                Iterator<String> it = params.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Every param is stored as a string, so numbers, booleans and nested JSON
                    // reach the plugin in text form.
                    uParams.put(key, params.optString(key, null));
                }
                info.setParams(uParams);
            }
            if (!TextUtils.isEmpty(info.getClazz())) {
                // A class that cannot be created, or that is not an IPlugin, throws into the catch
                // below, and the whole entry is dropped.
                info.setPlugin((IPlugin) ClassUtils.doNoArgsInstance(info.getClazz()));
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XSDK", "parse plugin with exception:" + pluginJson.toString());
        }
        return null;
    }

}
