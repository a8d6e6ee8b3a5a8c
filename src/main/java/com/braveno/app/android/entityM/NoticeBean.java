/*
 * One notice with a boolean flag, a title, content, a creation date, an image URL and a publish
 * time; every field except publishTime has a setter, so publishTime can be read but not changed
 * from outside.
 */
package com.braveno.app.android.entityM;

public class NoticeBean {
    /**
     * A primitive boolean, so a value that is never set reads as false; its getter is named
     * getNotice rather than isNotice.
     */
    private boolean notice;
    private String title;
    private String content;
    private String createdDate;
    private String imageUrl;
    private String publishTime;

    public boolean getNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
