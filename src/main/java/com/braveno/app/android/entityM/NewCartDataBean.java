/*
 * Holds one cart group as plain data: group totals, supplier and store labels, discount tiers, a
 * selection flag and the list of CartItemsBean rows in the group. Every member is a field with a
 * getter and setter and no logic, so the totals are never recomputed from the items here. Whatever
 * fills the object must keep totalQuantity, totalPrice and the other totals in step with
 * cartItems. The tier type is borrowed from ProductDetailResponse.FullCatBean, so the cart and the
 * product detail share one shape for tiers.
 */
package com.braveno.app.android.entityM;

import com.wuhenzhizao.bean.SkuAttribute;

import java.util.List;

public class NewCartDataBean {

    /**
     * Free-form text; nothing in this class checks or limits its value.
     */
    private String dataType;
    private int totalQuantity;
    /**
     * Kept as a double, separate from totalPrice; doubles carry binary rounding, so a sum such as
     * 0.1 + 0.2 comes back as 0.30000000000000004 and needs rounding before display.
     */
    private double totalHmCoinPrice;
    private double fullCatPrice;
    /**
     * A single tier held apart from the fullCat list; setting one never changes the other.
     */
    private ProductDetailResponse.FullCatBean fullCatBean;
    /**
     * Held as a String rather than a number, so any comparison with totalPrice needs a parse
     * first, and that parse fails on null or non-numeric text.
     */
    private String freeShippingVolume;
    private double totalPrice;
    private double freight;
    private int supplierId;
    private String supplierName;
    private String storeName;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public double getTotalHmCoinPrice() {
        return totalHmCoinPrice;
    }

    public void setTotalHmCoinPrice(double totalHmCoinPrice) {
        this.totalHmCoinPrice = totalHmCoinPrice;
    }

    public double getFullCatPrice() {
        return fullCatPrice;
    }

    public void setFullCatPrice(double fullCatPrice) {
        this.fullCatPrice = fullCatPrice;
    }

    public ProductDetailResponse.FullCatBean getFullCatBean() {
        return fullCatBean;
    }

    public void setFullCatBean(ProductDetailResponse.FullCatBean fullCatBean) {
        this.fullCatBean = fullCatBean;
    }

    public String getFreeShippingVolume() {
        return freeShippingVolume;
    }

    public void setFreeShippingVolume(String freeShippingVolume) {
        this.freeShippingVolume = freeShippingVolume;
    }

    public List<ProductDetailResponse.FullCatBean> getFullCat() {
        return fullCat;
    }

    public void setFullCat(List<ProductDetailResponse.FullCatBean> fullCat) {
        this.fullCat = fullCat;
    }

    /**
     * Null until setFullCat is called, so code that iterates it has to check for null first.
     */
    private List<ProductDetailResponse.FullCatBean> fullCat;

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }



    /**
     * setCartItems stores the list reference it is given, so later edits to that same list are
     * seen through getCartItems.
     */
    private List<CartItemsBean> cartItems;

    /**
     * One row of the group, also a pure data holder; its price, freight and postage fields are
     * independent values, and nothing in this class sums them into the group totals.
     */
    public static class CartItemsBean {
        private int cartItemId;
        private int skuProductId;
        private String productName;
        /**
         * Protected rather than private, so subclasses and same-package classes can read it
         * directly as well as through isChoosed(); it defaults to false.
         */
        protected boolean isChoosed;
        private double actualPrice;
        private double currentPrice;
        private String serviceModule;
        private int quantity;
        /**
         * Held apart from quantity; nothing here keeps quantity at or below stocks, so a quantity
         * of 5 against stocks of 3 is stored as given.
         */
        private int stocks;
        private String listPictureUrl;
        private int mallId;
        private int productId;
        /**
         * Boxed Long, so it is null until set; getListPicture and getPicture both read this one
         * field.
         */
        private Long listPicture;
        /**
         * Boxed Boolean with no default, so an unboxing use such as if (item.getShelfed()) throws
         * NullPointerException while it is still null.
         */
        private Boolean shelfed;
        private double freight;
        /**
         * A per-item value with no link in code to the group's totalHmCoinPrice.
         */
        private double hmcoinPrice;
        private double postage;
        private int promotionType;
        private String convey;
        private List<String> attributeStr;

        private List<SkuAttribute> skus;

        public String getConvey() {
            return convey;
        }

        public void setConvey(String convey) {
            this.convey = convey;
        }

        public List<SkuAttribute> getSkus() {
            return skus;
        }

        public void setSkus(List<SkuAttribute> skus) {
            this.skus = skus;
        }

        public double getHmcoinPrice() {
            return hmcoinPrice;
        }

        public void setHmcoinPrice(double hmcoinPrice) {
            this.hmcoinPrice = hmcoinPrice;
        }

        public int getMallId() {
            return mallId;
        }

        public void setMallId(int mallId) {
            this.mallId = mallId;
        }

        public double getPostage() {
            return postage;
        }

        public void setPostage(double postage) {
            this.postage = postage;
        }

        public int getPromotionType() {
            return promotionType;
        }

        public void setPromotionType(int promotionType) {
            this.promotionType = promotionType;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public Long getListPicture() {
            return listPicture;
        }

        public void setListPicture(Long listPicture) {
            this.listPicture = listPicture;
        }

        public Boolean getShelfed() {
            return shelfed;
        }

        public void setShelfed(Boolean shelfed) {
            this.shelfed = shelfed;
        }

        /**
         * Second name for listPicture: getPicture and getListPicture return the same value, and
         * setPicture overwrites what setListPicture stored, and the reverse.
         */
        public Long getPicture() {
            return listPicture;
        }

        public void setPicture(Long listPicture) {
            this.listPicture = listPicture;
        }

        public double getFreight() {
            return freight;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }

        public int getCartItemId() {
            return cartItemId;
        }

        public void setCartItemId(int cartItemId) {
            this.cartItemId = cartItemId;
        }

        public int getSkuProductId() {
            return skuProductId;
        }

        public void setSkuProductId(int skuProductId) {
            this.skuProductId = skuProductId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public boolean isChoosed() {
            return isChoosed;
        }

        public void setChoosed(boolean choosed) {
            isChoosed = choosed;
        }

        public double getActualPrice() {
            return actualPrice;
        }

        public void setActualPrice(double actualPrice) {
            this.actualPrice = actualPrice;
        }

        public double getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(double currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getServiceModule() {
            return serviceModule;
        }

        public void setServiceModule(String serviceModule) {
            this.serviceModule = serviceModule;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getListPictureUrl() {
            return listPictureUrl;
        }

        public void setListPictureUrl(String listPictureUrl) {
            this.listPictureUrl = listPictureUrl;
        }

        public int getStocks() {
            return stocks;
        }

        public void setStocks(int stocks) {
            this.stocks = stocks;
        }

        public List<String> getAttributeStr() {
            return attributeStr;
        }

        public void setAttributeStr(List<String> attributeStr) {
            this.attributeStr = attributeStr;
        }
    }


    public List<CartItemsBean> getCartItems() {
        return cartItems;
    }

    public void setCartItems(List<CartItemsBean> cartItems) {
        this.cartItems = cartItems;
    }

    /**
     * Group-level selection flag, separate from each item's isChoosed; setting one never changes
     * the others, so keeping the two levels in agreement is left to the caller.
     */
    protected boolean isChoosed;

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }
}
