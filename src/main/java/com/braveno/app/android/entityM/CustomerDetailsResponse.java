/*
 * Groups four parts into one object: a single RefundBean plus lists of EnclosureBean, InfoBean and
 * ProcessBean entries. Each class only holds values with getters and setters; nothing computes
 * amounts, sorts the process entries or checks that the parts refer to one another. Accessor names
 * copy the snake_case field names, such as getRsn_step for rsn_step, so renaming a field means
 * renaming its pair too. The outer class and ProcessBean implement Serializable.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class CustomerDetailsResponse implements Serializable {

    /**
     * refund is one object while the other three parts are lists, and each is null until its
     * setter runs, so callers check for null before reading any of them.
     */
    private RefundBean refund;
    private List<EnclosureBean> enclosure;
    private List<InfoBean> info;
    /**
     * The process list keeps whatever order it was given; create_time is a String, so sorting by
     * time needs parsing, because text order matches time order only for zero-padded, year-first
     * formats.
     */
    private List<ProcessBean> process;

    public RefundBean getRefund() {
        return refund;
    }

    public void setRefund(RefundBean refund) {
        this.refund = refund;
    }

    public List<EnclosureBean> getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(List<EnclosureBean> enclosure) {
        this.enclosure = enclosure;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public List<ProcessBean> getProcess() {
        return process;
    }

    public void setProcess(List<ProcessBean> process) {
        this.process = process;
    }

    /**
     * rsn appears as a String in ProcessBean, EnclosureBean and RefundBean, but no field links one
     * object to another, so any matching across them is done outside by comparing these strings.
     */
    public static class ProcessBean implements Serializable{

        private String rsn_step;
        private String rsn_desc;
        private String rsn;
        private String rsn_user;
        private String create_time;

        public String getRsn_step() {
            return rsn_step;
        }

        public void setRsn_step(String rsn_step) {
            this.rsn_step = rsn_step;
        }

        public String getRsn_desc() {
            return rsn_desc;
        }

        public void setRsn_desc(String rsn_desc) {
            this.rsn_desc = rsn_desc;
        }

        public String getRsn() {
            return rsn;
        }

        public void setRsn(String rsn) {
            this.rsn = rsn;
        }

        public String getRsn_user() {
            return rsn_user;
        }

        public void setRsn_user(String rsn_user) {
            this.rsn_user = rsn_user;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }

    public static class InfoBean {

        private String act_id;
        /**
         * pro_price is held as a String while act_price below is a double, so price arithmetic
         * needs a parse first: Double.parseDouble("12.50") gives 12.5, and text that is not a
         * number throws NumberFormatException.
         */
        private String pro_price;
        private String pro_pic;
        private String act_name;
        /**
         * pro_num is an int count that reads 0 until set; nothing here multiplies it by either
         * price.
         */
        private int pro_num;
        private String pro_spu;
        private String pro_name;
        private String pro_id;
        private String pro_spu_value;
        private double act_price;

        public String getAct_id() {
            return act_id;
        }

        public void setAct_id(String act_id) {
            this.act_id = act_id;
        }

        public String getPro_price() {
            return pro_price;
        }

        public void setPro_price(String pro_price) {
            this.pro_price = pro_price;
        }

        public String getPro_pic() {
            return pro_pic;
        }

        public void setPro_pic(String pro_pic) {
            this.pro_pic = pro_pic;
        }

        public String getAct_name() {
            return act_name;
        }

        public void setAct_name(String act_name) {
            this.act_name = act_name;
        }

        public int getPro_num() {
            return pro_num;
        }

        public void setPro_num(int pro_num) {
            this.pro_num = pro_num;
        }

        public String getPro_spu() {
            return pro_spu;
        }

        public void setPro_spu(String pro_spu) {
            this.pro_spu = pro_spu;
        }

        public String getPro_name() {
            return pro_name;
        }

        public void setPro_name(String pro_name) {
            this.pro_name = pro_name;
        }

        public String getPro_id() {
            return pro_id;
        }

        public void setPro_id(String pro_id) {
            this.pro_id = pro_id;
        }

        public String getPro_spu_value() {
            return pro_spu_value;
        }

        public void setPro_spu_value(String pro_spu_value) {
            this.pro_spu_value = pro_spu_value;
        }

        public double getAct_price() {
            return act_price;
        }

        public void setAct_price(double act_price) {
            this.act_price = act_price;
        }
    }

    /**
     * Each entry is only a url string and an rsn string, and neither is checked or parsed.
     */
    public static class EnclosureBean {

        private String url;
        private String rsn;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getRsn() {
            return rsn;
        }

        public void setRsn(String rsn) {
            this.rsn = rsn;
        }
    }

    /**
     * rsn_state, rsn_handle, rsn_store_handle and rsn_type are ints that read 0 until set, so an
     * unset value cannot be told apart from a real 0.
     */
    public static class RefundBean {

        private int rsn_state;
        /**
         * con_phone is kept as a String, so leading zeros and plus signs survive, which an int or
         * long would drop.
         */
        private String con_phone;
        private int rsn_handle;
        private String rsn_gs;
        private int rsn_store_handle;
        /**
         * hmb_ratio is a String while hmb is an int, so any figure combining them needs a parse
         * first, and hmb cannot hold a fractional amount.
         */
        private String hmb_ratio;
        private String store_name;
        private String sn;
        private int hmb;
        /**
         * create_time is text here, as in ProcessBean, and this class does no parsing or time-zone
         * handling.
         */
        private String create_time;
        private String rsn_cause;
        private String store_id;
        private String con_person;
        private String rsn;
        private String rsn_desc;
        /**
         * discount is a double but rsn_money is a String, so combining them needs parsing first;
         * for example Double.parseDouble("30.00") minus 5.0 gives 25.0.
         */
        private double discount;
        private String rsn_money;
        private int rsn_type;

        public int getRsn_state() {
            return rsn_state;
        }

        public void setRsn_state(int rsn_state) {
            this.rsn_state = rsn_state;
        }

        public String getCon_phone() {
            return con_phone;
        }

        public void setCon_phone(String con_phone) {
            this.con_phone = con_phone;
        }

        public int getRsn_handle() {
            return rsn_handle;
        }

        public void setRsn_handle(int rsn_handle) {
            this.rsn_handle = rsn_handle;
        }

        public String getRsn_gs() {
            return rsn_gs;
        }

        public void setRsn_gs(String rsn_gs) {
            this.rsn_gs = rsn_gs;
        }

        public int getRsn_store_handle() {
            return rsn_store_handle;
        }

        public void setRsn_store_handle(int rsn_store_handle) {
            this.rsn_store_handle = rsn_store_handle;
        }

        public String getHmb_ratio() {
            return hmb_ratio;
        }

        public void setHmb_ratio(String hmb_ratio) {
            this.hmb_ratio = hmb_ratio;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public int getHmb() {
            return hmb;
        }

        public void setHmb(int hmb) {
            this.hmb = hmb;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getRsn_cause() {
            return rsn_cause;
        }

        public void setRsn_cause(String rsn_cause) {
            this.rsn_cause = rsn_cause;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getCon_person() {
            return con_person;
        }

        public void setCon_person(String con_person) {
            this.con_person = con_person;
        }

        public String getRsn() {
            return rsn;
        }

        public void setRsn(String rsn) {
            this.rsn = rsn;
        }

        public String getRsn_desc() {
            return rsn_desc;
        }

        public void setRsn_desc(String rsn_desc) {
            this.rsn_desc = rsn_desc;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public String getRsn_money() {
            return rsn_money;
        }

        public void setRsn_money(String rsn_money) {
            this.rsn_money = rsn_money;
        }

        public int getRsn_type() {
            return rsn_type;
        }

        public void setRsn_type(int rsn_type) {
            this.rsn_type = rsn_type;
        }
    }
}
