/*
 * Holds one row of a declaration list: work ID, user name, content, door number, prepared date and
 * work type. All are strings with getters only, and MyDeclareResponsel carries a page of these
 * rows.
 */
package com.braveno.app.android.leRuanBean;

public class DeclarelBean {
    private String workID;
    private String userName;
    private String content;
    private String doorNumber;
    private String prepareddate;
    private String workType;

    public String getWorkID() {
        return workID;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getDoorNumber() {
        return doorNumber;
    }

    public String getPrepareddate() {
        return prepareddate;
    }

    public String getWorkType() {
        return workType;
    }
}
