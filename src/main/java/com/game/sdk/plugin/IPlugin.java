/*
 * Contract every plugin class implements: init hands it a Context and the params it was configured
 * with.
 */
package com.game.sdk.plugin;

import android.content.Context;

import com.game.sdk.data.UParams;

/**
 * A plugin listed in ug_plugins.json; built with its no-arg constructor.
 */
public interface IPlugin {

    void init(Context context, UParams params);
}
