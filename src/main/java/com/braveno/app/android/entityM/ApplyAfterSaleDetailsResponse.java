/*
 * Read-only view of one after-sale application's details: status, order number, creation date, two
 * rounds of rejection reason and time, the reason given, picture URLs, type, service module,
 * express record, supplier, and refunded coin and money. Every value, dates and amounts included,
 * is a String, so callers must parse them before doing arithmetic or comparisons. With no setters,
 * each field keeps its Java default until reflection fills it.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class ApplyAfterSaleDetailsResponse {
    private String afterSaleStatus;
    private String createdDate;
    private String afterSaleOrderNumber;
    /**
     * Rejections are kept as two fixed reason/time pairs rather than a list, so there is no slot
     * for a third one.
     */
    private String firstRejectReason;
    private String firstRejectTime;
    private String secondRejectReason;
    private String secondRejectTime;
    private String reason;
    /**
     * List of picture address strings, null rather than empty if never populated.
     */
    private List<String> certificatePictureURL;
    private String afterSaleType;
    private String serviceModule;
    private String expressRecordId;
    private String supplierId;
    private String refundHmcoin;
    private String refundMoney;

    public String getAfterSaleStatus() {
        return afterSaleStatus;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getAfterSaleOrderNumber() {
        return afterSaleOrderNumber;
    }

    public String getFirstRejectReason() {
        return firstRejectReason;
    }

    public String getFirstRejectTime() {
        return firstRejectTime;
    }

    public String getSecondRejectReason() {
        return secondRejectReason;
    }

    public String getSecondRejectTime() {
        return secondRejectTime;
    }

    public String getReason() {
        return reason;
    }

    public List<String> getCertificatePictureURL() {
        return certificatePictureURL;
    }

    public String getAfterSaleType() {
        return afterSaleType;
    }

    public String getServiceModule() {
        return serviceModule;
    }

    public String getExpressRecordId() {
        return expressRecordId;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getRefundHmcoin() {
        return refundHmcoin;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    /**
     * Per-item line for an application: picture, product name, attribute text, and quantity and
     * price as strings.
     */
    public static class AfterOrderItemsBean {
        private String picture;
        private String productName;
        private String attributeStr;
        private String quantity;
        private String price;

        public String getPicture() {
            return picture;
        }

        public String getProductName() {
            return productName;
        }

        public String getAttributeStr() {
            return attributeStr;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getPrice() {
            return price;
        }
    }
}
