package com.braveno.app.android.entityM;

public class CommunityResponse {
    private String name;
    private String residentialId;

    public String getName() {
        return name;
    }

    public String getResidentialId() {
        return residentialId;
    }
}
