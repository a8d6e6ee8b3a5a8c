/*
 * Declares no data: the outer class and its nested ChargeDetailsBean have no fields or methods.
 */
package com.braveno.app.android.entityM;

public class BillDetailsBean {

    public static class ChargeDetailsBean {
    }
}
