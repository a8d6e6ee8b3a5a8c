/*
 * Read-only holder whose info part carries city, district, address and detail strings; neither
 * class has setters or constructors, so each field stays null unless something outside these
 * classes fills it.
 */
package com.braveno.app.android.entityM;

public class SelfMentionBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String city;
        private String district;
        private String address;
        private String detail;

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }

        public String getDetail() {
            return detail;
        }
    }
}
