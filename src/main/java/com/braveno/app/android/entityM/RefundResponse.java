/*
 * Holds two lists of ApplyReasonBean, gs and cause; each is null until its setter is called and is
 * returned as given.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 退货原因,等信息
 */

public class RefundResponse {


    private List<ApplyReasonBean> gs;
    private List<ApplyReasonBean> cause;

    public List<ApplyReasonBean> getGs() {
        return gs;
    }

    public void setGs(List<ApplyReasonBean> gs) {
        this.gs = gs;
    }

    public List<ApplyReasonBean> getCause() {
        return cause;
    }

    public void setCause(List<ApplyReasonBean> cause) {
        this.cause = cause;
    }
}
