/*
 * Holds one recharge option: its id, the amount paid as a double, and the base and bonus coin
 * amounts as strings. It is filled either from a JSON object or through the no-arg constructor and
 * setters.
 */
package com.braveno.app.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class HMChongZhiBean {
    private String rechargeHmcoinAmount;
    private String giftHmcoinAmount;
    private double rechargeAmount;
    private String id;

    /**
     * Leaves the strings null and the amount at 0.0. Only the base coin amount and the paid amount
     * have setters, so id and the bonus amount stay null on this path.
     */
    public HMChongZhiBean() {
    }

    /** 由充值项目列表接口返回的 JSON 对象构造 */
    public HMChongZhiBean(JSONObject json) throws JSONException {
        // Each get call throws JSONException when its key is missing or rechargeAmount cannot be
        // read as a double, so the caller never receives a half-filled bean.
        id = json.getString("id");
        rechargeAmount = json.getDouble("rechargeAmount");
        rechargeHmcoinAmount = json.getString("rechargeHmcoinAmount");
        giftHmcoinAmount = json.getString("giftHmcoinAmount");
    }

    public String getRechargeHmcoinAmount() {
        return rechargeHmcoinAmount;
    }

    public void setRechargeHmcoinAmount(String rechargeHmcoinAmount) {
        this.rechargeHmcoinAmount = rechargeHmcoinAmount;
    }

    public String getGiftHmcoinAmount() {
        return giftHmcoinAmount;
    }

    public double getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(double rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getId() {
        return id;
    }
}
