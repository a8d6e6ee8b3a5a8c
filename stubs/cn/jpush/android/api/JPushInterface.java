// Stand-in for the JPush SDK (a push service, not served and not rebuilt): it delivers no pushes.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
