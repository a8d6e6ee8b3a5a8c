/*
 * Wraps one ArrayList of strings named sns, which is null until filled.
 */
package com.braveno.app.android.entityM;

import java.util.ArrayList;

public class MicroResponse {
    private ArrayList<String> sns;

    public ArrayList<String> getSns() {
        return sns;
    }
}
