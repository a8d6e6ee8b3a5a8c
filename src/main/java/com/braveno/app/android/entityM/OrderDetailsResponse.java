/*
 * Read-only model of one order's details: the outer object wraps a single OrderBean, which holds
 * money totals, state codes, times, a list of InfosBean line items and a ReceiveBean with the
 * recipient. Every class here has getters only, so each field keeps its Java default (null for
 * objects, 0 for numbers) unless the object is filled when built, for example by reflection-based
 * mapping. Callers read getOrder() first and then getInfos() or getReceive(), and any of these can
 * yield null if that part was absent.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class OrderDetailsResponse {
    private OrderBean order;

    public OrderBean getOrder() {
        return order;
    }

    public static class OrderBean {
        private List<OrderBean.InfosBean> infos;
        /**
         * sn_money and sn_freight are BigDecimal, so decimal amounts such as 0.10 are held
         * exactly, unlike the double used for pro_price in InfosBean. Combine them with add()
         * rather than by converting them to double.
         */
        private java.math.BigDecimal sn_money;
        private java.math.BigDecimal sn_freight;
        private String store_name;
        private String store_id;
        /**
         * hmb, sn_state and delivery are primitive ints, so an absent value reads as 0 and cannot
         * be told apart from a real 0.
         */
        private int hmb;
        private int sn_state;
        private int delivery;
        /**
         * The three times are kept as plain text. Nothing here parses them, so their format is
         * whatever the filled object carried.
         */
        private String create_time;
        private String receive_time;
        private String pay_time;
        private String msg;
        private String sn;
        private ReceiveBean receive;

        public List<OrderBean.InfosBean> getInfos() {
            return infos;
        }

        public java.math.BigDecimal getSn_money() {
            return sn_money;
        }

        public java.math.BigDecimal getSn_freight() {
            return sn_freight;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getStore_id() {
            return store_id;
        }

        public int getHmb() {
            return hmb;
        }

        public int getSn_state() {
            return sn_state;
        }

        public int getDelivery() {
            return delivery;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getMsg() {
            return msg;
        }

        public String getSn() {
            return sn;
        }

        public ReceiveBean getReceive() {
            return receive;
        }

        /**
         * Serializable, so a single item can be written with standard Java serialization. It holds
         * only String, double and int fields, all of which serialize.
         */
        public static class InfosBean implements Serializable {
            private String pro_spu;
            private String pro_id;
            private String pro_name;
            private String act_id;
            /**
             * act_price is text while pro_price is a double, so adding or comparing the two needs
             * act_price parsed first. An absent act_price is null, not 0.
             */
            private String act_price;
            private double pro_price;
            private String pro_spu_value;
            private int pro_num;
            private String pro_pic;
            private String rsn_state;

            public String getPro_spu() {
                return pro_spu;
            }

            public String getPro_id() {
                return pro_id;
            }

            public String getPro_name() {
                return pro_name;
            }

            public String getAct_id() {
                return act_id;
            }

            public String getAct_price() {
                return act_price;
            }

            public double getPro_price() {
                return pro_price;
            }

            public String getPro_spu_value() {
                return pro_spu_value;
            }

            public int getPro_num() {
                return pro_num;
            }

            public String getPro_pic() {
                return pro_pic;
            }

            public String getRsn_state() {
                return rsn_state;
            }
        }

        public static class ReceiveBean {
            private String phone;
            private String name;
            private String address;
            private String detail;

            public String getPhone() {
                return phone;
            }

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public String getDetail() {
                return detail;
            }
        }
    }
}
