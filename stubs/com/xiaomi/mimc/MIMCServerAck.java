// Stand-in for Xiaomi's MIMC SDK (an IM service, not served): the service took a sent message.
package com.xiaomi.mimc;

public class MIMCServerAck {
    private final String packetId;
    private final long timestamp;

    MIMCServerAck(String packetId, long timestamp) {
        this.packetId = packetId;
        this.timestamp = timestamp;
    }

    public String getPacketId() {
        return packetId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
