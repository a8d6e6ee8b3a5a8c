/*
 * Holds the details of one declared work item: its text fields, a list of attached file strings
 * and an ordered list of status steps, each step being a WorkStatusBean. The class has getters
 * only, so values come in when the object is filled and stay as they are.
 */
package com.braveno.app.android.leRuanBean;

import java.util.List;

public class DeclareDetails {
    /**
     * Status steps in the order the list was filled. The getter returns this same list, so a
     * caller's edits show here.
     */
    private List<WorkStatusBean> workStatus;
    private String workId;
    private String content;
    private String doorNumber;
    private List<String> srcfile;
    private String workName;
    private String createdDate;
    private String worktype;
    private String current;
    private String isTimelyLevel;
    private String evaluate;
    private String serviceAttitude;
    private String professionalLevel;

    public List<WorkStatusBean> getWorkStatus() {
        return workStatus;
    }

    public String getWorkId() {
        return workId;
    }

    public String getContent() {
        return content;
    }

    public String getDoorNumber() {
        return doorNumber;
    }

    public List<String> getSrcfile() {
        return srcfile;
    }

    public String getWorkName() {
        return workName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getWorktype() {
        return worktype;
    }

    public String getCurrent() {
        return current;
    }

    public String getIsTimelyLevel() {
        return isTimelyLevel;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getServiceAttitude() {
        return serviceAttitude;
    }

    public String getProfessionalLevel() {
        return professionalLevel;
    }

    /**
     * One status step: whether it is complete, who handled it, when, and its name. getComplete
     * reads the boolean flag.
     */
    public static class WorkStatusBean {
        private boolean complete;
        private String operator;
        private String date;
        private String name;

        public boolean getComplete() {
            return complete;
        }

        public String getOperator() {
            return operator;
        }

        public String getDate() {
            return date;
        }

        public String getName() {
            return name;
        }
    }
}
