/*
 * Event object with no fields; its type alone is the message.
 */
package com.braveno.app.android.event;

public class StartEventDeletedefault {

    public StartEventDeletedefault() {
    }
}
