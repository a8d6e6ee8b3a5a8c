package com.braveno.app.android.entity;

public class HMCoinBuyBody {
    public static class OrderItemsBean {
    }
}
