/*
 * Wraps a data list of DataBean entries, each a read-only nick name and avatar URL.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class CustomerInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String nickName;
        private String avatarURL;

        public String getNickName() {
            return nickName;
        }

        public String getAvatarURL() {
            return avatarURL;
        }
    }
}
