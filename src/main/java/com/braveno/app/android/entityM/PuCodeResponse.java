/*
 * Wraps one InfoBean whose code string is read through getInfo().getCode(). getInfo() is null if
 * the nested object was absent.
 */
package com.braveno.app.android.entityM;

public class PuCodeResponse {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
