/*
 * Models a paged list of refund records: a FilterBean with query and paging fields, and a list of
 * RefundBean records, each with its own list of ProBean item lines. Data moves only through plain
 * getters and setters, with no checks, conversions or derived values, and nested lists come back
 * as the same references that were stored. Numeric values are split between types. Amounts such as
 * rsn_money and pro_price are decimal strings, while rsn_state and rsn_type are ints, so callers
 * must parse strings before doing arithmetic.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class MicroApplyListResponse {

    /**
     * filter : {"ctm_id":"","pageAll":"","pageCurrent":"","pageNumber":"","state":""}
     * refund : [{"con_person":"name2","con_phone":"11111111111","create_time":"2021-02-23 16:16:28","discount":100,"hmb_ratio":"0.39","rsn":"temp2202116162828480","rsn_cause":"5","rsn_desc":"chucu","rsn_gs":"桃子111","rsn_handle":0,"rsn_money":"6.00","rsn_state":-2,"rsn_store_handle":0,"rsn_type":1,"sn":"siotest202111088","store_id":"1","store_name":"id","pro":[{"act_id":"1","act_name":"优惠","act_price":"0","discount":0,"hmb":"0.00","pro_id":"8","pro_name":"桃子","pro_num":"1","pro_pic":"","pro_price":"1.23","pro_spu":"洗衣液[品牌：苏宁易购]","pro_spu_value":"111"}]}]
     */

    private FilterBean filter;
    /**
     * refund stays null, not empty, until something is set, so callers iterating it must check for
     * null first.
     */
    private List<RefundBean> refund;

    public FilterBean getFilter() {
        return filter;
    }

    public void setFilter(FilterBean filter) {
        this.filter = filter;
    }

    public List<RefundBean> getRefund() {
        return refund;
    }

    public void setRefund(List<RefundBean> refund) {
        this.refund = refund;
    }

    /**
     * Holds filter and paging values. ctm_id and state are strings, while pageAll, pageCurrent and
     * pageNumber are ints. Each int reads 0 until set, so an unset value cannot be told apart from
     * an explicit 0.
     */
    public static class FilterBean {
        /**
         * ctm_id :
         * pageAll :
         * pageCurrent :
         * pageNumber :
         * state :
         */

        private String ctm_id;
        private int pageAll;
        private int pageCurrent;
        private int pageNumber;
        private String state;

        public String getCtm_id() {
            return ctm_id;
        }

        public void setCtm_id(String ctm_id) {
            this.ctm_id = ctm_id;
        }

        public int getPageAll() {
            return pageAll;
        }

        public void setPageAll(int pageAll) {
            this.pageAll = pageAll;
        }

        public int getPageCurrent() {
            return pageCurrent;
        }

        public void setPageCurrent(int pageCurrent) {
            this.pageCurrent = pageCurrent;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }

    /**
     * One refund record with contact, store and amount fields plus its item lines in pro. In the
     * sample, rsn_money "6.00" and hmb_ratio "0.39" are strings while discount 100 is an int, so
     * arithmetic across them needs parsing first, e.g. new BigDecimal("6.00").
     */
    public static class RefundBean {
        /**
         * con_person : name2
         * con_phone : 11111111111
         * create_time : 2021-02-23 16:16:28
         * discount : 100
         * hmb_ratio : 0.39
         * rsn : temp2202116162828480
         * rsn_cause : 5
         * rsn_desc : chucu
         * rsn_gs : 桃子111
         * rsn_handle : 0
         * rsn_money : 6.00
         * rsn_state : -2
         * rsn_store_handle : 0
         * rsn_type : 1
         * sn : siotest202111088
         * store_id : 1
         * store_name : id
         * pro : [{"act_id":"1","act_name":"优惠","act_price":"0","discount":0,"hmb":"0.00","pro_id":"8","pro_name":"桃子","pro_num":"1","pro_pic":"","pro_price":"1.23","pro_spu":"洗衣液[品牌：苏宁易购]","pro_spu_value":"111"}]
         */

        private String con_person;
        /**
         * con_phone is a String, so leading zeros and long digit runs survive; an int would
         * overflow past 2147483647.
         */
        private String con_phone;
        /**
         * create_time is text in the sample's "yyyy-MM-dd HH:mm:ss" form, and it is not parsed
         * here.
         */
        private String create_time;
        private int discount;
        private String hmb_ratio;
        /**
         * rsn is a String; the sample value mixes letters and digits, so it cannot be held as a
         * number.
         */
        private String rsn;
        private String rsn_cause;
        private String rsn_desc;
        private String rsn_gs;
        private int rsn_handle;
        /**
         * rsn_money keeps the decimal text as it was set, so "6.00" keeps both decimal places
         * instead of becoming a binary double.
         */
        private String rsn_money;
        /**
         * rsn_state is an int and may be negative; the sample holds -2, so range checks must not
         * assume values start at 0.
         */
        private int rsn_state;
        private int rsn_store_handle;
        /**
         * rsn_type, rsn_handle and rsn_store_handle are ints kept exactly as set, with no range
         * check, and they read 0 when never set.
         */
        private int rsn_type;
        private String sn;
        private String store_id;
        private String store_name;
        /**
         * pro stays null until set; each element is one ProBean item line of this refund.
         */
        private List<ProBean> pro;

        public String getCon_person() {
            return con_person;
        }

        public void setCon_person(String con_person) {
            this.con_person = con_person;
        }

        public String getCon_phone() {
            return con_phone;
        }

        public void setCon_phone(String con_phone) {
            this.con_phone = con_phone;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public String getHmb_ratio() {
            return hmb_ratio;
        }

        public void setHmb_ratio(String hmb_ratio) {
            this.hmb_ratio = hmb_ratio;
        }

        public String getRsn() {
            return rsn;
        }

        public void setRsn(String rsn) {
            this.rsn = rsn;
        }

        public String getRsn_cause() {
            return rsn_cause;
        }

        public void setRsn_cause(String rsn_cause) {
            this.rsn_cause = rsn_cause;
        }

        public String getRsn_desc() {
            return rsn_desc;
        }

        public void setRsn_desc(String rsn_desc) {
            this.rsn_desc = rsn_desc;
        }

        public String getRsn_gs() {
            return rsn_gs;
        }

        public void setRsn_gs(String rsn_gs) {
            this.rsn_gs = rsn_gs;
        }

        public int getRsn_handle() {
            return rsn_handle;
        }

        public void setRsn_handle(int rsn_handle) {
            this.rsn_handle = rsn_handle;
        }

        public String getRsn_money() {
            return rsn_money;
        }

        public void setRsn_money(String rsn_money) {
            this.rsn_money = rsn_money;
        }

        public int getRsn_state() {
            return rsn_state;
        }

        public void setRsn_state(int rsn_state) {
            this.rsn_state = rsn_state;
        }

        public int getRsn_store_handle() {
            return rsn_store_handle;
        }

        public void setRsn_store_handle(int rsn_store_handle) {
            this.rsn_store_handle = rsn_store_handle;
        }

        public int getRsn_type() {
            return rsn_type;
        }

        public void setRsn_type(int rsn_type) {
            this.rsn_type = rsn_type;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public List<ProBean> getPro() {
            return pro;
        }

        /**
         * Stores the passed list without copying, so later changes by the caller are visible
         * through getPro.
         */
        public void setPro(List<ProBean> pro) {
            this.pro = pro;
        }

        /**
         * One item line of a refund. Every field except discount is a String, including pro_num
         * and pro_price, so a line total needs both parsed. With the sample "1" and "1.23", the
         * product is 1.23.
         */
        public static class ProBean {
            /**
             * act_id : 1
             * act_name : 优惠
             * act_price : 0
             * discount : 0
             * hmb : 0.00
             * pro_id : 8
             * pro_name : 桃子
             * pro_num : 1
             * pro_pic :
             * pro_price : 1.23
             * pro_spu : 洗衣液[品牌：苏宁易购]
             * pro_spu_value : 111
             */

            private String act_id;
            private String act_name;
            private String act_price;
            /**
             * discount is the only int field of the item line; it reads 0 both when the value is 0
             * and when it was never set.
             */
            private int discount;
            private String hmb;
            private String pro_id;
            private String pro_name;
            /**
             * pro_num holds text such as "1", so it must be parsed before arithmetic, and a blank
             * string would make Integer.parseInt throw.
             */
            private String pro_num;
            /**
             * pro_pic may be an empty string, as in the sample, so callers checking for a picture
             * must test for empty as well as null.
             */
            private String pro_pic;
            private String pro_price;
            private String pro_spu;
            private String pro_spu_value;

            public String getAct_id() {
                return act_id;
            }

            public void setAct_id(String act_id) {
                this.act_id = act_id;
            }

            public String getAct_name() {
                return act_name;
            }

            public void setAct_name(String act_name) {
                this.act_name = act_name;
            }

            public String getAct_price() {
                return act_price;
            }

            public void setAct_price(String act_price) {
                this.act_price = act_price;
            }

            public int getDiscount() {
                return discount;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }

            public String getHmb() {
                return hmb;
            }

            public void setHmb(String hmb) {
                this.hmb = hmb;
            }

            public String getPro_id() {
                return pro_id;
            }

            public void setPro_id(String pro_id) {
                this.pro_id = pro_id;
            }

            public String getPro_name() {
                return pro_name;
            }

            public void setPro_name(String pro_name) {
                this.pro_name = pro_name;
            }

            public String getPro_num() {
                return pro_num;
            }

            public void setPro_num(String pro_num) {
                this.pro_num = pro_num;
            }

            public String getPro_pic() {
                return pro_pic;
            }

            public void setPro_pic(String pro_pic) {
                this.pro_pic = pro_pic;
            }

            public String getPro_price() {
                return pro_price;
            }

            public void setPro_price(String pro_price) {
                this.pro_price = pro_price;
            }

            public String getPro_spu() {
                return pro_spu;
            }

            public void setPro_spu(String pro_spu) {
                this.pro_spu = pro_spu;
            }

            public String getPro_spu_value() {
                return pro_spu_value;
            }

            public void setPro_spu_value(String pro_spu_value) {
                this.pro_spu_value = pro_spu_value;
            }
        }
    }
}
