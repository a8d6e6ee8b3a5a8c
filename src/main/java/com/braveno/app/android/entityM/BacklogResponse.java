package com.braveno.app.android.entityM;

import java.io.Serializable;

public class BacklogResponse {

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
