/*
 * Combines a list of SeckillBean entries with a FilterBean of paging numbers. All fields are
 * read-only ints or strings, so absent numbers read as 0 and absent strings as null.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class SeckillResponse {
    private List<SeckillBean> seckill;
    private FilterBean filter;

    public List<SeckillBean> getSeckill() {
        return seckill;
    }

    public FilterBean getFilter() {
        return filter;
    }

    public static class SeckillBean {
        private String id;
        /**
         * act_sales and surplus are ints, while act_price and price are text, so any arithmetic
         * with the prices needs parsing first.
         */
        private int act_sales;
        private int surplus;
        private String act_price;
        private String name;
        private String pic;
        private String end_time;
        private String price;

        public String getId() {
            return id;
        }

        public int getAct_sales() {
            return act_sales;
        }

        public int getSurplus() {
            return surplus;
        }

        public String getAct_price() {
            return act_price;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getPrice() {
            return price;
        }
    }

    /**
     * Each paging value defaults to 0 when not filled, so a 0 from these getters cannot be told
     * apart from an absent value. getFilter() itself is null when the whole block was absent.
     */
    public static class FilterBean {
        private int pageAll;
        private int pageCurrent;
        private int pageNumber;

        public int getPageAll() {
            return pageAll;
        }

        public int getPageCurrent() {
            return pageCurrent;
        }

        public int getPageNumber() {
            return pageNumber;
        }
    }
}
