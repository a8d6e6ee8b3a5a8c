/*
 * Read-only goods data held in three lists: column strings, app entries and info entries. AppBean
 * and InfoBean each carry a spu_id, the only field the two types share.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class GoodsSkuInfo {
    private List<String> column;
    private List<AppBean> app;
    private List<InfoBean> info;

    public List<String> getColumn() {
        return column;
    }

    public List<AppBean> getApp() {
        return app;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * Holds a spu_id with the count gs_num and the price gs_price.
     */
    public static class InfoBean {
        private String spu_id;
        private int gs_num;
        private double gs_price;

        public String getSpu_id() {
            return spu_id;
        }

        public int getGs_num() {
            return gs_num;
        }

        public double getGs_price() {
            return gs_price;
        }
    }

    public static class AppBean {
        private String a0;
        private String a1;
        private String spu_id;

        public String getA0() {
            return a0;
        }

        public String getA1() {
            return a1;
        }

        public String getSpu_id() {
            return spu_id;
        }
    }
}
