/*
 * Read-only list of per-goods addresses: each DataBean pairs a goodId string with one SelfBean
 * made of province_info, city_info, district_info, address and detail strings.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class StoreAddress {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String goodId;
        private SelfBean self;

        public String getGoodId() {
            return goodId;
        }

        public SelfBean getSelf() {
            return self;
        }

        /**
         * Only SelfBean implements Serializable; StoreAddress and DataBean do not, so a SelfBean
         * can be Java-serialized on its own but its enclosing objects cannot.
         */
        public static class SelfBean implements Serializable {
            private String province_info;
            private String city_info;
            private String district_info;
            private String address;
            private String detail;

            public String getProvince_info() {
                return province_info;
            }

            public String getCity_info() {
                return city_info;
            }

            public String getDistrict_info() {
                return district_info;
            }

            public String getAddress() {
                return address;
            }

            public String getDetail() {
                return detail;
            }
        }
    }
}
