// Stand-in for the app's copy of the wuhenzhizao sku selector (not served): one key/value pair of
// a SKU, e.g. 颜色/红色 (Gson-mapped).
package com.wuhenzhizao.bean;

public class SkuAttribute {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
