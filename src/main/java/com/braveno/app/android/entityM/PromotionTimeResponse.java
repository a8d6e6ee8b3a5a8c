/*
 * Lists time slots as SeckillTimeBean entries. Each entry has start and end times as text and an
 * isPromotion flag, which is read through isIsPromotion(). The Serializable entry class holds only
 * String and boolean fields, so it serializes as is.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class PromotionTimeResponse {
    private List<SeckillTimeBean> seckillTime;

    public List<SeckillTimeBean> getSeckillTime() {
        return seckillTime;
    }

    public static class SeckillTimeBean implements Serializable {
        private String startTime;
        private boolean isPromotion;
        private String endTime;

        public String getStartTime() {
            return startTime;
        }

        public boolean isIsPromotion() {
            return isPromotion;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
