/*
 * Pairs an int type, which is 0 by default, with a content string. Both are read-only.
 */
package com.braveno.app.android.entityM;

public class ScannerBean {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
