/*
 * Models a cart split into two groups, each a COMMUNITYBean holding a distribution string and a
 * list of ProductBean items. Each group and each product carries its own isChoice flag that starts
 * false, and setChoice changes only that one flag, so selecting a group does not select its
 * products, and the reverse holds too. Code that wants them in step must walk the product list
 * itself. HMBean has the same two data fields as COMMUNITYBean but no choice flag.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class CartListResponse {

    private COMMUNITYBean COMMUNITY;
    /**
     * HM is declared with the COMMUNITYBean type, not HMBean, so both groups have the same fields
     * and the same choice flag.
     */
    private COMMUNITYBean HM;

    public COMMUNITYBean getCOMMUNITY() {
        return COMMUNITY;
    }

    public void setCOMMUNITY(COMMUNITYBean COMMUNITY) {
        this.COMMUNITY = COMMUNITY;
    }

    public COMMUNITYBean getHM() {
        return HM;
    }

    public void setHM(COMMUNITYBean HM) {
        this.HM = HM;
    }

    public static class HMBean {

        private String distribution;
        private List<COMMUNITYBean.ProductBean> product;

        public String getDistribution() {
            return distribution;
        }

        public void setDistribution(String distribution) {
            this.distribution = distribution;
        }

        public List<COMMUNITYBean.ProductBean> getProduct() {
            return product;
        }

        public void setProduct(List<COMMUNITYBean.ProductBean> product) {
            this.product = product;
        }

    }

    public static class COMMUNITYBean {

        /**
         * Starts false on every new group, so a freshly built cart has nothing selected until
         * setChoice(true) is called.
         */
        private boolean isChoice = false;

        public boolean isChoice() {
            return isChoice;
        }

        public void setChoice(boolean choice) {
            isChoice = choice;
        }

        private String distribution;
        /**
         * The product list is stored and returned by reference; it is null until setProduct runs,
         * so loops over getProduct() need a null check.
         */
        private List<COMMUNITYBean.ProductBean> product;

        public String getDistribution() {
            return distribution;
        }

        public void setDistribution(String distribution) {
            this.distribution = distribution;
        }

        public List<COMMUNITYBean.ProductBean> getProduct() {
            return product;
        }

        public void setProduct(List<COMMUNITYBean.ProductBean> product) {
            this.product = product;
        }

        /**
         * ProductBean is declared inside COMMUNITYBean and is the element type for the product
         * lists of both group classes.
         */
        public static class ProductBean {
            private boolean isChoice = false;

            public boolean isChoice() {
                return isChoice;
            }

            public void setChoice(boolean choice) {
                isChoice = choice;
            }

            /**
             * The price fields are independent doubles; nothing here picks which price applies or
             * relates them, so a line total such as vipPrice 12.5 times quantity 2 giving 25.0
             * must be computed by callers.
             */
            private double discountPrice;
            private String distribution;
            private double hmcoinPrice;
            private double marketPrice;
            /**
             * onHandStock and quantity are separate ints with no check between them, so a quantity
             * above the stock can be stored.
             */
            private int onHandStock;
            private int productId;
            private String productName;
            private int quantity;
            private int skuProductId;
            private double vipPrice;
            /**
             * mainPictureURL may be null or empty, so reading its first picture needs a null and
             * size check first.
             */
            private List<String> mainPictureURL;

            public double getDiscountPrice() {
                return discountPrice;
            }

            public void setDiscountPrice(double discountPrice) {
                this.discountPrice = discountPrice;
            }

            public String getDistribution() {
                return distribution;
            }

            public void setDistribution(String distribution) {
                this.distribution = distribution;
            }

            public double getHmcoinPrice() {
                return hmcoinPrice;
            }

            public void setHmcoinPrice(double hmcoinPrice) {
                this.hmcoinPrice = hmcoinPrice;
            }

            public List<String> getMainPictureURL() {
                return mainPictureURL;
            }

            public void setMainPictureURL(List<String> mainPictureURL) {
                this.mainPictureURL = mainPictureURL;
            }

            public double getMarketPrice() {
                return marketPrice;
            }

            public void setMarketPrice(double marketPrice) {
                this.marketPrice = marketPrice;
            }

            public int getOnHandStock() {
                return onHandStock;
            }

            public void setOnHandStock(int onHandStock) {
                this.onHandStock = onHandStock;
            }

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public int getSkuProductId() {
                return skuProductId;
            }

            public void setSkuProductId(int skuProductId) {
                this.skuProductId = skuProductId;
            }

            public double getVipPrice() {
                return vipPrice;
            }

            public void setVipPrice(double vipPrice) {
                this.vipPrice = vipPrice;
            }
        }
    }
}
