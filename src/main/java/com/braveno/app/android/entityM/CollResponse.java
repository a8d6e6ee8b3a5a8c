/*
 * One page of a collection list: coll holds the entries, and filter holds three paging counts,
 * pageAll, pageCurrent and pageNumber.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class CollResponse {
    private List<CollBean> coll;
    private FilterBean filter;

    public List<CollBean> getColl() {
        return coll;
    }

    public FilterBean getFilter() {
        return filter;
    }

    public static class CollBean {
        private String id;
        /**
         * The only mutable field: a selection flag that callers toggle through setChoose, false by
         * default. The other values, including price as a String, are read-only.
         */
        private boolean choose;
        private String price;
        private String name;
        private String pic;

        public String getId() {
            return id;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        public String getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }

    public static class FilterBean {
        /**
         * Plain ints that default to 0 when not filled in.
         */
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
