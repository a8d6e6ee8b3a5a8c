// Stand-in for the adressselectorlib address picker (jitpack only, not served): an item the
// AddressSelector lists.
package com.yiguo.adressselectorlib;

public interface CityInterface {
    String getCityName();
}
