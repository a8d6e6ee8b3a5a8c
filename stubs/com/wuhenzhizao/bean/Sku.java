// Stand-in for the app's copy of the wuhenzhizao sku selector (not served): one SKU as the
// server sends it (Gson-mapped, so the field names are the JSON names).
package com.wuhenzhizao.bean;

import java.util.List;

public class Sku {
    private String skuProductId;
    private int stock;
    private double discountPrice;
    private double hmcoinPrice;
    private double marketPrice;
    private List<SkuAttribute> attributes;

    public String getSkuProductId() {
        return skuProductId;
    }

    public void setSkuProductId(String skuProductId) {
        this.skuProductId = skuProductId;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getHmcoinPrice() {
        return hmcoinPrice;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public List<SkuAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<SkuAttribute> attributes) {
        this.attributes = attributes;
    }
}
