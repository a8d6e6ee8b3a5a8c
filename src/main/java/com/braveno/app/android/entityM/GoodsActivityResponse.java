/*
 * Read-only map from String keys to activity entries, each holding an id, end_time and act_price,
 * all Strings. Values are looked up by key, and a missing key gives null.
 */
package com.braveno.app.android.entityM;

import java.util.Map;

public class GoodsActivityResponse {
    private Map<String,InfoBean2> info;

    public Map<String,InfoBean2> getInfo() {
        return info;
    }

    public static class InfoBean2 {
        private String id;
        private String end_time;
        private String act_price;

        public String getId() {
            return id;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getAct_price() {
            return act_price;
        }
    }
}
