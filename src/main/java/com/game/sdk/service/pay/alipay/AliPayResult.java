/*
 * Wraps the raw pay result map and keeps only its resultStatus entry, for the caller to check.
 */
package com.game.sdk.service.pay.alipay;

import java.util.Map;

/**
 * The result map of PayTask.payV2; resultStatus "9000" is success.
 */
public class AliPayResult {

    private String resultStatus;

    /**
     * A null map, or a map without the key, leaves resultStatus null.
     */
    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
