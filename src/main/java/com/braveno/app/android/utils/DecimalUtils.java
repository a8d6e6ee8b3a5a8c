/*
 * Arithmetic on Double values done through BigDecimal built from their decimal strings, with the
 * result returned as a double, plus helpers that format amounts to exactly two decimals.
 */
package com.braveno.app.android.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalUtils {

        /**
         * 提供精确的加法运算。
         *
         * @param v1 被加数
         * @param v2 加数
         * @return 两个参数的和
         */
        public static Double DecimalAdd(Double v1, Double v2) {
            // Building from toString keeps the shortest decimal form, so 0.1 + 0.2 returns 0.3
            // rather than 0.30000000000000004. A null argument throws NullPointerException.
            BigDecimal b1 = new BigDecimal(v1.toString());
            BigDecimal b2 = new BigDecimal(v2.toString());
            return b1.add(b2).doubleValue();
        }



        // 提供（相对）精确的减法运算
        public static Double DecimalReduce(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.subtract(b2).doubleValue();
    }

    // 提供（相对）精确的减法运算
    public static Double DecimalReduce(Double v1, int v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        // The int goes through String.valueOf, so it is represented exactly before subtracting.
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        return b1.subtract(b2).doubleValue();
    }

    // 提供（相对）精确的乘法运算
        public static Double DecimalMultiplication(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.multiply(b2).doubleValue();
    }

    // 提供（相对）精确的乘法运算
    public static Double DecimalMultiplication(Double v1,int v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        return b1.multiply(b2).doubleValue();
    }

    //0.00元
    public static String monthMoney(String maintainAmount) {
        // Null or empty input counts as zero and prints "0.00"; non-numeric text makes BigDecimal
        // throw NumberFormatException.
        if(TextUtils.isEmpty(maintainAmount)){
            maintainAmount = "0.00";
        }
        BigDecimal bd = new BigDecimal(maintainAmount);
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        return df.format(bd);
    }

    //0.00元
    public static String monthMoney(double maintainAmount) {
        if(maintainAmount == 0){
            maintainAmount = 0;
        }
        // new BigDecimal(double) keeps the exact binary value, and DecimalFormat rounds half-even.
        // For example, 2.675 is stored slightly below that value and prints "2.67".
        BigDecimal bd = new BigDecimal(maintainAmount);
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        return df.format(bd);
    }

    /**
     * 标准化数字 两位小数点
     * @param localOrder
     * @return #0.00 两位小数点
     */
    public static String twoDecimalPlaces(BigDecimal localOrder) {
       if(localOrder == null){
           return "0.00";
       }
        // Null prints "0.00". Otherwise there is always at least one integer digit and exactly two
        // decimals, rounded half-even, so 1.005 gives "1.00".
        DecimalFormat df = new DecimalFormat("#0.00");//格式化小数
        return df.format(localOrder);
    }


}
