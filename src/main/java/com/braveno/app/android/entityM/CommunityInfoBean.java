/*
 * Read-only lookup data: a list of building codes and a map from String keys to lists of house
 * entries, each entry a houseCodes string and an id.
 */
package com.braveno.app.android.entityM;

import java.util.HashMap;
import java.util.List;

public class CommunityInfoBean {
    private List<String> buildingCodes;
    /**
     * Declared as HashMap, so its iteration order is unspecified and need not follow
     * buildingCodes; entries should be looked up by key.
     */
    private HashMap<String,List<HouseDataBean>> houseData;

    public List<String> getBuildingCodes() {
        return buildingCodes;
    }

    public HashMap<String,List<HouseDataBean>> getHouseData() {
        return houseData;
    }

    public static class HouseDataBean {
        private String houseCodes;
        private String id;

        public String getHouseCodes() {
            return houseCodes;
        }

        public String getId() {
            return id;
        }
    }
}
