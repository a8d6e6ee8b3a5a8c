/*
 * Event object carrying the SupportFragment that a receiver is meant to open.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEvent11 {
    public SupportFragment targetFragment;

    public StartBrotherEvent11(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
