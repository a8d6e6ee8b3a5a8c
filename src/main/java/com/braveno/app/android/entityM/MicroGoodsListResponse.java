/*
 * One page of goods, each with id, picture, name, price and sales as strings, together with a
 * filter block that describes the paging state.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class MicroGoodsListResponse {
    private List<GoodsBean> goods;
    private FilterBean filter;

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public FilterBean getFilter() {
        return filter;
    }

    public static class GoodsBean {
        private String id;
        private String pic;
        private String name;
        private String price;
        private String sales;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getSales() {
            return sales;
        }
    }

    /**
     * Three int counters that all default to 0 when absent, so a zero may mean missing data rather
     * than a real first page or an empty result.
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
