/*
 * Lists saved addresses under data. Each DataBean holds province, city and district codes with
 * their _info texts, name, phone, address, detail, coordinates, a default marker, distance and id.
 */
package com.braveno.app.android.entityM;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class AddressListResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Implements Serializable so one address can be written whole with Java serialization. Every
     * field is a String, int or double, all of which serialize without extra handling.
     */
    public static class DataBean implements Serializable {
        private String province;
        private String city;
        private String district;
        private String name;
        private String phone;
        private String province_info;
        private String city_info;
        private String district_info;
        private String address;
        private String detail;
        /**
         * Longitude and latitude are strings, so they must be parsed before any distance or map
         * calculation, and parsing fails on an empty or non-numeric value.
         */
        private String longitude;
        private String latitude;
        /**
         * Gson maps the JSON key default to defaultX because default is a Java keyword. The flag
         * is an int, not a boolean, so callers compare numbers, and it reads 0 when absent.
         */
        @SerializedName("default")
        private int defaultX;
        /**
         * Reads 0.0 when never set, so a zero distance is not proof that the address is at the
         * current position.
         */
        private double distance;
        private String id;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince_info() {
            return province_info;
        }

        public String getCity_info() {
            return city_info;
        }

        public String getDistrict_info() {
            return district_info;
        }

        public String getAddress() {
            return address;
        }

        public String getDetail() {
            return detail;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public int getDefaultX() {
            return defaultX;
        }

        public double getDistance() {
            return distance;
        }

        public String getId() {
            return id;
        }
    }
}
