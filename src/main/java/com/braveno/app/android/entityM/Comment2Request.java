/*
 * Request body for evaluating an order: one supplier-level evaluation and one evaluation per
 * product. Each is keyed by referenceId and referenceType and carries a list of graded labels.
 * Both levels share the nested EaluationLabelsBean type, where each label has an item id, an int
 * grade and a text. Product entries also hold content text, an anonymity flag and uploaded picture
 * ids, plus a product name, a picture and location URLs that have getters. The outer class and the
 * supplier bean expose setters only.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comment2Request {
    /**
     * Left null unless setEaluationSupplier is called.
     */
    private EaluationSupplierBean ealuationSupplier;
    private List<EaluationVMsBean> ealuationVMs;
    private String orderId;

    public void setEaluationSupplier(EaluationSupplierBean ealuationSupplier) {
        this.ealuationSupplier = ealuationSupplier;
    }

    public void setEaluationVMs(List<EaluationVMsBean> ealuationVMs) {
        this.ealuationVMs = ealuationVMs;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public static class EaluationSupplierBean {
        /**
         * Labels are stored by reference. Because both levels use EaluationLabelsBean, one list
         * object could be shared by the supplier and a product entry.
         */
        private List<EaluationSupplierBean.EaluationLabelsBean> ealuationLabels;
        private String referenceId;
        private String referenceType;

        public void setEaluationLabels(List<EaluationSupplierBean.EaluationLabelsBean> ealuationLabels) {
            this.ealuationLabels = ealuationLabels;
        }

        public void setReferenceId(String referenceId) {
            this.referenceId = referenceId;
        }

        public void setReferenceType(String referenceType) {
            this.referenceType = referenceType;
        }

        /**
         * Serializable like EaluationVMsBean, so a product entry and its labels can be written
         * together with Java serialization. Grade and label have getters; grageItemId does not.
         */
        public static class EaluationLabelsBean implements Serializable {
            private int grageItemId;
            private int grage;
            private String label;

            public void setGrageItemId(int grageItemId) {
                this.grageItemId = grageItemId;
            }

            public int getGrage() {
                return grage;
            }

            public void setGrage(int grage) {
                this.grage = grage;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }
        }
    }

    public static class EaluationVMsBean implements Serializable {
        private String referenceType;
        private String productPicture;
        private String content;
        private List<EaluationSupplierBean.EaluationLabelsBean> ealuationLabels;
        /**
         * The only field initialised eagerly. getLocationUrl returns this live list, which starts
         * empty rather than null, so callers add paths to it directly; there is no setter.
         */
        private ArrayList<String> locationUrl = new ArrayList<>();
        private String productName;
        /**
         * Defaults to false, so an entry is not anonymous unless setAnonymous(true) is called.
         */
        private boolean anonymous;
        /**
         * Pictures go out as Long ids while locationUrl keeps String paths; the two lists are
         * separate and nothing here keeps them in step.
         */
        private List<Long> picture;
        private String referenceId;

        public void setReferenceType(String referenceType) {
            this.referenceType = referenceType;
        }

        public String getProductPicture() {
            return productPicture;
        }

        public void setProductPicture(String productPicture) {
            this.productPicture = productPicture;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public List<EaluationSupplierBean.EaluationLabelsBean> getEaluationLabels() {
            return ealuationLabels;
        }

        public void setEaluationLabels(List<EaluationSupplierBean.EaluationLabelsBean> ealuationLabels) {
            this.ealuationLabels = ealuationLabels;
        }

        public ArrayList<String> getLocationUrl() {
            return locationUrl;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public boolean isAnonymous() {
            return anonymous;
        }

        public void setAnonymous(boolean anonymous) {
            this.anonymous = anonymous;
        }

        public void setPicture(List<Long> picture) {
            this.picture = picture;
        }

        public void setReferenceId(String referenceId) {
            this.referenceId = referenceId;
        }
    }
}
