/*
 * Event object carrying a single string code set at construction.
 */
package com.braveno.app.android.event;

public class StartBrotherEvent10 {
    public String code;

    public StartBrotherEvent10(String code) {
        this.code = code;
    }
}
