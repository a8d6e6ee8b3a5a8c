/*
 * Account data holding the hmcoin balance as an int and the payPassword string, both read-only.
 */
package com.braveno.app.android.entityM;

public class AccountInformationResponse {
    private int hmcoinAccountBalance;
    private String payPassword;

    public int getHmcoinAccountBalance() {
        return hmcoinAccountBalance;
    }

    public String getPayPassword() {
        return payPassword;
    }
}
