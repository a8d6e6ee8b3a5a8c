/*
 * Wraps a list of image entries, each an id and a picture string; the list stays null when it is
 * never filled.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class HomeImageResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String pic;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }
    }
}
