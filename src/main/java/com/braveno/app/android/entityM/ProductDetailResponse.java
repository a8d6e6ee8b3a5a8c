/*
 * Holds what is shown about one product: identity, brand and category, pictures as stored keys and
 * as URL lists, prices and postage, stock and sales counts, supplier and store labels, shelf
 * state, discount tiers, SKUs and promotion timing. It is a Serializable holder whose accessors
 * only read and write fields, so nothing is checked or derived, and promotionPrice, postage and
 * deliver stay exactly as set. Two nested types, PromotionDateBean and FullCatBean, hold the
 * promotion window and the discount tiers, and NewCartDataBean reuses FullCatBean for its own
 * tiers.
 */
package com.braveno.app.android.entityM;

import com.wuhenzhizao.bean.Sku;

import java.io.Serializable;
import java.util.List;

public class ProductDetailResponse implements Serializable{

    /**
     * Boxed Boolean with no default, so getAttention returns null until it is set, and unboxing it
     * in that state throws NullPointerException.
     */
    private Boolean attention;
    private int brandId;
    private String brandName;
    private int categoryId;
    private String categoryName;
    private double deliver;
    private String description;
    /**
     * Held alongside detailPictureURL; this is one string and that is a list, and setting either
     * leaves the other unchanged.
     */
    private String detailPicture;
    /**
     * Kept separately from listPictureURL; both are single strings and neither setter updates the
     * other.
     */
    private String listPicture;
    /**
     * A single string, while mainPictureURL is a list; the two are never synced here.
     */
    private String mainPicture;
    private int productId;
    private String productName;
    private String productNumber;
    private String convey;
    private String serviceModule;
    /**
     * Separate from the Boolean shelfed below: shelved is text and shelfed a flag, and neither
     * setter touches the other.
     */
    private String shelved;
    private double postage;
    private int totalSalesVolume; //累计销量
    /**
     * Text rather than a number, so comparing it with a quantity or price needs a parse first.
     */
    private String freeShippingVolume;
    private String shopLogoUrl;//门店logo
    /**
     * Each entry is a FullCatBean pair of strings; the list is null until setFullCat is called.
     */
    private List<FullCatBean> fullCat;
    private int sorting;
    private int supplierId;
    private String supplierName;
    /**
     * A single stored int; nothing here sums it from productSkus.
     */
    private int totalStock;
    private double promotionPrice; //促销价
    private String storeName;
    /**
     * Defaults to true, unlike attention, so a product reads as shelfed until setShelfed says
     * otherwise; it can still be set to null.
     */
    private Boolean shelfed=true;

    public String getConvey() {
        return convey;
    }

    public void setConvey(String convey) {
        this.convey = convey;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }

    public int getTotalSalesVolume() {
        return totalSalesVolume;
    }

    public void setTotalSalesVolume(int totalSalesVolume) {
        this.totalSalesVolume = totalSalesVolume;
    }

    public String getFreeShippingVolume() {
        return freeShippingVolume;
    }

    public void setFreeShippingVolume(String freeShippingVolume) {
        this.freeShippingVolume = freeShippingVolume;
    }

    public String getShopLogoUrl() {
        return shopLogoUrl;
    }

    public void setShopLogoUrl(String shopLogoUrl) {
        this.shopLogoUrl = shopLogoUrl;
    }

    public List<FullCatBean> getFullCat() {
        return fullCat;
    }

    public void setFullCat(List<FullCatBean> fullCat) {
        this.fullCat = fullCat;
    }

    public Boolean getShelfed() {
        return shelfed;
    }

    public void setShelfed(Boolean shelfed) {
        this.shelfed = shelfed;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public double getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(double promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public Boolean getAttention() {
        return attention;
    }

    public void setAttention(Boolean attention) {
        this.attention = attention;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public double getDeliver() {
        return deliver;
    }

    public void setDeliver(double deliver) {
        this.deliver = deliver;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetailPicture() {
        return detailPicture;
    }

    public void setDetailPicture(String detailPicture) {
        this.detailPicture = detailPicture;
    }

    public String getListPicture() {
        return listPicture;
    }

    public void setListPicture(String listPicture) {
        this.listPicture = listPicture;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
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

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getServiceModule() {
        return serviceModule;
    }

    public void setServiceModule(String serviceModule) {
        this.serviceModule = serviceModule;
    }

    public String getShelved() {
        return shelved;
    }

    public void setShelved(String shelved) {
        this.shelved = shelved;
    }

    public int getSorting() {
        return sorting;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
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

    public int getTotalStock() {
        return totalStock;
    }

    public void setTotalStock(int totalStock) {
        this.totalStock = totalStock;
    }

    public List<String> getDetailPictureURL() {
        return detailPictureURL;
    }

    public void setDetailPictureURL(List<String> detailPictureURL) {
        this.detailPictureURL = detailPictureURL;
    }

    public String getListPictureURL() {
        return listPictureURL;
    }

    public void setListPictureURL(String listPictureURL) {
        this.listPictureURL = listPictureURL;
    }

    public List<String> getMainPictureURL() {
        return mainPictureURL;
    }

    public void setMainPictureURL(List<String> mainPictureURL) {
        this.mainPictureURL = mainPictureURL;
    }

    public List<Sku> getProductSkus() {
        return productSkus;
    }

    public void setProductSkus(List<Sku> productSkus) {
        this.productSkus = productSkus;
    }

    public int getMallId() {
        return mallId;
    }

    public void setMallId(int mallId) {
        this.mallId = mallId;
    }

    private List<String> detailPictureURL;
    private String listPictureURL;
    private List<String> mainPictureURL;
    /**
     * The element type Sku comes from the imported library, and the list is stored as given.
     */
    private List<Sku> productSkus;
    private int mallId;
    /**
     * Null until set; once a PromotionDateBean is created, its isPromotion flag starts as false.
     */
    private PromotionDateBean promotionDate;

    public PromotionDateBean getPromotionDate() {
        return promotionDate;
    }

    public void setPromotionDate(PromotionDateBean promotionDate) {
        this.promotionDate = promotionDate;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    /**
     * An int that stays 0 until set; this class defines no meaning for its values.
     */
    private int promotionType; //促销类型

    /**
     * Promotion window with start and end as raw strings plus a flag; nothing checks that start
     * comes before end or that the flag agrees with the dates.
     */
    public static class PromotionDateBean {

        private String endTime;
        private boolean isPromotion;
        private String startTime;

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * The accessor names repeat "Is" because the field itself is named isPromotion.
         */
        public boolean isIsPromotion() {
            return isPromotion;
        }

        public void setIsPromotion(boolean isPromotion) {
            this.isPromotion = isPromotion;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * A discount tier held as two strings, full and cat, which callers have to parse before any
     * arithmetic.
     */
    public static class FullCatBean{
        private String cat;
        private String full;

        public String getCat() {
            return cat;
        }

        public void setCat(String cat) {
            this.cat = cat;
        }

        public String getFull() {
            return full;
        }

        public void setFull(String full) {
            this.full = full;
        }
    }
}
