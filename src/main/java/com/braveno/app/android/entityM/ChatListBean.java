/*
 * One chat list entry: a list of MIMCGroupMessage2 objects in chatDate, plus a toAppAccount, a
 * name and an icon URL. Only chatDate has a getter; the other three can be set but not read back.
 */
package com.braveno.app.android.entityM;

import java.util.ArrayList;

public class ChatListBean {
    private ArrayList<MIMCGroupMessage2> chatDate;
    private String toAppAccount;
    private String name;
    private String iconUrl;

    public ArrayList<MIMCGroupMessage2> getChatDate() {
        return chatDate;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it are visible through
     * getChatDate.
     */
    public void setChatDate(ArrayList<MIMCGroupMessage2> chatDate) {
        this.chatDate = chatDate;
    }

    public void setToAppAccount(String toAppAccount) {
        this.toAppAccount = toAppAccount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
