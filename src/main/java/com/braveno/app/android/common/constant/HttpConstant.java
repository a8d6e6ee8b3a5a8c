/*
 * Shared mutable HTTP settings: the current bearer token, the base server URL, and the after-sale
 * status codes with their display names.
 */
package com.braveno.app.android.common.constant;

public class HttpConstant {
    /** 当前登录的 access token，未登录为 null */
    public static String GET_ACCESS_TOKEN;

    /**
     * 服务器地址（主服务器、旧社区服务器、微商城服务器及网页共用），以 / 结尾。
     * 启动时由系统属性 braveno.server 指定，默认本机 8000 端口
     */
    /** 售后单状态，与 afterSaleNameArray 一一对应 */
    public static final String[] afterSaleStatusArray = {"WAIT_AUDIT", "AUDIT_REJECT", "WAIT_CONFIRM_RECEIPT",
            "RECEIPT_REJECT", "WAIT_REFUND", "SUCCESS", "CLOSED"};
    /**
     * Same length and order as the status array, so index i names status i; for example, index 5
     * pairs with SUCCESS.
     */
    public static final String[] afterSaleNameArray = {"等待审核", "审核未通过", "等待卖家收货",
            "卖家拒绝收货", "等待退款", "售后完成", "售后关闭"};

    /**
     * Read once when the class loads. Not final, so it can be reassigned later.
     */
    public static String SERVER_URL = System.getProperty("braveno.server", "http://127.0.0.1:8000/");
}
