/*
 * One page of submitted work orders with a next-page flag; each carries an id, a work number, a
 * name, content, an address, a creation date and a status string.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class MyDeclareResponse {
    private List<ListBean> list;
    private boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public static class ListBean {
        private String id;
        private String workNumber;
        private String fullName;
        private String content;
        private String address;
        private String createdDate;
        /**
         * Status arrives as ready text rather than a code, so it can be shown as is, but no set of
         * values is defined here to branch on.
         */
        private String workOrderStatusStr;

        public String getId() {
            return id;
        }

        public String getWorkNumber() {
            return workNumber;
        }

        public String getFullName() {
            return fullName;
        }

        public String getContent() {
            return content;
        }

        public String getAddress() {
            return address;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getWorkOrderStatusStr() {
            return workOrderStatusStr;
        }
    }
}
