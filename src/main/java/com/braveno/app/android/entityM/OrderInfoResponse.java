/*
 * Result wrapper with a boolean flag, a list of strings and an error code. With getters only,
 * result stays false and the other two stay null unless the object arrives filled.
 */
package com.braveno.app.android.entityM;

import java.util.ArrayList;

public class OrderInfoResponse {
    private boolean result;
    private ArrayList<String> data;
    private String errCode;

    public boolean isResult() {
        return result;
    }

    public ArrayList<String> getData() {
        return data;
    }

    public String getErrCode() {
        return errCode;
    }
}
