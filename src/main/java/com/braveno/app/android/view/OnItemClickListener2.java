/*
 * Callback for a city pick from an AddressSelector2, with an item type.
 */
package com.braveno.app.android.view;

public interface OnItemClickListener2 {
    void itemClick(AddressSelector2 addressSelector, CityInterface2 city2, int itemType);
}
