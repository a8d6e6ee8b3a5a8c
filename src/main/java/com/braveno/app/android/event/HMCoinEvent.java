/*
 * Event object carrying a single string value named hmCoin.
 */
package com.braveno.app.android.event;

public class HMCoinEvent {
    public String hmCoin;

    public HMCoinEvent(String hmCoin) {
        this.hmCoin = hmCoin;
    }
}
