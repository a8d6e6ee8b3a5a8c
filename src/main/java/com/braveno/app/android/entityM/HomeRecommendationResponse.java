/*
 * Wraps a list of classification entries, each with an id, a title and a picture string, exposed
 * only through getters so outside code cannot change them once filled.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class HomeRecommendationResponse {
    private List<ClassifyBean> classify;

    public List<ClassifyBean> getClassify() {
        return classify;
    }

    public static class ClassifyBean {
        private String c_id;
        private String title;
        private String pic;

        public String getC_id() {
            return c_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }
    }
}
