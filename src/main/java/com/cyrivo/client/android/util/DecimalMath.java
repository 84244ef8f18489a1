package com.cyrivo.client.android.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on the number strings the server sends. Results are plain strings (no
 * exponent) at the given scale; unless a rounding mode is passed, extra digits are cut off
 * (ROUND_DOWN), so a shown amount never exceeds the exact one.
 */
public class DecimalMath {

    private DecimalMath() {
    }

    public static String multiplyToPlain(String a, String b, int scale) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(scale, BigDecimal.ROUND_DOWN).toPlainString();
    }

    public static String divideToPlain(String a, String b, int scale) {
        return divideWithRounding(a, b, scale, BigDecimal.ROUND_DOWN);
    }

    /**
     * a / b at scale with the given BigDecimal rounding mode (e.g. ROUND_UP for minimum limits).
     */
    public static String divideWithRounding(String a, String b, int scale, int roundingMode) {
        return new BigDecimal(a).divide(new BigDecimal(b), scale, roundingMode).toPlainString();
    }

    public static String subtractToPlain(String a, String b, int scale) {
        return new BigDecimal(a).subtract(new BigDecimal(b)).setScale(scale, BigDecimal.ROUND_DOWN).toPlainString();
    }

    /**
     * value at scale with the given BigDecimal rounding mode.
     */
    public static String setScale2(String value, int scale, int roundingMode) {
        return new BigDecimal(value).setScale(scale, roundingMode).toPlainString();
    }

    /**
     * True when a is strictly greater than b; equal values are not.
     */
    public static boolean isGreaterThan(String a, String b) {
        return new BigDecimal(a).compareTo(new BigDecimal(b)) > 0;
    }

    /**
     * The step of the last decimal place at the given accuracy: 2 gives 0.01, 0 gives 1.
     */
    public static BigDecimal getPowerOfTen(int accuracy) {
        return BigDecimal.ONE.movePointLeft(accuracy);
    }
}
