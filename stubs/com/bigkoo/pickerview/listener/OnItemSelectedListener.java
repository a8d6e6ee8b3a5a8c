// Stand-in for Android-PickerView 2.x/3.x (not served): an item index was chosen.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
