/*
 * Carries one group message as a Serializable value: packet id, group id, sender account,
 * timestamp, sequence and raw byte payload. It is filled either by setters after the empty
 * constructor or all at once by the six-argument constructor, and nothing is checked or derived.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;

public class MIMCGroupMessage2 implements Serializable {

    private String packetId;
    private long groupId;
    private String fromAccount;
    private long timestamp;
    private long sequence;
    /**
     * The array is kept and returned by reference, so bytes a caller changes later show through
     * getPayload.
     */
    private byte payload[];

    public MIMCGroupMessage2() {}

    /**
     * Arguments run packetId, groupId, sequence, timestamp, fromAccount, payload, which is not
     * field order. The three longs are easy to swap: passing a timestamp second stores it as
     * groupId.
     */
    public MIMCGroupMessage2(String packetId, long groupId, long sequence, long timestamp, String fromAccount, byte[] payload) {
        this.packetId = packetId;
        this.groupId = groupId;
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.fromAccount = fromAccount;
        this.payload = payload;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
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
