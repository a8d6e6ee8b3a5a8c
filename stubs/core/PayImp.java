// Stand-in for the YSEPay SDK (a payment service, not served): no cashier opens, so the activity
// gets no result and nothing is paid.
package core;

import android.app.Activity;

public class PayImp {
    public static void pay(Activity activity, RequestEntity request) {
    }
}
