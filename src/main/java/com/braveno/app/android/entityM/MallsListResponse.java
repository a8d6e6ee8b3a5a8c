/*
 * Wraps a list of malls, each with an int id, a name, an area, a description, a station name and a
 * coin proportion.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class MallsListResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String mallName;
        /**
         * Stored as a float, so decimal ratios are approximations; 0.1f holds about 0.100000001,
         * and multiplying amounts by it can add rounding error.
         */
        private float hmcoinProportion;
        private String area;
        private String description;
        private String stationName;

        public int getId() {
            return id;
        }

        public String getMallName() {
            return mallName;
        }

        public float getHmcoinProportion() {
            return hmcoinProportion;
        }

        public String getArea() {
            return area;
        }

        public String getDescription() {
            return description;
        }

        public String getStationName() {
            return stationName;
        }
    }
}
