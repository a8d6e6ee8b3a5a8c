/*
 * Models a paged list of orders: a FilterBean with the query, paging values and a list of
 * sn_states strings, and a list of OrderBean records. Each OrderBean holds its item lines as
 * OrderDetailsResponse.OrderBean.InfosBean, the item type of that other response class, instead of
 * a nested type. The classes only store and return values; nothing is validated or computed.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class MicroOrderListResponse {

    /**
     * filter : {"ctm_id":"12","pageAll":2,"pageCurrent":1,"pageNumber":10,"sn_state":"","sn_states":["0","1","2","-1","-2","12"]}
     * order : [{"act_id":"","act_name":"","act_price":"","create_time":"2021-02-05 16:47:25","ctm_id":"9","delivery":0,"discount":0,"finish_time":"","hmb":0,"hmb_ratio":"0.00","is_refund":0,"msg":"","pay_time":"","pm_sn":"temp12020516472551722","pro":[{"act_id":"1","act_name":"优惠","act_price":"0","discount":0,"hmb":"0.00","pro_id":"1","pro_name":"桃子[品牌：苏宁易购][洗衣液：黑色]","pro_num":"1","pro_pic":"","pro_price":"1.23","pro_spu":"testRank","pro_spu_value":"123"}],"pro_spu_value":"","receive_time":"","sn":"temp12020516472551722","sn_freight":1.2,"sn_money":2.35,"sn_state":0,"store_id":"1","store_name":"id"}]
     */

    private FilterBean filter;
    /**
     * order stays null until set, so an unset field and an empty page differ only as null versus
     * an empty list.
     */
    private List<OrderBean> order;

    public FilterBean getFilter() {
        return filter;
    }

    public void setFilter(FilterBean filter) {
        this.filter = filter;
    }

    public List<OrderBean> getOrder() {
        return order;
    }

    public void setOrder(List<OrderBean> order) {
        this.order = order;
    }

    public static class FilterBean {
        /**
         * ctm_id : 12
         * pageAll : 2
         * pageCurrent : 1
         * pageNumber : 10
         * sn_state :
         * sn_states : ["0","1","2","-1","-2","12"]
         */

        private String ctm_id;
        /**
         * pageAll, pageCurrent and pageNumber are ints that read 0 until set; in the sample they
         * are 2, 1 and 10.
         */
        private int pageAll;
        private int pageCurrent;
        private int pageNumber;
        /**
         * sn_state is a String here but an int in OrderBean, so comparing them needs a conversion.
         * An order with sn_state -2 matches the filter value "-2" only through String.valueOf(-2).
         */
        private String sn_state;
        /**
         * sn_states holds its values as Strings. The sample lists six, including negatives such as
         * "-1", so code mapping them must cope with negative values.
         */
        private List<String> sn_states;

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

        public String getSn_state() {
            return sn_state;
        }

        public void setSn_state(String sn_state) {
            this.sn_state = sn_state;
        }

        public List<String> getSn_states() {
            return sn_states;
        }

        public void setSn_states(List<String> sn_states) {
            this.sn_states = sn_states;
        }
    }

    /**
     * One order record. Money-like values use mixed types: sn_money and sn_freight are doubles,
     * hmb is an int, and hmb_ratio and act_price are Strings, so each needs its own handling
     * before sums are made.
     */
    public static class OrderBean {
        /**
         * act_id :
         * act_name :
         * act_price :
         * create_time : 2021-02-05 16:47:25
         * ctm_id : 9
         * delivery : 0
         * discount : 0
         * finish_time :
         * hmb : 0
         * hmb_ratio : 0.00
         * is_refund : 0
         * msg :
         * pay_time :
         * pm_sn : temp12020516472551722
         * pro : [{"act_id":"1","act_name":"优惠","act_price":"0","discount":0,"hmb":"0.00","pro_id":"1","pro_name":"桃子[品牌：苏宁易购][洗衣液：黑色]","pro_num":"1","pro_pic":"","pro_price":"1.23","pro_spu":"testRank","pro_spu_value":"123"}]
         * pro_spu_value :
         * receive_time :
         * sn : temp12020516472551722
         * sn_freight : 1.2
         * sn_money : 2.35
         * sn_state : 0
         * store_id : 1
         * store_name : id
         */

        private String act_id;
        private String act_name;
        private String act_price;
        private String create_time;
        private String ctm_id;
        /**
         * delivery and discount are ints that read 0 when never set.
         */
        private int delivery;
        private int discount;
        /**
         * finish_time, pay_time and receive_time are empty strings in the sample, so an unset time
         * may arrive as "" rather than null.
         */
        private String finish_time;
        /**
         * hmb is an int here, while ProBean in the refund list keeps hmb as a String, so code
         * copying between them must convert.
         */
        private int hmb;
        private String hmb_ratio;
        /**
         * is_refund is an int, 0 in the sample and also 0 when never set, so those two cases
         * cannot be told apart.
         */
        private int is_refund;
        private String msg;
        private String pay_time;
        /**
         * pm_sn and sn hold the same text in the sample, but they are separate fields and either
         * can be set alone.
         */
        private String pm_sn;
        /**
         * OrderBean has its own pro_spu_value, empty in the sample, apart from the pro_spu_value
         * carried by each item line in pro.
         */
        private String pro_spu_value;
        private String receive_time;
        private String sn;
        /**
         * sn_freight and sn_money are doubles, so sums carry binary rounding; totals are best
         * formatted to two decimal places for display.
         */
        private double sn_freight;
        private double sn_money;
        private int sn_state;
        private String store_id;
        private String store_name;
        /**
         * pro's element type comes from OrderDetailsResponse, so changing that class changes what
         * this list can hold.
         */
        private List<OrderDetailsResponse.OrderBean.InfosBean> pro;

        public double getSn_freight() {
            return sn_freight;
        }

        public void setSn_freight(double sn_freight) {
            this.sn_freight = sn_freight;
        }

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

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCtm_id() {
            return ctm_id;
        }

        public void setCtm_id(String ctm_id) {
            this.ctm_id = ctm_id;
        }

        public int getDelivery() {
            return delivery;
        }

        public void setDelivery(int delivery) {
            this.delivery = delivery;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public String getFinish_time() {
            return finish_time;
        }

        public void setFinish_time(String finish_time) {
            this.finish_time = finish_time;
        }

        public int getHmb() {
            return hmb;
        }

        public void setHmb(int hmb) {
            this.hmb = hmb;
        }

        public String getHmb_ratio() {
            return hmb_ratio;
        }

        public void setHmb_ratio(String hmb_ratio) {
            this.hmb_ratio = hmb_ratio;
        }

        public int getIs_refund() {
            return is_refund;
        }

        public void setIs_refund(int is_refund) {
            this.is_refund = is_refund;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public String getPm_sn() {
            return pm_sn;
        }

        public void setPm_sn(String pm_sn) {
            this.pm_sn = pm_sn;
        }

        public String getPro_spu_value() {
            return pro_spu_value;
        }

        public void setPro_spu_value(String pro_spu_value) {
            this.pro_spu_value = pro_spu_value;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public void setReceive_time(String receive_time) {
            this.receive_time = receive_time;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public double getSn_money() {
            return sn_money;
        }

        public void setSn_money(double sn_money) {
            this.sn_money = sn_money;
        }

        public int getSn_state() {
            return sn_state;
        }

        public void setSn_state(int sn_state) {
            this.sn_state = sn_state;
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

        /**
         * Returns the stored list itself, not a copy, so removing items through it changes this
         * order.
         */
        public List<OrderDetailsResponse.OrderBean.InfosBean> getPro() {
            return pro;
        }

        public void setPro(List<OrderDetailsResponse.OrderBean.InfosBean> pro) {
            this.pro = pro;
        }


    }
}
