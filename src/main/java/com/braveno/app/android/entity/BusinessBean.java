/*
 * Maps string keys to StoreBean entries, each holding a store's id, name and phone. getStore
 * returns the map itself, so changes made through it show in this object.
 */
package com.braveno.app.android.entity;

import java.util.Map;

public class BusinessBean {
    private Map<String,StoreBean> store;

    public Map<String,StoreBean> getStore() {
        return store;
    }

    public static class StoreBean {
        private String id;
        private String name;
        private String phone;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
