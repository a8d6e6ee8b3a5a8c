/*
 * Event object carrying one string, stored in the CommunityPurchase field.
 */
package com.braveno.app.android.event;

public class StartEventLocationCommunityPurchaseFalse {
    public String CommunityPurchase;

    public StartEventLocationCommunityPurchaseFalse(String communityPurchase) {
        CommunityPurchase = communityPurchase;
    }
}
