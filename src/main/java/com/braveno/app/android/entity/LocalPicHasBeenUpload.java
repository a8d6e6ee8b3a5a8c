/*
 * Persisted by LocalPicHasBeenUploadDao, which stores id, selectImgPath and selectImgId in that
 * column order and writes the generated row id back through setId.
 */
package com.braveno.app.android.entity;

/** 已上传图片的本地路径与服务器 id 的对应记录 */
public class LocalPicHasBeenUpload {
    private String selectImgId;
    private Long id;
    private String selectImgPath;

    /**
     * Arguments come in the order id, path, image id, which is the order the DAO reads its cursor
     * columns. Swapping the two strings would store each one in the other's column.
     */
    public LocalPicHasBeenUpload(Long id, String selectImgPath, String selectImgId) {
        this.id = id;
        this.selectImgPath = selectImgPath;
        this.selectImgId = selectImgId;
    }

    public String getSelectImgId() {
        return selectImgId;
    }

    public void setSelectImgId(String selectImgId) {
        this.selectImgId = selectImgId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSelectImgPath() {
        return selectImgPath;
    }

    public void setSelectImgPath(String selectImgPath) {
        this.selectImgPath = selectImgPath;
    }
}
