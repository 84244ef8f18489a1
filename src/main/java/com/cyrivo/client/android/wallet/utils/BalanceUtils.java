package com.cyrivo.client.android.wallet.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Conversions between integer chain amounts (wei, token units) and the decimal amounts shown.
 */
public class BalanceUtils {

    private static final int ETHER_DECIMALS = 18;
    private static final int GWEI_DECIMALS = 9;
    /** Fraction digits of a shown balance. */
    private static final int SHOW_SCALE = 4;

    /** "0x1a" or "1a" to 26; null or empty gives zero. */
    public static BigInteger hexToDecimal(String hex) {
        if (hex == null || hex.isEmpty() || "0x".equalsIgnoreCase(hex)) {
            return BigInteger.ZERO;
        }
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        return new BigInteger(hex, 16);
    }

    /** A raw integer amount with the given decimals, shown with four fraction digits. */
    public static String getScaledValue(String value, int decimals, RoundingMode roundingMode) {
        if (value == null || value.isEmpty()) {
            return BigDecimal.ZERO.setScale(SHOW_SCALE).toPlainString();
        }
        return new BigDecimal(value).movePointLeft(decimals).setScale(SHOW_SCALE, roundingMode).toPlainString();
    }

    public static String weiToEth(BigInteger wei, int scale) {
        return new BigDecimal(wei).movePointLeft(ETHER_DECIMALS).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String weiToGwei(BigInteger wei) {
        return new BigDecimal(wei).movePointLeft(GWEI_DECIMALS).stripTrailingZeros().toPlainString();
    }

    public static BigInteger gweiToWei(BigDecimal gwei) {
        return gwei.movePointRight(GWEI_DECIMALS).toBigInteger();
    }

    /** A decimal amount such as "1.5" in integer units of a coin with the given decimals. */
    public static BigInteger tokenToUnits(String amount, int decimals) {
        return new BigDecimal(amount).movePointRight(decimals).toBigInteger();
    }
}
