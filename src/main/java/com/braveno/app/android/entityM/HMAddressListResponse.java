/*
 * One page of saved addresses: a list of entries plus a hasNextPage flag. Each entry holds the
 * recipient's name and phone, province, city, county, an address text, an id, and two flags,
 * defaulted and optional.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class HMAddressListResponse {
    private List<ListBean> list;
    private boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    /**
     * Serializable, so a single entry can be written with Java serialization on its own, though
     * the page class is not.
     */
    public static class ListBean implements Serializable {
        private String recipientName;
        private boolean defaulted;
        private String recipientPhoneNumber;
        private String province;
        private String city;
        private String county;
        private String address;
        private String id;
        /**
         * Read through getOptional rather than isOptional, while defaulted uses isDefaulted; both
         * are false by default.
         */
        private boolean optional;

        public String getRecipientName() {
            return recipientName;
        }

        public boolean isDefaulted() {
            return defaulted;
        }

        public String getRecipientPhoneNumber() {
            return recipientPhoneNumber;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getAddress() {
            return address;
        }

        public String getId() {
            return id;
        }

        public boolean getOptional() {
            return optional;
        }
    }
}
