/*
 * One page of notice entries with a next-page flag; each entry holds a title, an abstract, an id,
 * full content, a content type, counts, a picture URL, a publish time and a creation date, all
 * exposed only through getters.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class NoticeListBeanResponse {
    private List<ListBean> list;
    private boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    /**
     * Serializable so an entry can be handed on whole; no serialVersionUID is declared, so
     * changing its members changes the derived id.
     */
    public static class ListBean implements Serializable {
        private String title;
        private String contentAbstract;
        private int id;
        private String content;
        private String contentType;
        /**
         * likeCount is an int but viewCount is a string, so the two counts need different handling
         * when they are shown or compared.
         */
        private int likeCount;
        private String viewCount;
        private String pictureUrl;
        private String publishTime;
        private String createdDate;

        public String getTitle() {
            return title;
        }

        public String getContentAbstract() {
            return contentAbstract;
        }

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getContentType() {
            return contentType;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public String getViewCount() {
            return viewCount;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getCreatedDate() {
            return createdDate;
        }
    }
}
