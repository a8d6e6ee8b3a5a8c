/*
 * Event object carrying one string, stored in the CommunityPurchase field.
 */
package com.braveno.app.android.event;

public class StartEventLocationCommunityPurchaseTrue {
    public String CommunityPurchase;

    public StartEventLocationCommunityPurchaseTrue(String communityPurchase) {
        CommunityPurchase = communityPurchase;
    }
}
