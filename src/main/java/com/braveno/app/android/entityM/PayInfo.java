/*
 * Wraps one PayBean whose pay_name is read through getPay().getPay_name(). getPay() is null if the
 * nested object was absent.
 */
package com.braveno.app.android.entityM;

public class PayInfo {
    private PayBean pay;

    public PayBean getPay() {
        return pay;
    }

    public static class PayBean {
        private String pay_name;

        public String getPay_name() {
            return pay_name;
        }
    }
}
