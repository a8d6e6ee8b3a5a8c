/*
 * Paged list of promotion products. list holds ListBean entries and hasNextPage reports whether
 * more pages exist. Product fields are read-only, while useTime and timeFlag have setters and can
 * change after the list is received.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class PromotionResponseIndex {
    private List<ListBean> list;
    private boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public static class ListBean {
        private int productId;
        private String productName;
        /**
         * Both prices are kept as text, so comparing promotionPrice with marketPrice needs both
         * parsed first.
         */
        private String promotionPrice;
        private String marketPrice;
        private String listPictureURL;
        private String promotionEndDate;
        /**
         * useTime is a boxed Long with a setter but no getter, and it stays null until set.
         */
        private Long useTime;
        private boolean timeFlag;

        public int getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getPromotionPrice() {
            return promotionPrice;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getListPictureURL() {
            return listPictureURL;
        }

        public String getPromotionEndDate() {
            return promotionEndDate;
        }

        public void setUseTime(Long useTime) {
            this.useTime = useTime;
        }

        public boolean isTimeFlag() {
            return timeFlag;
        }

        public void setTimeFlag(boolean timeFlag) {
            this.timeFlag = timeFlag;
        }
    }
}
