/*
 * Holds a single fileId string, read through its getter, with no setter.
 */
package com.braveno.app.android.entityM;

public class UpLoadImageBean {
    private String fileId;

    public String getFileId() {
        return fileId;
    }
}
