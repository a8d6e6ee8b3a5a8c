package com.braveno.app.android.shadows;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's host has no native library folder for SoLoader to scan (Fresco calls it at
 * start): SoLoader runs in its own test mode, which loads libraries through System.loadLibrary.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
