/*
 * Tree node like City but also carrying a region code. getCityName and getCityCode return the name
 * and code that the CityInterface2 contract asks for, and getAddress gives the child nodes. Unlike
 * City, it is not Serializable.
 */
package com.braveno.app.android.entityM;

import com.braveno.app.android.view.CityInterface2;
import java.util.List;

/** 微商城地址选择器（AddressSelector2）的一项，address 为下级列表；读自 assets/city_code.json */
public class City2 implements CityInterface2 {
    private String name;
    private String code;
    private List<City2> address;

    public String getName() {
        return name;
    }

    public List<City2> getAddress() {
        return address;
    }

    @Override
    public String getCityName() {
        return name;
    }

    @Override
    public String getCityCode() {
        return code;
    }
}
