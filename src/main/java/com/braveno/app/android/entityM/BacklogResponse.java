/*
 * One page of pending items: a list of entries plus a flag telling whether another page follows.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class BacklogResponse {
    private List<ListBean> list;
    /**
     * False by default, so unless it is filled in it reads as no further page.
     */
    private boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    /**
     * Serializable, unlike the outer page class, so a single entry can be written with Java
     * serialization on its own.
     */
    public static class ListBean implements Serializable {
        private String pendingId;
        private String title;
        private String content;
        private String createdDate;
        private String referenceId;

        public String getPendingId() {
            return pendingId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getReferenceId() {
            return referenceId;
        }
    }
}
