/*
 * Activity data for an index screen: an atv block holding only an end time string, an activity id,
 * and a list of seckill items, each with picture, name, activity price, sales, id and spu id.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class IndexActivityResponse {
    private AtvBean atv;
    private String act_id;
    private List<SeckillBean> seckill;

    public AtvBean getAtv() {
        return atv;
    }

    public String getAct_id() {
        return act_id;
    }

    public List<SeckillBean> getSeckill() {
        return seckill;
    }

    /**
     * Keeps id and spu_id as separate strings; nothing here relates the two, and prices and sales
     * arrive as text, not numbers.
     */
    public static class SeckillBean {
        private String pic;
        private String name;
        private String act_price;
        private String act_sales;
        private String id;
        private String spu_id;

        public String getPic() {
            return pic;
        }

        public String getName() {
            return name;
        }

        public String getAct_price() {
            return act_price;
        }

        public String getAct_sales() {
            return act_sales;
        }

        public String getId() {
            return id;
        }

        public String getSpu_id() {
            return spu_id;
        }
    }

    public static class AtvBean {
        private String end_time;

        public String getEnd_time() {
            return end_time;
        }
    }
}
