/*
 * Ad details with linkUrl, notice text, the ints productDetail and supplierId, and a product list
 * that reuses ListGoodsResponse.ListBean. Both ints read 0 when never set.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class AdDetailsResponse {
    private String linkUrl;
    private String notice;
    private int productDetail;
    private List<ListGoodsResponse.ListBean> products;
    private int supplierId;

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getNotice() {
        return notice;
    }

    public int getProductDetail() {
        return productDetail;
    }

    public List<ListGoodsResponse.ListBean> getProducts() {
        return products;
    }

    public int getSupplierId() {
        return supplierId;
    }
}
