/*
 * Rounds decimal strings with BigDecimal, so no binary floating error creeps in; ("2.345", 2)
 * gives "2.35".
 */
package com.velnerio.projectframework.androidutil;

import java.math.BigDecimal;

/**
 * 精确的数值运算
 */
public class ArithmeticUtil {

    /**
     * 四舍五入到 scale 位小数，如 ("3.14159", 2) → "3.14"
     */
    public static String strRound(String value, int scale) {
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }
}
