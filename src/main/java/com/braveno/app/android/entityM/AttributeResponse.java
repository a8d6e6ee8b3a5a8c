/*
 * Read-only pairing of one name, fuName, with a list of nested entries that each hold only a
 * chindName string.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class AttributeResponse {
    private String fuName;
    private List<AdvertisementsBean> advertisementsBeen;

    public String getFuName() {
        return fuName;
    }

    public List<AdvertisementsBean> getAdvertisementsBeen() {
        return advertisementsBeen;
    }

    public static class AdvertisementsBean {
        private String chindName;

        public String getChindName() {
            return chindName;
        }
    }
}
