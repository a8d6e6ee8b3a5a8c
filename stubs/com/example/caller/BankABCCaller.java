// Stand-in for the Agricultural Bank payment SDK (a vendor jar, not served): there is no bank app
// here, so it is never available and nothing is paid.
package com.example.caller;

import android.content.Context;

public class BankABCCaller {
    public static boolean isBankABCAvaiable(Context context) {
        return false;
    }

    public static void startBankABC(Context context, String packageName, String activityClassName, String method, String orderId) {
    }
}
