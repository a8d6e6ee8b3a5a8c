/*
 * Three read-only strings, pay_info, trade_no and out_trade_no, whose getters keep the underscore
 * field names.
 */
package com.braveno.app.android.entityM;

public class YShengPayBean {
    private String pay_info;
    private String trade_no;
    private String out_trade_no;

    public String getPay_info() {
        return pay_info;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
