/*
 * Read-only holder for a list of advertisement entries, each with a type, a numeric id, an image
 * URL and a name. Neither class has setters, so the private fields keep Java defaults unless
 * filled by reflection.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class AdvertisementResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String adType;
        private int adId;
        private String imageURL;
        private String adName;

        public String getAdType() {
            return adType;
        }

        public int getAdId() {
            return adId;
        }

        public String getImageURL() {
            return imageURL;
        }

        public String getAdName() {
            return adName;
        }
    }
}
