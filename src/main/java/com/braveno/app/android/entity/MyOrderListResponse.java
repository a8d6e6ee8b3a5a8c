package com.braveno.app.android.entity;

public class MyOrderListResponse {
    public static class ContentBean {
    }
}
