/*
 * Lists promotion page settings, where each DataBean entry carries four picture strings named for
 * the index, top, center and bottom positions. Only DataBean implements Serializable; the outer
 * wrapper does not.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

/**
 * 促销页配置
 */

public class PromotionBean {


    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * The snake_case field names carry through to the accessors, giving names such as
         * getIndex_pic instead of the usual camelCase getter form.
         */
        private String index_pic;
        private String bottom_pic;
        private String center_pic;
        private String top_pic;

        public String getBottom_pic() {
            return bottom_pic;
        }

        public void setBottom_pic(String bottom_pic) {
            this.bottom_pic = bottom_pic;
        }

        public String getCenter_pic() {
            return center_pic;
        }

        public void setCenter_pic(String center_pic) {
            this.center_pic = center_pic;
        }

        public String getIndex_pic() {
            return index_pic;
        }

        public void setIndex_pic(String index_pic) {
            this.index_pic = index_pic;
        }

        public String getTop_pic() {
            return top_pic;
        }

        public void setTop_pic(String top_pic) {
            this.top_pic = top_pic;
        }
    }
}
