/*
 * Shopping cart grouped by store: each cart entry holds a store id and name, postage text, a
 * remark, a total price, a selected flag and its product lines. Product lines carry a price, an
 * activity price and a count, plus their own selected flag, a buyable flag, a pickup choice and a
 * linked self record. Selection, count, remark and total can be changed through setters, while ids
 * and prices cannot.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class MicroShopResponse {
    private List<CartBean> cart;

    public List<CartBean> getCart() {
        return cart;
    }

    /**
     * Nothing here recomputes totalPrice from the product lines, so whoever changes a line's count
     * or selection must also call setTotalPrice to keep the two consistent.
     */
    public static class CartBean implements Serializable {
        private List<CartBean.ProBean> pro;
        private double totalPrice;
        private String store_id;
        private String remark;
        private String storeName;
        private String postage;
        /**
         * This store-level flag and each product's own choosed flag are separate fields; nothing
         * in this class keeps them in step, so checking a store does not mark its products.
         */
        private boolean choosed;

        public List<CartBean.ProBean> getPro() {
            return pro;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getStore_id() {
            return store_id;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getPostage() {
            return postage;
        }

        public boolean isChoosed() {
            return choosed;
        }

        public void setChoosed(boolean choosed) {
            this.choosed = choosed;
        }

        /**
         * Serializable, but it holds a StoreAddress.DataBean.SelfBean field; Java serialization of
         * a line fails with NotSerializableException unless that type is also Serializable or the
         * field is null.
         */
        public static class ProBean implements Serializable {
            private boolean canBuy;
            private String act_id;
            /**
             * price and act_price are both doubles, and no rule here chooses between them; double
             * arithmetic on amounts can leave tiny errors, such as 0.1 + 0.2 giving
             * 0.30000000000000004.
             */
            private double price;
            private double act_price;
            /**
             * count defaults to 0, and its setter accepts any int, including zero or negative
             * values.
             */
            private int count;
            private String g_id;
            private boolean chooseZiti;
            private StoreAddress.DataBean.SelfBean self;
            private String id;
            private String spu_id;
            private String spu_value;
            private String name;
            private String pic;
            private boolean choosed;

            public boolean getCanBuy() {
                return canBuy;
            }

            public void setCanBuy(boolean canBuy) {
                this.canBuy = canBuy;
            }

            public String getAct_id() {
                return act_id;
            }

            public void setAct_id(String act_id) {
                this.act_id = act_id;
            }

            public double getPrice() {
                return price;
            }

            public double getAct_price() {
                return act_price;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getG_id() {
                return g_id;
            }

            public boolean isChooseZiti() {
                return chooseZiti;
            }

            public void setChooseZiti(boolean chooseZiti) {
                this.chooseZiti = chooseZiti;
            }

            public StoreAddress.DataBean.SelfBean getSelf() {
                return self;
            }

            public void setSelf(StoreAddress.DataBean.SelfBean self) {
                this.self = self;
            }

            public String getId() {
                return id;
            }

            public String getSpu_id() {
                return spu_id;
            }

            public String getSpu_value() {
                return spu_value;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public boolean isChoosed() {
                return choosed;
            }

            public void setChoosed(boolean choosed) {
                this.choosed = choosed;
            }
        }
    }
}
