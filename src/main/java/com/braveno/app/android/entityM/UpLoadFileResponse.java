/*
 * Holds a read-only list of pic strings, null when the data has none.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class UpLoadFileResponse {
    private List<String> pic;

    public List<String> getPic() {
        return pic;
    }
}
