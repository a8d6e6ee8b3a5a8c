package com.braveno.app.android.alapi;

import java.util.Map;

/**
 * 支付宝支付结果：从 PayTask.payV2 返回的 Map 里取出结果状态码（"9000" 为成功）与结果内容
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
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
