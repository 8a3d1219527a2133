/*
 * Does price arithmetic on numeric strings. Each operand is parsed to a double and converted with
 * BigDecimal.valueOf, which goes through the double's shortest decimal string. The operands are
 * then combined exactly and turned back into a double, so add("0.1", "0.2") returns 0.3 rather
 * than 0.30000000000000004.
 */
package com.syravan.lifeapp.cart.utils;

import java.math.BigDecimal;

/**
 * 计算价格
 */

public class PriceUtils {

    /**
     * 乘法
     */
    public static double multiply(String goodsNum, String SinglePrice) {
        BigDecimal bigDecimal1 = getBigDecimal(getDouble(goodsNum));
        BigDecimal bigDecimal2 = getBigDecimal(getDouble(SinglePrice));
        return bigDecimal1.multiply(bigDecimal2).doubleValue();

    }


    /**
     * 加法
     *
     */
    public static double add(String price1, String price2) {

        BigDecimal bigDecimal1 = getBigDecimal(getDouble(price1));
        BigDecimal bigDecimal2 = getBigDecimal(getDouble(price2));
        return bigDecimal1.add(bigDecimal2).doubleValue();
    }

    /**
     * 减法
     *
     */
    public static double sub(String price1, String price2) {
        BigDecimal bigDecimal1 = getBigDecimal(getDouble(price1));
        BigDecimal bigDecimal2 = getBigDecimal(getDouble(price2));
        return bigDecimal1.subtract(bigDecimal2).doubleValue();
    }

    public static Double getDouble(String num) {
        // Throws NumberFormatException for non-numeric text and NullPointerException for null, and
        // either one propagates out of multiply, add and sub.
        return Double.parseDouble(num);
    }

    public static BigDecimal getBigDecimal(double num) {
        return BigDecimal.valueOf(num);
    }
}
