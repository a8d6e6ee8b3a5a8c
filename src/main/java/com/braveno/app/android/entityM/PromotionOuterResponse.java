/*
 * Wraps a promotion's date window together with a list of PromotionResponseIndex.ListBean entries;
 * both are stored and returned as given.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 促销信息
 */

public class PromotionOuterResponse {


    private PromotionDateBean promotionDate;
    private List<PromotionResponseIndex.ListBean> list;

    public PromotionDateBean getPromotionDate() {
        return promotionDate;
    }

    public void setPromotionDate(PromotionDateBean promotionDate) {
        this.promotionDate = promotionDate;
    }

    /**
     * The accessor pair is named PromotionInfo while the field is named list, so code looking for
     * getList or setList finds neither.
     */
    public List<PromotionResponseIndex.ListBean> getPromotionInfo() {
        return list;
    }

    public void setPromotionInfo(List<PromotionResponseIndex.ListBean> list) {
        this.list = list;
    }

    /**
     * Distinct from ProductDetailResponse.PromotionDateBean despite the shared name: here the
     * dates are promotionStartDate and promotionEndDate, both raw strings, and isPromotion
     * defaults to false.
     */
    public static class PromotionDateBean {

        private boolean isPromotion;
        private String promotionEndDate;
        private String promotionStartDate;

        public boolean isIsPromotion() {
            return isPromotion;
        }

        public void setIsPromotion(boolean isPromotion) {
            this.isPromotion = isPromotion;
        }

        public String getPromotionEndDate() {
            return promotionEndDate;
        }

        public void setPromotionEndDate(String promotionEndDate) {
            this.promotionEndDate = promotionEndDate;
        }

        public String getPromotionStartDate() {
            return promotionStartDate;
        }

        public void setPromotionStartDate(String promotionStartDate) {
            this.promotionStartDate = promotionStartDate;
        }
    }
}
