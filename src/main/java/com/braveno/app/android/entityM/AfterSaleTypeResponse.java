/*
 * Read-only list of after-sale types, each with a display name, a value, a description and a flag
 * saying whether a refund is needed.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class AfterSaleTypeResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;
        private boolean needRefund;
        private String value;
        private String description;

        public String getName() {
            return name;
        }

        /**
         * Boolean getter named with the get prefix rather than is.
         */
        public boolean getNeedRefund() {
            return needRefund;
        }

        public String getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }
    }
}
