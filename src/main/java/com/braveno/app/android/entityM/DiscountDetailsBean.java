/*
 * Mutable holder that pairs a store name with ProductDetailResponse.FullCatBean data: a single
 * FullCatBean and a list of them, fullCat.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class DiscountDetailsBean {
    private String storeName;
    /**
     * Nothing here checks that fullCatBean is one of the items in fullCat; callers that need the
     * two to match must keep them consistent.
     */
    private ProductDetailResponse.FullCatBean fullCatBean;
    private List<ProductDetailResponse.FullCatBean> fullCat;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public ProductDetailResponse.FullCatBean getFullCatBean() {
        return fullCatBean;
    }

    public void setFullCatBean(ProductDetailResponse.FullCatBean fullCatBean) {
        this.fullCatBean = fullCatBean;
    }

    public List<ProductDetailResponse.FullCatBean> getFullCat() {
        return fullCat;
    }

    public void setFullCat(List<ProductDetailResponse.FullCatBean> fullCat) {
        this.fullCat = fullCat;
    }
}
