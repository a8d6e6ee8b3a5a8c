// Stand-in for Xiaomi's MIMC SDK (an IM service, not served and not rebuilt): users exist only in
// this process, and messages go between users logged in here (see MIMCUser).
package com.xiaomi.mimc;

import android.content.Context;

public class MIMCClient {
    public static void initialize(Context context) {
    }

    public static MIMCUser newUser(String appAccount) {
        return new MIMCUser(appAccount);
    }
}
