/*
 * Read-only list of entries, each holding one BigDecimal amount named monery; BigDecimal keeps
 * decimal amounts exact.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class FreightBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private java.math.BigDecimal monery;

        public java.math.BigDecimal getMonery() {
            return monery;
        }
    }
}
