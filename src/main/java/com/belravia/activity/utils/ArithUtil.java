/*
 * Subtracts two doubles through BigDecimals built from their shortest decimal strings, so binary
 * rounding noise is not carried into the result.
 */
package com.belravia.activity.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class ArithUtil {

    /**
     * 减法，如 0.3 - 0.1 得 0.2（而不是 0.19999999999999998）
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
}
