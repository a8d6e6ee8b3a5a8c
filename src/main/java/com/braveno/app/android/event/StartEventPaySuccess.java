/*
 * Event object carrying an int startMove and a list of order id strings.
 */
package com.braveno.app.android.event;

import java.util.ArrayList;

public class StartEventPaySuccess {
    public int startMove;
    public ArrayList<String> orderId;
    public StartEventPaySuccess(int startMove,ArrayList<String> orderId) {
        this.startMove = startMove;
        this.orderId=orderId;
    }
}
