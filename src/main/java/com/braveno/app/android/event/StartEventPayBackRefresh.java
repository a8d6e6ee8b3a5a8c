/*
 * Event object carrying an int startMove, with STARTMOVE defined as 1.
 */
package com.braveno.app.android.event;

public class StartEventPayBackRefresh {

    public static final int  STARTMOVE =1;
    public int startMove;

    public StartEventPayBackRefresh(int  startMove) {
        this.startMove =startMove;
    }
}
