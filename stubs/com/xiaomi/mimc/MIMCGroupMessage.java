// Stand-in for Xiaomi's MIMC SDK (an IM service, not served): a group message; the app also uses
// it as its chat row.
package com.xiaomi.mimc;

public class MIMCGroupMessage {
    private long groupId;
    private String fromAccount;
    private byte[] payload;
    private long timestamp;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
