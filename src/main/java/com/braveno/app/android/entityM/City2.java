package com.braveno.app.android.entityM;

import com.yiguo.adressselectorlib.CityInterface;
import java.util.List;

/** 微商城地址选择器的一项，address 为下级列表 */
public class City2 implements CityInterface {
    private String name;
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
}
