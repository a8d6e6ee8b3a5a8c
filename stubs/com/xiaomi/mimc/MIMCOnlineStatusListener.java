// Stand-in for Xiaomi's MIMC SDK (an IM service, not served): login and logout of a MIMCUser, on
// the main thread.
package com.xiaomi.mimc;

public interface MIMCOnlineStatusListener {
    void statusChange(boolean online);
}
