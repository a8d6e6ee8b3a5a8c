/*
 * Generic response wrapper with status, message, total and an untyped data value that callers must
 * cast or convert themselves.
 */
package com.braveno.app.android.entity;

public class UniversalData {
    private int status;
    private Object data;
    private String message;
    private int total;

    public int getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getTotal() {
        return total;
    }
}
