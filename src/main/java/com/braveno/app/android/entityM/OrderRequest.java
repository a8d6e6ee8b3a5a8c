/*
 * Set-only payload for creating an order that may span several stores. OrderRequest carries
 * recipient, convey and invoice fields plus a list of OrderVMListBean groups, and each group holds
 * its OrderItemsBean lines. The nested beans have setters and partial getters, so callers can
 * build them, read totals back and adjust them before putting the list in the request. Both nested
 * classes are Serializable, and standard Java serialization succeeds only if every non-null object
 * they reference is serializable too.
 */
package com.braveno.app.android.entityM;

import com.braveno.app.android.entity.CreateOrderRequest;
import com.wuhenzhizao.bean.SkuAttribute;
import java.io.Serializable;
import java.util.List;

public class OrderRequest {
    private List<OrderVMListBean> orderVMList;
    private String recipientName;
    private String recipientPhoneNumber;
    private String recipientAddress;
    /**
     * convey and invoiceTitle are plain strings. The outer invoiceTitle is a separate field from
     * the one in each OrderVMListBean, so setting one leaves the other unchanged.
     */
    private String convey;
    private String invoiceTitle;

    public void setOrderVMList(List<OrderVMListBean> orderVMList) {
        this.orderVMList = orderVMList;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setRecipientPhoneNumber(String recipientPhoneNumber) {
        this.recipientPhoneNumber = recipientPhoneNumber;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public void setConvey(String convey) {
        this.convey = convey;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    /**
     * Groups one store's items with its money figures. Java serialization follows every
     * non-transient field, so writing this object out also writes fullCatBean, storesBean and each
     * item whenever they are not null.
     */
    public static class OrderVMListBean implements Serializable {
        private List<OrderVMListBean.OrderItemsBean> orderItems;
        private String storeName;
        /**
         * postage, goodsTotal and maxHmCoin are primitive doubles that default to 0.0.
         * moneyAmount, orderAmount and totalAmount are boxed Double that default to null, and
         * assigning an unset one to a double throws NullPointerException on unboxing.
         */
        private double postage;
        private Double moneyAmount;
        /**
         * coinAmount is an int, so it holds whole numbers only. A value such as 2.5 must be turned
         * into an int by the caller before setCoinAmount.
         */
        private int coinAmount;
        private double goodsTotal;
        /**
         * fullCatBean and storesBean keep the references passed to their setters, so later changes
         * to those objects show through here.
         */
        private ProductDetailResponse.FullCatBean fullCatBean;
        private String invoiceTitle;
        private String serviceModuleStr;
        private String remark;
        private double maxHmCoin;
        /**
         * freePostage has a setter but no getter, and the same is true of orderTypeStr, supplier,
         * storesBean, storeId and ids. These values leave the object only through reflection or
         * serialization.
         */
        private boolean freePostage;
        private Double orderAmount;
        private Double totalAmount;
        private String orderTypeStr;
        private int supplierId;
        private String supplier;
        private CreateOrderRequest.StoresBean storesBean;
        private String storeId;
        private String ids;

        public List<OrderVMListBean.OrderItemsBean> getOrderItems() {
            return orderItems;
        }

        public void setOrderItems(List<OrderVMListBean.OrderItemsBean> orderItems) {
            this.orderItems = orderItems;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public double getPostage() {
            return postage;
        }

        public void setPostage(double postage) {
            this.postage = postage;
        }

        public Double getMoneyAmount() {
            return moneyAmount;
        }

        public void setMoneyAmount(Double moneyAmount) {
            this.moneyAmount = moneyAmount;
        }

        public int getCoinAmount() {
            return coinAmount;
        }

        public void setCoinAmount(int coinAmount) {
            this.coinAmount = coinAmount;
        }

        public double getGoodsTotal() {
            return goodsTotal;
        }

        public void setGoodsTotal(double goodsTotal) {
            this.goodsTotal = goodsTotal;
        }

        public ProductDetailResponse.FullCatBean getFullCatBean() {
            return fullCatBean;
        }

        public void setFullCatBean(ProductDetailResponse.FullCatBean fullCatBean) {
            this.fullCatBean = fullCatBean;
        }

        /**
         * This class has no matching setter for this field, so it stays null unless the object was
         * filled by reflection or deserialization.
         */
        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public String getServiceModuleStr() {
            return serviceModuleStr;
        }

        public void setServiceModuleStr(String serviceModuleStr) {
            this.serviceModuleStr = serviceModuleStr;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public double getMaxHmCoin() {
            return maxHmCoin;
        }

        public void setMaxHmCoin(double maxHmCoin) {
            this.maxHmCoin = maxHmCoin;
        }

        public void setFreePostage(boolean freePostage) {
            this.freePostage = freePostage;
        }

        public Double getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(Double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public Double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(Double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setOrderTypeStr(String orderTypeStr) {
            this.orderTypeStr = orderTypeStr;
        }

        public int getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(int supplierId) {
            this.supplierId = supplierId;
        }

        public void setSupplier(String supplier) {
            this.supplier = supplier;
        }

        public void setStoresBean(CreateOrderRequest.StoresBean storesBean) {
            this.storesBean = storesBean;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        /**
         * One line item, Serializable like its parent. Writing it out also serializes each element
         * of a non-null skus list.
         */
        public static class OrderItemsBean implements Serializable {
            /**
             * attributeStr is a list while attributeStrs is a single string. They have separate
             * setters, so filling one leaves the other as it was.
             */
            private List<String> attributeStr;
            private String itemName;
            /**
             * price and act_price are primitive doubles defaulting to 0.0. act_price has only a
             * setter, so it cannot be read back through this class.
             */
            private double price;
            private int quantity;
            private String pricrUrl;
            private String itemId;
            /**
             * mallId is an int defaulting to 0, while fullCut and picture are boxed and default to
             * null. An unset fullCut can therefore be told apart from false.
             */
            private int mallId;
            private Boolean fullCut;
            private Long picture;
            private String goodsId;
            private String act_id;
            private double act_price;
            private String attributeStrs;
            private List<SkuAttribute> skus;

            public List<String> getAttributeStr() {
                return attributeStr;
            }

            public void setAttributeStr(List<String> attributeStr) {
                this.attributeStr = attributeStr;
            }

            public String getItemName() {
                return itemName;
            }

            public void setItemName(String itemName) {
                this.itemName = itemName;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public String getPricrUrl() {
                return pricrUrl;
            }

            public void setPricrUrl(String pricrUrl) {
                this.pricrUrl = pricrUrl;
            }

            public String getItemId() {
                return itemId;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public void setMallId(int mallId) {
                this.mallId = mallId;
            }

            public void setFullCut(Boolean fullCut) {
                this.fullCut = fullCut;
            }

            public void setPicture(Long picture) {
                this.picture = picture;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public void setAct_id(String act_id) {
                this.act_id = act_id;
            }

            public void setAct_price(double act_price) {
                this.act_price = act_price;
            }

            public void setAttributeStrs(String attributeStrs) {
                this.attributeStrs = attributeStrs;
            }

            public void setSkus(List<SkuAttribute> skus) {
                this.skus = skus;
            }
        }
    }
}
