/*
 * Holds two text values, area and hmcoinProportion, with plain getters and setters; both stay null
 * until set, and neither is parsed here.
 */
package com.braveno.app.android.entityM;

public class BasicsResponse {
    private String area;
    private String hmcoinProportion;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getHmcoinProportion() {
        return hmcoinProportion;
    }

    public void setHmcoinProportion(String hmcoinProportion) {
        this.hmcoinProportion = hmcoinProportion;
    }
}
