/*
 * Holds two enums whose constants carry a display label, one for payment methods and one for order
 * types, plus a lookup that turns an order-type label back into its constant. Each constant
 * returns its label from getValue and its constant name, such as "WX_PAY", from getTagName.
 */
package com.braveno.app.android.common.enums;

public class Enums {

    /**
     * 支付方式
     */
    public enum PAY_TYPE {
        WX_PAY("微信支付"),
        ALI_PAY("支付宝支付"),
        CEB_PAY("光大支付"),
        UNION_PAY("银联支付");

        private final String payType;

        PAY_TYPE(String payType) {
            this.payType = payType;
        }

        public String getValue() {
            return payType;
        }

        /**
         * No toString override exists, so this returns the enum name such as "ALI_PAY", not the
         * label.
         */
        public String getTagName(){
            return toString();
        }
    }

    /**
     * 订单类型
     */
    public enum ORDER_TYPE {
        PUBLIC_PROPERTY_FEE("物业公共服务费"),
        COLLECT_FEE("代收代缴费"),
        PUBLIC_FEE("公共水电费"),
        GARBAGE_FEE("装修垃圾清运费"),
        DECORATION_FEE("装修管理费"),
        PARKING_FEE("车位使用费"),
        INDIVIDUAL_REPAIR("个人报修费"),
        HM_MALL("慧购商城"),
        COMMUNITY("社区购"),
        EXPRESS_CHARGE("快递充值"),
        TRANSACTIONS_RETURNED("交易返还"),
        DISCOUNT_COIN("优惠购币"),
        /**
         * Fallback constant: getOrderTypeByString returns it for any label without a match.
         */
        NONE("不存在");

        private final String orderType;

        ORDER_TYPE(String orderType) {
            this.orderType = orderType;
        }

        public String getValue() {
            return orderType;
        }

        public String getTagName(){
            return toString();
        }
    }

    /**
     * Compares str exactly with each ORDER_TYPE label in turn, so "车位使用费" gives PARKING_FEE while
     * "车位" or a label with extra spaces gives NONE. A null str throws NullPointerException at the
     * first equals call.
     */
    public static ORDER_TYPE getOrderTypeByString(String str){
        ORDER_TYPE orderType = ORDER_TYPE.NONE;

        if(str.equals("物业公共服务费")){
            orderType = ORDER_TYPE.PUBLIC_PROPERTY_FEE;
        }else if(str.equals("代收代缴费")){
            orderType = ORDER_TYPE.COLLECT_FEE;
        }else if(str.equals("公共水电费")){
            orderType = ORDER_TYPE.PUBLIC_FEE;
        }else if(str.equals("装修垃圾清运费")){
            orderType = ORDER_TYPE.GARBAGE_FEE;
        }else if(str.equals("装修管理费")){
            orderType = ORDER_TYPE.DECORATION_FEE;
        }else if(str.equals("车位使用费")){
            orderType = ORDER_TYPE.PARKING_FEE;
        }else if(str.equals("个人报修费")) {
            orderType = ORDER_TYPE.INDIVIDUAL_REPAIR;
        }else if(str.equals("慧购商城")) {
            orderType = ORDER_TYPE.HM_MALL;
        }else if(str.equals("社区购")) {
            orderType = ORDER_TYPE.COMMUNITY;
        }else if(str.equals("快递充值")) {
            orderType = ORDER_TYPE.EXPRESS_CHARGE;
        }else if(str.equals("交易返还")) {
            orderType = ORDER_TYPE.TRANSACTIONS_RETURNED;
        }else if(str.equals("优惠购币")) {
            orderType = ORDER_TYPE.DISCOUNT_COIN;
        }

        return orderType;
    }
}
