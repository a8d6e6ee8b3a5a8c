// Stand-in for Xiaomi's MIMC SDK (an IM service, not served and not rebuilt).
package com.xiaomi.mimc;

import android.content.Context;

public class MIMCClient {
    public static void initialize(Context context) {
    }
}
