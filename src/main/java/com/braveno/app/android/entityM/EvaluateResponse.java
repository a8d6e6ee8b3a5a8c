/*
 * One page of evaluation entries plus a hasNextPage flag. Each entry holds the evaluator's name
 * and head portrait, the text, the creation time, picture URLs and SKU attributes as name/value
 * pairs.
 */
package com.braveno.app.android.entityM;

import java.util.ArrayList;
import java.util.List;

public class EvaluateResponse {
    private List<ListBean> list;
    /**
     * False by default, so unless it is filled in it reads as no further page.
     */
    private boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public static class ListBean {
        private String headPortrait;
        private String content;
        private String createdTime;
        private String evaluator;
        /**
         * Each element is an attrName/value pair; the list is null rather than empty when never
         * filled.
         */
        private List<SkuattrDTOBean> skuattrDTO;
        private ArrayList<String> pictureURL;

        public String getHeadPortrait() {
            return headPortrait;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getEvaluator() {
            return evaluator;
        }

        public List<SkuattrDTOBean> getSkuattrDTO() {
            return skuattrDTO;
        }

        public ArrayList<String> getPictureURL() {
            return pictureURL;
        }

        public static class SkuattrDTOBean {
            private String attrName;
            private String value;

            public String getAttrName() {
                return attrName;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
