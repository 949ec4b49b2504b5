/*
 * Checks the option pricing function against an at-the-money value and against put-call parity
 * without interest.
 */
package com.dough.pop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.trade.model.OptionType;

import org.junit.jupiter.api.Test;

class PositionEntryPopCalculatorTest {

    @Test
    void pricesOptionsWithBlackScholes() {
        // At the money, a year out, 20% volatility, no interest: 7.9656 for the call and the put.
        assertEquals(7.9656, PositionEntryPopCalculator.optionPrice(OptionType.CALL, 100, 100, 1, 0.2), 1e-4);
        // The put equals the call because, with strike equal to price and no interest, parity
        // makes call minus put zero.
        assertEquals(7.9656, PositionEntryPopCalculator.optionPrice(OptionType.PUT, 100, 100, 1, 0.2), 1e-4);
        // Put-call parity without interest: call - put = price - strike.
        double call = PositionEntryPopCalculator.optionPrice(OptionType.CALL, 110, 100, 0.5, 0.3);
        double put = PositionEntryPopCalculator.optionPrice(OptionType.PUT, 110, 100, 0.5, 0.3);
        // Volatility and time cancel out of the difference, so only 110 minus 100 remains.
        assertEquals(10, call - put, 1e-6);
    }
}
