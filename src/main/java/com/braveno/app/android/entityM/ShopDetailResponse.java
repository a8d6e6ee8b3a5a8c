/*
 * Read-only snapshot of a shop page: header values (shopName, shopLogoUrl, degree, attention),
 * lists of FullCatBean, SkuProductBean and EaluationLabelsBean entries, one AdvertisementBean, and
 * supplier contact strings. The outer class and its four nested classes all implement
 * Serializable, which Java serialization of the whole tree requires, because every object it
 * reaches must be serializable too. The List fields are declared with the non-serializable List
 * interface, so the runtime list objects placed in them must also be serializable for that to
 * work. No setters exist, so every field keeps its default (null, 0 or false) unless filled from
 * outside.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class ShopDetailResponse implements Serializable {
    private String shopName;
    private String shopLogoUrl;
    private int degree;
    private boolean attention;
    private int freeShippingVolume;
    /**
     * None of the three lists is initialised, so each may be null when the data lacks it; check
     * before iterating.
     */
    private List<FullCatBean> fullCat;
    private List<SkuProductBean> skuProduct;
    /**
     * Single nested object rather than a list; null when absent, so callers must check before
     * reading imageUrl or advertisementId.
     */
    private AdvertisementBean advertisementDetailDTO;
    private int supplierId;
    private List<EaluationLabelsBean> ealuationLabels;
    private String description;
    private String supplierAddress;
    private String phoneNumber;
    private String email;

    public String getShopName() {
        return shopName;
    }

    public String getShopLogoUrl() {
        return shopLogoUrl;
    }

    public int getDegree() {
        return degree;
    }

    public boolean isAttention() {
        return attention;
    }

    public int getFreeShippingVolume() {
        return freeShippingVolume;
    }

    public List<FullCatBean> getFullCat() {
        return fullCat;
    }

    public List<SkuProductBean> getSkuProduct() {
        return skuProduct;
    }

    public AdvertisementBean getAdvertisementDetailDTO() {
        return advertisementDetailDTO;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public List<EaluationLabelsBean> getEaluationLabels() {
        return ealuationLabels;
    }

    public String getDescription() {
        return description;
    }

    public String getSupplierAddress() {
        return supplierAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public static class AdvertisementBean implements Serializable {
        private String imageUrl;
        private String advertisementType;
        private int advertisementId;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getAdvertisementType() {
            return advertisementType;
        }

        public int getAdvertisementId() {
            return advertisementId;
        }
    }

    public static class EaluationLabelsBean implements Serializable {
        private String label;
        private String grage;

        public String getLabel() {
            return label;
        }

        public String getGrage() {
            return grage;
        }
    }

    public static class FullCatBean implements Serializable {
        /**
         * Both parts of the pair are plain strings; nothing here parses or validates them.
         */
        private String full;
        private String cat;

        public String getFull() {
            return full;
        }

        public String getCat() {
            return cat;
        }
    }

    public static class SkuProductBean implements Serializable {
        private int productId;
        private String productName;
        /**
         * The price is kept as text, so callers parse or format it themselves, and a non-numeric
         * value is not rejected here.
         */
        private String discountPrice;
        private String listPictureUrl;

        public int getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getListPictureUrl() {
            return listPictureUrl;
        }
    }
}
