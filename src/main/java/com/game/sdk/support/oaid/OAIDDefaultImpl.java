/*
 * Gets the device's OAID through the MdidSdkHelper identifier SDK and reports it to a listener,
 * caching a received value so later fetches answer at once. fetchOAID stores the listener and
 * calls initSDK only when no non-empty OAID is cached. initSDK reports failure straight away for
 * the listed error return codes; otherwise the OnSupport callback stores the OAID and reports it.
 */
package com.game.sdk.support.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.game.sdk.common.log.Log;

public class OAIDDefaultImpl implements OAIDInterface {

    /**
     * Most recent listener passed to fetchOAID; callbacks from an earlier init go to whichever
     * listener is set when they arrive.
     */
    private IOAIDResultListener listener;

    /**
     * Cached OAID, null until OnSupport runs with a supplier; an empty value does not count as
     * cached.
     */
    private String oaid;

    private void initSDK(Context context) {
        Log.d("XSDK", "OAIDDefaultImpl.initSDK. begin.");
        int ret = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {

            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                Log.d("XSDK", "OAIDDefaultImpl.initSDK. OnSupport called.");
                // A null supplier means no IDs can be read, so failure is reported.
                if (supplier == null) {
                    if (listener != null) {
                        listener.onOAIDFailed();
                    }
                    return;
                }

                oaid = supplier.getOAID();
                String vaid = supplier.getVAID();
                String aaid = supplier.getAAID();
                StringBuilder builder = new StringBuilder();
                builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
                builder.append("OAID: ").append(oaid).append("\n");
                builder.append("VAID: ").append(vaid).append("\n");
                builder.append("AAID: ").append(aaid).append("\n");
                Log.d("XSDK", "OAIDDefaultImpl.initSDK. the oaid is :" + builder.toString());
                // The OAID is reported as received, even when null or empty; only fetchOAID's
                // cache check skips such values.
                if(listener != null){
                    listener.onOAIDValid(oaid);
                }
            }
        });
        // Each return code listed here, except the delayed result, reports failure at once. Any
        // other code is only logged and leaves the result to OnSupport.
        if (ret == 1008612) {
            Log.e("XSDK","oaid get failed. not support");
            if (listener != null) {
                listener.onOAIDFailed();
            }
        } else if (ret == 1008613) {
            Log.e("XSDK","oaid get failed. config file parse failed");
            if (listener != null) {
                listener.onOAIDFailed();
            }
        } else if (ret == 1008611) {
            Log.e("XSDK","oaid get failed. device company not support");
            if (listener != null) {
                listener.onOAIDFailed();
            }
        } else if (ret == 1008614) {
            // The result comes later through OnSupport.
            Log.d("XSDK","oaid result delayed. INIT_ERROR_RESULT_DELAY called");
        } else if (ret == 1008615) {
            Log.d("XSDK","oaid get failed. api call failed");
            if (listener != null) {
                listener.onOAIDFailed();
            }
        } else if (ret == 1008610) {
            Log.d("XSDK","oaid get failed. INIT_ERROR_BEGIN called");
            if (listener != null) {
                listener.onOAIDFailed();
            }
        } else {
            Log.e("XSDK","oaid get failed. api call failed. err code:" + ret);
        }
    }

    @Override
    public void fetchOAID(Context context, IOAIDResultListener listener) {
        Log.d("XSDK", "begin to fetchOAID...");
        // A null listener returns before anything else, so the SDK is never initialised for it.
        if (listener == null) {
            return;
        }

        this.listener = listener;

        if (!TextUtils.isEmpty(oaid)) {
            Log.d("XSDK", "fetchOAID found exists oaid:" + oaid);
            listener.onOAIDValid(oaid);
            return;
        }

        initSDK(context);
    }

    @Override
    public String getOAID() {
        return oaid;
    }

    @Override
    public String getVersion() {
        return "1.0.25";
    }
}
