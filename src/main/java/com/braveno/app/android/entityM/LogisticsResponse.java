/*
 * Tracking result for one shipment: its number, its company and a list of events, each a remark
 * with a datetime string left unparsed.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class LogisticsResponse {
    /**
     * List order is whatever the filler supplies; nothing here sorts events by datetime.
     */
    private List<ItemBean> list;
    private String no;
    private String company;

    public List<ItemBean> getList() {
        return list;
    }

    public String getNo() {
        return no;
    }

    public String getCompany() {
        return company;
    }

    public static class ItemBean {
        private String remark;
        private String datetime;

        public String getRemark() {
            return remark;
        }

        public String getDatetime() {
            return datetime;
        }
    }
}
