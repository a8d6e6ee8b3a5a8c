/*
 * Three-level read-only tree: data holds DataBean entries, each with an info_pic string and a list
 * of GroupBean; each group has an origin string and a list of GoodsBean whose name, price, pic and
 * id are all strings. Any of the lists may be null, since none is initialised and no setter
 * exists.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class SpeciaInfoResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String info_pic;
        /**
         * Written with the qualified name DataBean.GroupBean, which resolves to the same nested
         * class as the short name GroupBean.
         */
        private List<DataBean.GroupBean> group;

        public String getInfo_pic() {
            return info_pic;
        }

        public List<DataBean.GroupBean> getGroup() {
            return group;
        }

        public static class GroupBean {
            private List<DataBean.GroupBean.GoodsBean> goods;
            private String origin;

            public List<DataBean.GroupBean.GoodsBean> getGoods() {
                return goods;
            }

            public String getOrigin() {
                return origin;
            }

            public static class GoodsBean {
                private String name;
                /**
                 * Price and id are both strings, so any numeric parsing or comparison is left to
                 * callers.
                 */
                private String price;
                private String pic;
                private String id;

                public String getName() {
                    return name;
                }

                public String getPrice() {
                    return price;
                }

                public String getPic() {
                    return pic;
                }

                public String getId() {
                    return id;
                }
            }
        }
    }
}
