/*
 * Pairs one payType string with a list of payMode strings. Both are read-only and null unless
 * filled.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class PayModeBean {
    private String payType;
    private List<String> payMode;

    public String getPayType() {
        return payType;
    }

    public List<String> getPayMode() {
        return payMode;
    }
}
