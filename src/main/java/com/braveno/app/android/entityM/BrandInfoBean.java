/*
 * Read-only brand record with a name, a description and a logo URL. It has no setters, so values
 * arrive only through reflection.
 */
package com.braveno.app.android.entityM;

public class BrandInfoBean {
    private String brandName;
    private String description;
    private String brandLogoURL;

    public String getBrandName() {
        return brandName;
    }

    public String getDescription() {
        return description;
    }

    public String getBrandLogoURL() {
        return brandLogoURL;
    }
}
