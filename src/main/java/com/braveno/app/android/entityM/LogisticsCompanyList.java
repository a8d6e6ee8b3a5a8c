/*
 * Carries a logistics company's name and code; the selector interface sees only the name, so the
 * code must be read separately.
 */
package com.braveno.app.android.entityM;

import com.yiguo.adressselectorlib.CityInterface;

/** 物流公司，在选择器中按公司名显示 */
public class LogisticsCompanyList implements CityInterface {
    private String companyName;
    private String companyCode;

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    @Override
    public String getCityName() {
        return companyName;
    }
}
