// Stand-in for the adressselectorlib address picker (jitpack only, not served): an item of the
// list was picked on tab tabPosition.
package com.yiguo.adressselectorlib;

public interface OnItemClickListener {
    void itemClick(AddressSelector addressSelector, CityInterface city, int tabPosition);
}
