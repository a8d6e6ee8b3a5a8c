/*
 * One page of shop goods: the ListBean rows plus the hasNextPage flag sent with them; both are
 * read-only here.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class ShopListGoodsResponse {
    /**
     * Not initialised, so null when the data has no list; hasNextPage defaults to false.
     */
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
        private String listPictureUrl;
        private String productName;
        /**
         * Price stays a string; any numeric handling is up to the caller.
         */
        private String discountPrice;

        public int getProductId() {
            return productId;
        }

        public String getListPictureUrl() {
            return listPictureUrl;
        }

        public String getProductName() {
            return productName;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }
    }
}
