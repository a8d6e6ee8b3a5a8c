// Stand-in for codbking's date-picker dialog (jitpack only, not served): OK was pressed.
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
