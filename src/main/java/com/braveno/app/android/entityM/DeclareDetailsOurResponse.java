/*
 * Read-only details of one work order: status, number, content, address, a full name, creation
 * date, category text, picture URLs and a list of message entries. Each message entry has its own
 * status plus photo URLs, an outcome, content, a date and three rating texts. All values are
 * Strings or String lists, so dates and ratings need parsing before use.
 */
package com.braveno.app.android.entityM;

import java.util.ArrayList;
import java.util.List;

public class DeclareDetailsOurResponse {
    private String workOrderStatus;
    private List<workOrderMessesBean> workOrderMesses;
    private String workNumber;
    private String content;
    private String address;
    /**
     * Declared as ArrayList, as is photoUrl in the entries, so the list can be passed where an
     * ArrayList is required without copying.
     */
    private ArrayList<String> pictureUrls;
    private String fullName;
    private String createdDate;
    private String categoryTypeStr;

    public String getWorkOrderStatus() {
        return workOrderStatus;
    }

    public List<workOrderMessesBean> getWorkOrderMesses() {
        return workOrderMesses;
    }

    public String getWorkNumber() {
        return workNumber;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public ArrayList<String> getPictureUrls() {
        return pictureUrls;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCategoryTypeStr() {
        return categoryTypeStr;
    }

    /**
     * Each entry carries its own workOrderStatus, separate from the outer field, so nothing here
     * ties the two together.
     */
    public static class workOrderMessesBean {
        private String workOrderStatus;
        private ArrayList<String> photoUrl;
        private String outcome;
        private String content;
        private String date;
        /**
         * The rating fields are Strings, not numbers, and are null when absent.
         */
        private String isTimelyLevel;
        private String serviceAttitude;
        private String professionalLevel;

        public String getWorkOrderStatus() {
            return workOrderStatus;
        }

        public ArrayList<String> getPhotoUrl() {
            return photoUrl;
        }

        public String getOutcome() {
            return outcome;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public String getIsTimelyLevel() {
            return isTimelyLevel;
        }

        public String getServiceAttitude() {
            return serviceAttitude;
        }

        public String getProfessionalLevel() {
            return professionalLevel;
        }
    }
}
