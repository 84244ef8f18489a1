package com.cyrivo.client.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

/** Amount arithmetic as the transfer, withdraw, OTC and trade screens use it. */
public class DecimalMathTest {

    @Test
    public void amountsAreCutDownToTheScaleAndShownWithoutExponent() {
        // TransferActivity: what the receiver gets, amount * (1 - internal fee rate), 6 places.
        assertEquals("2.219999", DecimalMath.multiplyToPlain("2.222222", DecimalMath.subtractToPlain("1", "0.001", 6), 6));
        // WithdrawalCodeActivity: amount less the fee never rounds up.
        assertEquals("0.000099", DecimalMath.subtractToPlain("0.0001999", "0.0001", 6));
        assertEquals("0.00000001", DecimalMath.divideToPlain("1", "100000000", 8));
        assertEquals("0.33", DecimalMath.divideToPlain("1", "3", 2));
    }

    @Test
    public void limitsRoundAsTheCallerAsksAndComparisonsAreStrict() {
        // OTC: the minimum amount for a money limit rounds up, the available amount down.
        assertEquals("0.34", DecimalMath.divideWithRounding("1", "3", 2, BigDecimal.ROUND_UP));
        assertEquals("1.2345", DecimalMath.setScale2("1.23456789", 4, BigDecimal.ROUND_DOWN));
        assertEquals("2.00", DecimalMath.setScale2("2", 2, BigDecimal.ROUND_DOWN));
        // Trade: the price step of an accuracy.
        assertEquals(new BigDecimal("0.01"), DecimalMath.getPowerOfTen(2));
        assertEquals(BigDecimal.ONE, DecimalMath.getPowerOfTen(0));
        // Balance checks: 1.0 is not more than 1, 1.0000001 is.
        assertFalse(DecimalMath.isGreaterThan("1.0", "1"));
        assertTrue(DecimalMath.isGreaterThan("1.0000001", "1"));
    }
}
