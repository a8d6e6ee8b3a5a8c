/*
 * Read-only holder of five strings: prepayid, noncestr, sign, sub_appid and partnerid. It has
 * getters only, so each stays null unless the object arrives filled.
 */
package com.braveno.app.android.entityM;

public class PayABCResponse {
    private String prepayid;
    private String noncestr;
    private String sign;
    private String sub_appid;
    private String partnerid;

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getSign() {
        return sign;
    }

    public String getSub_appid() {
        return sub_appid;
    }

    public String getPartnerid() {
        return partnerid;
    }
}
