package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Stand-in for the device-id (OAID) SDK: answers at once through the listener with an id derived
 * from the device's ANDROID_ID (no supplier when there is none) and returns 0.
 */
public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean logEnable, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            listener.OnSupport(false, null);
            return 0;
        }
        // The real SDK reads the OAID from the phone maker's id service, not from ANDROID_ID.
        final String oaid = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return null;
            }

            @Override
            public String getAAID() {
                return null;
            }
        });
        return 0;
    }
}
