/*
 * One page of followed goods with a next-page flag and a total count kept as a string; each entry
 * has a product id, a picture, a name, discount and market price strings, a degree string, an int
 * price gap and a promotion type.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class MyFollowGoodsResponse {
    private List<ListBean> list;
    private boolean hasNextPage;
    private String total;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public String getTotal() {
        return total;
    }

    public static class ListBean {
        private String discountPrice;
        private String marketPrice;
        private String degree;
        /**
         * priceGap is an int that defaults to 0, so it cannot hold a fractional difference, and a
         * missing value looks the same as no gap.
         */
        private int priceGap;
        private String productName;
        private int promotionType;
        private String listPictureUrl;
        private int productId;

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getDegree() {
            return degree;
        }

        public int getPriceGap() {
            return priceGap;
        }

        public String getProductName() {
            return productName;
        }

        public int getPromotionType() {
            return promotionType;
        }

        public String getListPictureUrl() {
            return listPictureUrl;
        }

        public int getProductId() {
            return productId;
        }
    }
}
