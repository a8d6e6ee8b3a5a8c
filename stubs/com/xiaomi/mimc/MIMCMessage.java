// Stand-in for Xiaomi's MIMC SDK (an IM service, not served): a one-to-one message.
package com.xiaomi.mimc;

public class MIMCMessage {
    private String packetId;
    private String fromAccount;
    private String toAccount;
    private byte[] payload;
    private long timestamp;

    public String getPacketId() {
        return packetId;
    }

    void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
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

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
