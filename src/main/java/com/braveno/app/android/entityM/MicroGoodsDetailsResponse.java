/*
 * Goods detail split into an info block and a picture list; the info block holds an id, a name, a
 * picture, remarks, a numeric price, a store id and a list of typed description entries.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class MicroGoodsDetailsResponse {
    private InfosBean infos;
    private List<PictureBean> picture;

    public InfosBean getInfos() {
        return infos;
    }

    public List<PictureBean> getPicture() {
        return picture;
    }

    public static class InfosBean {
        private String id;
        private String name;
        private String pic;
        private String remarks;
        /**
         * A double here, unlike the string prices in the goods list, so formatting it for display
         * is left to the caller.
         */
        private double price;
        private List<InfosBean.DescAppBean> descApp;
        private String store_id;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getRemarks() {
            return remarks;
        }

        public double getPrice() {
            return price;
        }

        public List<InfosBean.DescAppBean> getDescApp() {
            return descApp;
        }

        public String getStore_id() {
            return store_id;
        }

        /**
         * Each entry pairs an int type code with a string value; the class defines no constants
         * for the codes, and an absent code reads as 0.
         */
        public static class DescAppBean {
            private int info_type;
            private String info_value;

            public int getInfo_type() {
                return info_type;
            }

            public String getInfo_value() {
                return info_value;
            }
        }
    }

    public static class PictureBean {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
