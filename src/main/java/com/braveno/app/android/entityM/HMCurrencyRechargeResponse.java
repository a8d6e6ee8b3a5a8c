/*
 * Result of a coin recharge: the id is a nullable Long, the recharge amount an int that defaults
 * to 0, and the gift amount is text.
 */
package com.braveno.app.android.entityM;

public class HMCurrencyRechargeResponse {
    private Long id;
    private int rechargeHmcoinAmount;
    private String giftHmcoinAmount;

    public Long getId() {
        return id;
    }

    public int getRechargeHmcoinAmount() {
        return rechargeHmcoinAmount;
    }

    public String getGiftHmcoinAmount() {
        return giftHmcoinAmount;
    }
}
