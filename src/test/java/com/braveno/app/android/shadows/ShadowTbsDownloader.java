package com.braveno.app.android.shadows;

import android.content.Context;

import com.tencent.smtt.sdk.TbsDownloader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * There is no X5 core here to fetch (the start and each X5 web view ask). The fetch runs on the
 * SDK's own thread, which outlives each test: Robolectric's reset between tests drops that
 * thread's pending preference write, so it waits forever holding the SDK's config lock, and the
 * next test's start then waits for that lock.
 */
@Implements(TbsDownloader.class)
public class ShadowTbsDownloader {
    @Implementation
    protected static boolean needDownload(Context context, boolean a, boolean b, boolean c,
                                          TbsDownloader.TbsDownloaderCallback callback) {
        return false;
    }
}
