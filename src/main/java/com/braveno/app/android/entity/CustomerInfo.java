package com.braveno.app.android.entity;

import java.util.List;

public class CustomerInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
