/*
 * Event object carrying a single Boolean flag named zuolinType.
 */
package com.braveno.app.android.event;

public class StartEventZuolin {

    public Boolean zuolinType;

    public StartEventZuolin(Boolean zuolinType) {
        this.zuolinType = zuolinType;
    }
}
