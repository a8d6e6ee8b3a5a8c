/*
 * Bill list grouped per company. Each ListBean carries header data (companyName, rzoneName,
 * propertyAddress, logo, logoUrl, referenceId, referenceType), a groupPrice and its BillListBean
 * entries, and each bill has ruleName, prepaymentCycle, paymentAmount, billId and billNumber. Both
 * levels hold a mutable choosed flag, the only selection state kept here; every ListBean field has
 * a setter, while BillListBean offers a setter for choosed alone. Nothing here links a group's
 * choosed flag to its bills' flags or recomputes groupPrice from paymentAmount, so callers keep
 * those in step themselves.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class UpBillListResponse {
    /**
     * Null when the data has no list; the outer class is not Serializable, so ListBean objects are
     * serialized individually.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private List<ListBean.BillListBean> billList;
        private String companyName;
        private String rzoneName;
        private String propertyAddress;
        /**
         * groupPrice and paymentAmount are doubles, so sums of them can carry binary rounding
         * error, e.g. 0.1 + 0.2 gives 0.30000000000000004; round before display or comparison.
         */
        private double groupPrice;
        /**
         * Starts false; it changes only through setChoosed, and that call does not touch the
         * bills' own flags.
         */
        private boolean choosed;
        private String logo;
        private String referenceId;
        private String referenceType;
        private String logoUrl;

        public List<ListBean.BillListBean> getBillList() {
            return billList;
        }

        /**
         * Stores the caller's list reference itself, so later changes to that list show through
         * this object.
         */
        public void setBillList(List<ListBean.BillListBean> billList) {
            this.billList = billList;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getRzoneName() {
            return rzoneName;
        }

        public void setRzoneName(String rzoneName) {
            this.rzoneName = rzoneName;
        }

        public String getPropertyAddress() {
            return propertyAddress;
        }

        public void setPropertyAddress(String propertyAddress) {
            this.propertyAddress = propertyAddress;
        }

        public double getGroupPrice() {
            return groupPrice;
        }

        public void setGroupPrice(double groupPrice) {
            this.groupPrice = groupPrice;
        }

        public boolean isChoosed() {
            return choosed;
        }

        public void setChoosed(boolean choosed) {
            this.choosed = choosed;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getReferenceId() {
            return referenceId;
        }

        public void setReferenceId(String referenceId) {
            this.referenceId = referenceId;
        }

        public String getReferenceType() {
            return referenceType;
        }

        public void setReferenceType(String referenceType) {
            this.referenceType = referenceType;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public static class BillListBean implements Serializable {
            private String ruleName;
            private String prepaymentCycle;
            private double paymentAmount;
            private String billId;
            /**
             * Kept apart from the group-level flag; setting one never updates the other.
             */
            private boolean choosed;
            private String billNumber;

            public String getRuleName() {
                return ruleName;
            }

            public String getPrepaymentCycle() {
                return prepaymentCycle;
            }

            public double getPaymentAmount() {
                return paymentAmount;
            }

            public String getBillId() {
                return billId;
            }

            public boolean isChoosed() {
                return choosed;
            }

            public void setChoosed(boolean choosed) {
                this.choosed = choosed;
            }

            public String getBillNumber() {
                return billNumber;
            }
        }
    }
}
