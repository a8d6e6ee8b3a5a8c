// Stand-in for the YSEPay SDK (a payment service, not served): every trade it is asked about is
// unpaid (resultCode 01).
package core.query;

import org.json.JSONException;
import org.json.JSONObject;

public class YSEPayServiceProvider {
    public String fetchCheckResult(String queryJson) {
        try {
            return new JSONObject().put("resultCode", "01").put("resultMsg", "交易未支付").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
