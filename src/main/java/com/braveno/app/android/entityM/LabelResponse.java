/*
 * Holds a label response: two boolean flags and a list of GrageItemsBean entries, each pairing an
 * int grageItemId with a String label. Values pass in and out unchanged through setters and
 * getters, and getGrageItems returns the same list reference that was set.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class LabelResponse {

    /**
     * isContent : 1
     * isPicture : 1
     * grageItems : [{"grageItemId":1,"label":"准确"}]
     */

    private boolean isContent;
    private boolean isPicture;
    private List<GrageItemsBean> grageItems;

    /**
     * The field already begins with "is", so this accessor is named isIsContent, and
     * accessor-based property naming sees a property called isContent; isIsPicture follows the
     * same pattern.
     */
    public boolean isIsContent() {
        return isContent;
    }

    public void setIsContent(boolean isContent) {
        this.isContent = isContent;
    }

    public boolean isIsPicture() {
        return isPicture;
    }

    public void setIsPicture(boolean isPicture) {
        this.isPicture = isPicture;
    }

    public List<GrageItemsBean> getGrageItems() {
        return grageItems;
    }

    public void setGrageItems(List<GrageItemsBean> grageItems) {
        this.grageItems = grageItems;
    }

    public static class GrageItemsBean {
        /**
         * grageItemId : 1
         * label : 准确
         */

        private int grageItemId;
        private String label;

        public int getGrageItemId() {
            return grageItemId;
        }

        public void setGrageItemId(int grageItemId) {
            this.grageItemId = grageItemId;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
