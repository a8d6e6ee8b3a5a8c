package com.braveno.app.android.entityM;

import java.util.List;

public class AdvertisementResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String adType;
        private String adId;
        private String imageURL;
        private String adName;

        public String getAdType() {
            return adType;
        }

        public String getAdId() {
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
