/*
 * Event object carrying a target SupportFragment and a launch mode.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 跳转
 */
public class StartBrotherEvent4 {
   public SupportFragment targetFragment;
   /**
    * Starts at -1; the constructor leaves it unchanged.
    */
   public int launchMode=-1;


    public StartBrotherEvent4(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
