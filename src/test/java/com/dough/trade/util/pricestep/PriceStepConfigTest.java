/*
 * Checks the default equity option price grid. Steps are 0.01 below 3.00 and 0.05 from 3.00 up,
 * off-grid prices round onto the grid, spreads step by 0.01 and may go below zero, and a step
 * count moves several steps at once.
 */
package com.dough.trade.util.pricestep;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PriceStepConfigTest {
    private final PriceStepConfig options = PriceStepConfigUtil.EQUITY_OPTIONS_DEFAULT;

    @Test
    void stepsChangeSizeAtTheThresholdAndLandOnTheGrid() {
        assertEquals(3.00, options.increment(2.99, false, 1));
        // At exactly 3.00 a step up uses 0.05, while a step down moves into the 0.01 range below.
        assertEquals(3.05, options.increment(3.00, false, 1));
        assertEquals(2.99, options.decrement(3.00, false, 1));
        assertEquals(3.00, options.decrement(3.02, false, 1));
        // An off-grid price moves up to the next grid line, so 1.234 goes to 1.24 rather than
        // 1.244.
        assertEquals(1.24, options.increment(1.234, false, 1));
        // Ten steps cross the threshold: five of 0.01 reach 3.00, then five of 0.05 reach 3.25.
        assertEquals(3.25, options.increment(2.95, false, 10));
    }

    @Test
    void spreadsStepByTheComplexStepAndMayGoBelowZero() {
        assertEquals(3.01, options.increment(3.00, true, 1));
        assertEquals(-0.01, options.decrement(0, true, 1));
        // A single order stops at zero, while the spread above goes to -0.01.
        assertEquals(0, options.decrement(0, false, 1));
        // NaN is treated as zero, so one step up gives 0.01.
        assertEquals(0.01, options.increment(Double.NaN, false, 1));
        assertEquals(3.05, options.round(3.04, false));
    }
}
