/*
 * Formats a money amount with the yuan sign, truncating it to two decimals; null gives the bare
 * sign.
 */
package com.braveno.app.android.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * describe: 参数转化的值
 */

public class BigDecimalUtils {
    /**
     * 金额格式化，带人民币符号
     *
     * @return
     */
    public static String wipeBigDecimalZero(BigDecimal bigDecimal) {
        if(bigDecimal == null){
            return  "￥";
        }
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
        // The default NumberFormat groups digits and drops trailing zeros, so 1234.509 prints as
        // ￥1,234.5 in an English locale.
        return "￥"+NumberFormat.getInstance().format(bigDecimal);
    }


}
