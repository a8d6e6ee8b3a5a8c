// Stand-in for Xiaomi's MIMC SDK (an IM service, not served): what a MIMCUser hears, on the main
// thread.
package com.xiaomi.mimc;

import java.util.List;

public interface MIMCMessageHandler {
    /** Messages sent to this user. */
    void handleMessage(List<MIMCMessage> packets);

    /** A message of this user reached the service; carries its packet id and time. */
    void handleServerAck(MIMCServerAck serverAck);

    /** A message of this user found no logged-in recipient and was dropped. */
    void handleSendMessageTimeout(MIMCMessage message);
}
