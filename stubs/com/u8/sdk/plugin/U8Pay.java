package com.u8.sdk.plugin;

import com.u8.sdk.IPay;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.LogUtil;

/** Stand-in for the U8 framework's pay facade: hands the order to the IPay of its work type. */
public class U8Pay {
    private static U8Pay instance;

    public static U8Pay getInstance() {
        if (instance == null) {
            instance = new U8Pay();
        }
        return instance;
    }

    public void pay(PayParams params) {
        for (IPay pay : U8SDK.getInstance().getPayPlugins()) {
            if (pay.getWorkType() == params.getWorkType()) {
                pay.setWorkParams(params.getWorkParams());
                pay.pay(params);
                return;
            }
        }
        LogUtil.e("no pay plugin for work type " + params.getWorkType());
    }
}
