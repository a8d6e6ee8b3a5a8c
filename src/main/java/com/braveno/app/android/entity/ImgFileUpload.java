/*
 * Wraps the data list of an upload result. Each DataBean holds a single picture string, and
 * getData returns null when no list was set.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class ImgFileUpload {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String picture;

        public String getPicture() {
            return picture;
        }
    }
}
