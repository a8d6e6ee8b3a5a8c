/*
 * Holds one flag, waitDeal, which starts false but can be set to null as a Boolean.
 */
package com.braveno.app.android.entityM;

public class RedSpotBean {

    private Boolean waitDeal=false;

    public Boolean getWaitDeal() {
        return waitDeal;
    }

    public void setWaitDeal(Boolean waitDeal) {
        this.waitDeal = waitDeal;
    }
}
