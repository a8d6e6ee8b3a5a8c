/*
 * Wraps a list of WeiJiaoFei bills with an int status that reads 0 when never set.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class WeiJiaoFeiResponse {
    private List<WeiJiaoFei> data;
    private int status;

    public List<WeiJiaoFei> getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
