/*
 * Application class that hands Tinker SampleApplicationLike as the delegate holding app logic and
 * TinkerLoader as the class that loads patches.
 */
package com.braveno.app.android.application;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SampleApplication extends TinkerApplication {
    
    public SampleApplication() {
        // 以 SampleApplicationLike 作为 Application 代理，由 TinkerLoader 加载补丁
        super(7, "com.braveno.app.android.application.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
