// Stand-in for codbking's date-picker dialog (jitpack only, not served): a spinner changed.
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
