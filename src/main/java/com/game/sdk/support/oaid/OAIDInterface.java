/*
 * Contract for an asynchronous OAID fetch, reading the cached value, and a version string.
 */
package com.game.sdk.support.oaid;

import android.content.Context;

public interface OAIDInterface {

    void fetchOAID(Context context, IOAIDResultListener listener);

    String getOAID();

    String getVersion();
}
