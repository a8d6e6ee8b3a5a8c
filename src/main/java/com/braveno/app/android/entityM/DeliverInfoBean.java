/*
 * Read-only wrapper whose info holds one delivery record: a key, delivery_sn, delivery_phone,
 * delivery_time and a name, all Strings.
 */
package com.braveno.app.android.entityM;

public class DeliverInfoBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String key;
        private String delivery_sn;
        private String delivery_phone;
        /**
         * Time is kept as a String, so any date arithmetic requires parsing it first.
         */
        private String delivery_time;
        private String name;

        public String getKey() {
            return key;
        }

        public String getDelivery_sn() {
            return delivery_sn;
        }

        public String getDelivery_phone() {
            return delivery_phone;
        }

        public String getDelivery_time() {
            return delivery_time;
        }

        public String getName() {
            return name;
        }
    }
}
