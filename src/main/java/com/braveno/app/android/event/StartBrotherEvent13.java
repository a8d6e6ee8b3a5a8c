/*
 * Event object carrying a target SupportFragment, a launch mode and a back-button flag.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEvent13 {
    public SupportFragment targetFragment;
    /**
     * Starts at -1; neither constructor sets it, so a sender assigns it directly.
     */
    public int launchMode = -1;
    /**
     * Stays false unless the two-argument constructor is used.
     */
    public Boolean backBtn = false;


    public StartBrotherEvent13(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }

    public StartBrotherEvent13(SupportFragment targetFragment, Boolean backBtn) {
        this.targetFragment = targetFragment;
        this.backBtn = backBtn;
    }
}
