/*
 * Read-only description of one service entry: its type, a third-party URL, a display name and a
 * logo string, all null until filled.
 */
package com.braveno.app.android.entityM;

public class LifeServiceBean {
    private String applicationType;
    private String thirdPartyUrl;
    private String applicationName;
    private String logo;

    public String getApplicationType() {
        return applicationType;
    }

    public String getThirdPartyUrl() {
        return thirdPartyUrl;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getLogo() {
        return logo;
    }
}
