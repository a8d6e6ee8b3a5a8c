/*
 * Wraps the map returned by the payV2 call and keeps only its status and result entries.
 */
package com.braveno.app.android.alapi;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果：resultStatus 为 9000 表示支付成功
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * A missing key leaves its field null; the map itself must be non-null.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
