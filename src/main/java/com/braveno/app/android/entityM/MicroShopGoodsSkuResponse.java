/*
 * Models a goods SKU response: an int code and a msg string beside a DataBean of four lists. sku
 * gives each attribute an id, a key and its candidate values. info gives gs_price, gs_num and
 * gs_sales for one attribute combination named by spu_id. column is a plain string list, and app
 * holds rows with their own spu_id. Everything is stored and returned as is, with no lookup
 * between the lists.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class MicroShopGoodsSkuResponse {

    /**
     * data : {"app":[{"gs_price":0,"gs_num":0,"spu_id":"123","gs_sales":0,"a0":"衣服"}],"column":["示例品牌","iPhone7H","版本型号"],"sku":[{"sku_id":"S_sex","sku_key":"品牌","sku_value":["示例品牌","示例品牌"]},{"sku_id":"S_iphone","sku_key":"iPhone7H","sku_value":["iPhone7H","iPhone7H"]},{"sku_id":"S_type","sku_key":"版本型号","sku_value":["版本型号","版本型号_移动1"]}],"info":[{"gs_price":120,"gs_num":12,"spu_id":"S_sex:示例品牌;S_iphone:iPhone7H;S_type:版本型号","gs_sales":12},{"gs_price":10,"gs_num":12,"spu_id":"S_sex:示例品牌;S_iphone:iPhone7H;S_type:版本型号_移动1","gs_sales":11}]}
     * code : 0
     * msg :
     */

    private DataBean data;
    /**
     * code reads 0 when never set, and the sample also has code 0, so a missing code and a code of
     * 0 look the same.
     */
    private int code;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All four lists stay null until set, and nothing here ties their lengths together.
     */
    public static class DataBean {
        private List<AppBean> app;
        private List<String> column;
        private List<SkuBean> sku;
        private List<InfoBean> info;

        public List<AppBean> getApp() {
            return app;
        }

        public void setApp(List<AppBean> app) {
            this.app = app;
        }

        public List<String> getColumn() {
            return column;
        }

        public void setColumn(List<String> column) {
            this.column = column;
        }

        public List<SkuBean> getSku() {
            return sku;
        }

        public void setSku(List<SkuBean> sku) {
            this.sku = sku;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<InfoBean> info) {
            this.info = info;
        }

        /**
         * gs_pic and spu_name do not appear in the sample; they stay null when never set, while
         * the int fields read 0.
         */
        public static class AppBean {
            /**
             * gs_price : 0
             * gs_num : 0
             * spu_id : 123
             * gs_sales : 0
             * a0 : 衣服
             */

            private String gs_pic;
            private String spu_name;
            /**
             * gs_price is an int, so it holds whole numbers only; the sample values are 0, 120 and
             * 10.
             */
            private int gs_price;
            private int gs_num;
            /**
             * In the sample, app's spu_id is a plain "123", not the pair format used by InfoBean.
             */
            private String spu_id;
            private int gs_sales;
            private String a0;

            public String getGs_pic() {
                return gs_pic;
            }

            public void setGs_pic(String gs_pic) {
                this.gs_pic = gs_pic;
            }

            public String getSpu_name() {
                return spu_name;
            }

            public void setSpu_name(String spu_name) {
                this.spu_name = spu_name;
            }

            public int getGs_price() {
                return gs_price;
            }

            public void setGs_price(int gs_price) {
                this.gs_price = gs_price;
            }

            public int getGs_num() {
                return gs_num;
            }

            public void setGs_num(int gs_num) {
                this.gs_num = gs_num;
            }

            public String getSpu_id() {
                return spu_id;
            }

            public void setSpu_id(String spu_id) {
                this.spu_id = spu_id;
            }

            public int getGs_sales() {
                return gs_sales;
            }

            public void setGs_sales(int gs_sales) {
                this.gs_sales = gs_sales;
            }

            public String getA0() {
                return a0;
            }

            public void setA0(String a0) {
                this.a0 = a0;
            }
        }

        /**
         * sku_value may contain duplicates, as each sample entry lists the same value twice, so
         * code building a choice list should not assume distinct values.
         */
        public static class SkuBean {
            /**
             * sku_id : S_sex
             * sku_key : 品牌
             * sku_value : ["示例品牌","示例品牌"]
             */

            private String sku_id;
            private String sku_key;
            private List<String> sku_value;

            public List<String> getSku_value() {
                return sku_value;
            }

            public void setSku_value(List<String> sku_value) {
                this.sku_value = sku_value;
            }

            public String getSku_id() {
                return sku_id;
            }

            public void setSku_id(String sku_id) {
                this.sku_id = sku_id;
            }

            public String getSku_key() {
                return sku_key;
            }

            public void setSku_key(String sku_key) {
                this.sku_key = sku_key;
            }
        }

        /**
         * In the sample, spu_id joins one sku_id:value pair per SkuBean, in sku order, with
         * semicolons: for skus A and B set to x and y, it reads "A:x;B:y". Taking the second value
         * of the last sku in the sample gives the info row with gs_price 10 instead of 120.
         */
        public static class InfoBean {
            /**
             * gs_price : 120
             * gs_num : 12
             * spu_id : S_sex:示例品牌;S_iphone:iPhone7H;S_type:版本型号
             * gs_sales : 12
             */

            private String gs_pic;
            /**
             * InfoBean also carries gs_pic, which is absent from the sample, so it reads null
             * unless the data includes it.
             */
            private int gs_price;
            private int gs_num;
            /**
             * Splitting spu_id on ";" and then on the first ":" recovers the pairs; a value
             * containing either character would split wrongly.
             */
            private String spu_id;
            private int gs_sales;


            public String getGs_pic() {
                return gs_pic;
            }

            public void setGs_pic(String gs_pic) {
                this.gs_pic = gs_pic;
            }

            public int getGs_price() {
                return gs_price;
            }

            public void setGs_price(int gs_price) {
                this.gs_price = gs_price;
            }

            public int getGs_num() {
                return gs_num;
            }

            public void setGs_num(int gs_num) {
                this.gs_num = gs_num;
            }

            public String getSpu_id() {
                return spu_id;
            }

            public void setSpu_id(String spu_id) {
                this.spu_id = spu_id;
            }

            public int getGs_sales() {
                return gs_sales;
            }

            public void setGs_sales(int gs_sales) {
                this.gs_sales = gs_sales;
            }

        }
    }
}
