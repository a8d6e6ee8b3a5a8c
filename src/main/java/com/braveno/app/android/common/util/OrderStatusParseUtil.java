/*
 * Maps an order-status code to its Chinese display text in two steps: the string switch picks an
 * index, then the int switch picks the message.
 */
package com.braveno.app.android.common.util;

public class OrderStatusParseUtil {
    public static String getStatuMsgFromOrderStatus(String orderStatu){
        String statusMsg=null;
        int i=-1;
        // A null code throws NullPointerException here. An unlisted code leaves i at -1, so no
        // message is set and null is returned. For example, "SENDED" gives 2, which gives "已发货".
        switch (orderStatu){
            case "WAIT_PAY":
                i=0;
                break;
            case "WAIT_SEND":
                i=1;
                break;
            case "SENDED":
                i=2;
                break;
            case "REFUNDING":
                i=3;
                break;
            case "SUCCESS":
                i=4;
                break;
            case "CANCLE":
                i=5;
                break;
        }
        switch(i){
            case 0:
                statusMsg="等待买家付款";
                break;
            case 1:
                statusMsg="等待发货";
                break;
            case 2:
                statusMsg="已发货";
                break;
            case 3:
                statusMsg="退款中";
                break;
            case 4:
                statusMsg="成功的订单";
                break;
            case 5:
                statusMsg="取消的订单";
                break;
        }
        return statusMsg;
    }
}
