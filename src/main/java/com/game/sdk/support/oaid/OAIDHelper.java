/*
 * Forwards OAID fetches to one lazily created OAIDDefaultImpl, so its cached value persists
 * between calls.
 */
package com.game.sdk.support.oaid;

import android.content.Context;

public class OAIDHelper {

    private static OAIDInterface oaidInterface;

    public static void fetchOAID(Context context, IOAIDResultListener listener) {
        if(oaidInterface == null){
            oaidInterface = new OAIDDefaultImpl();
        }
        oaidInterface.fetchOAID(context, listener);
    }
}
