/*
 * One page of goods listings with a flag for whether more pages exist; each listing carries ids, a
 * picture, a name, two price strings, service module text, a stock count and a promotion type.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class ListGoodsResponse {
    private List<ListBean> list;
    private boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    /**
     * Serializable so a single listing can be passed whole through Java serialization; with no
     * serialVersionUID declared, changing its members alters the derived id.
     */
    public static class ListBean implements Serializable {
        private int productId;
        private String listPictureURL;
        private String productName;
        private String discountPrice;
        private String marketPrice;
        private String serviceModule;
        private int stocks;
        /**
         * Kept as a string although productId is an int, so comparing the two needs a conversion.
         */
        private String skuProductId;
        private int promotionType;

        public int getProductId() {
            return productId;
        }

        public String getListPictureURL() {
            return listPictureURL;
        }

        public String getProductName() {
            return productName;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getServiceModule() {
            return serviceModule;
        }

        public int getStocks() {
            return stocks;
        }

        public String getSkuProductId() {
            return skuProductId;
        }

        public int getPromotionType() {
            return promotionType;
        }
    }
}
