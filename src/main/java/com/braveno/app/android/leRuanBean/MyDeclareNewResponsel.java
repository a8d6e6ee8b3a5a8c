/*
 * Wraps a response whose data is a list of DataBean rows, each holding a bill code, contact name,
 * contents, address, bill date and bill type as strings.
 */
package com.braveno.app.android.leRuanBean;

import java.util.List;

public class MyDeclareNewResponsel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One row of data. Unlike MyDeclareResponsel, this response carries no hasNextPage flag.
     */
    public static class DataBean {
        private String billCode;
        private String contactName;
        private String contents;
        private String address;
        private String billDate;
        private String billType;

        public String getBillCode() {
            return billCode;
        }

        public String getContactName() {
            return contactName;
        }

        public String getContents() {
            return contents;
        }

        public String getAddress() {
            return address;
        }

        public String getBillDate() {
            return billDate;
        }

        public String getBillType() {
            return billType;
        }
    }
}
