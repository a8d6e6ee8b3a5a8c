/*
 * Implements the selector library's CityInterface by returning its own name from getCityName, the
 * same value getName gives. Serializable, so nodes can be written with Java serialization.
 */
package com.braveno.app.android.entityM;

import com.yiguo.adressselectorlib.CityInterface;
import java.io.Serializable;
import java.util.List;

/** 省市区选择器的一项，address 为下级列表 */
public class City implements Serializable, CityInterface {
    private String name;
    private List<City> address;

    public String getName() {
        return name;
    }

    public List<City> getAddress() {
        return address;
    }

    @Override
    public String getCityName() {
        return name;
    }
}
