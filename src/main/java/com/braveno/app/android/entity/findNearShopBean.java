/*
 * One nearby shop with shopId, pricureUrl, shopName, description, sales, a recommend flag, a float
 * score and a float scale.
 */
package com.braveno.app.android.entity;

public class findNearShopBean {
    private String shopId;
    private String pricureUrl;
    private boolean recommend;
    private float score;
    private String sales;
    private String description;
    private String shopName;
    /**
     * scale is the only field with a setter, so it alone can be changed after loading while the
     * other values stay as filled.
     */
    private float scale;

    public String getShopId() {
        return shopId;
    }

    public String getPricureUrl() {
        return pricureUrl;
    }

    public boolean getRecommend() {
        return recommend;
    }

    public float getScore() {
        return score;
    }

    public String getSales() {
        return sales;
    }

    public String getDescription() {
        return description;
    }

    public String getShopName() {
        return shopName;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
