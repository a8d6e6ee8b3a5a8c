/*
 * Event object carrying a CommunityPurchase string and an id string, both set at construction.
 */
package com.braveno.app.android.event;

public class StartEventLocationPropertyTrue {
    public String CommunityPurchase;
    public String id;

    public StartEventLocationPropertyTrue(String communityPurchase ,String id) {
        CommunityPurchase = communityPurchase;
        this.id=id;
    }
}
