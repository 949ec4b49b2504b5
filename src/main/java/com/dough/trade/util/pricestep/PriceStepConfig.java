/*
 * Puts prices on a product's tick grid. step picks the increment for a price and a direction,
 * increment and decrement walk the given number of steps one at a time, and round snaps to the
 * nearest grid price. Every result passes through clean. Instances hold only final fields.
 */
package com.dough.trade.util.pricestep;

import com.dough.trade.model.OrderEntry;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The price grid of a product: a small step below a threshold price and a large one from it on,
 * and one step for complex (multi-leg) orders. Equity options, for example, step by 0.01 below
 * 3.00 and by 0.05 from 3.00.
 */
public class PriceStepConfig {
    /**
     * Prices at or above it use largeStep when stepping up or rounding; when stepping down, only
     * prices strictly above it do.
     */
    private final double threshold;
    private final double smallStep;
    private final double largeStep;
    private final double complexStep;

    public PriceStepConfig(double threshold, double smallStep, double largeStep, double complexStep) {
        this.threshold = threshold;
        this.smallStep = smallStep;
        this.largeStep = largeStep;
        this.complexStep = complexStep;
    }

    /** One step at every price. */
    public static PriceStepConfig flat(double step) {
        // An infinite threshold keeps every finite price below it, and the three steps are equal
        // anyway.
        return new PriceStepConfig(Double.POSITIVE_INFINITY, step, step, step);
    }

    /** Orders of more than one leg are complex. */
    public static boolean isComplexOrder(OrderEntry orderEntry) {
        return null != orderEntry && orderEntry.getLegs().size() > 1;
    }

    /** The step above the price when going up, below it when going down. */
    private double step(double price, boolean complexOrder, boolean up) {
        if (complexOrder) {
            return complexStep;
        }
        // The direction decides at the threshold itself: on the equity option grid, 3.00 steps up
        // by 0.05 but steps down by 0.01, to 2.99.
        return (up ? price >= threshold : price > threshold) ? largeStep : smallStep;
    }

    /**
     * The price moved up by the number of steps, each onto the grid: 1.234 goes to 1.24, 2.99 to
     * 3.00 and 3.00 to 3.05. An unset (NaN) price counts as 0.
     */
    public double increment(double price, boolean complexOrder, int multiple) {
        // A multiple of 0 or less returns the price unchanged, except that NaN returns 0.
        double next = Double.isNaN(price) ? 0 : price;
        for (int i = 0; i < multiple; i++) {
            double step = step(next, complexOrder, true);
            // Floors to the grid first, then adds a step. The 1e-9 keeps on-grid prices from
            // flooring one step short: 0.3 / 0.1 is 2.9999999999999996, which floors to 2 and
            // would give 0.3 again; with it the floor is 3 and the result 0.4.
            next = clean(Math.floor(next / step + 1e-9) * step + step);
        }
        return next;
    }

    /** The price moved down by the number of steps; a single order's price stops at 0. */
    public double decrement(double price, boolean complexOrder, int multiple) {
        double next = Double.isNaN(price) ? 0 : price;
        for (int i = 0; i < multiple; i++) {
            double step = step(next, complexOrder, false);
            // Ceils to the grid, then subtracts a step: 1.234 gives ceil(123.4) = 124, then 1.24 -
            // 0.01 = 1.23.
            next = clean(Math.ceil(next / step - 1e-9) * step - step);
        }
        // Complex orders may end below 0; single ones are clamped.
        return complexOrder ? next : Math.max(0, next);
    }

    /** The nearest price on the grid. */
    public double round(double price, boolean complexOrder) {
        double step = step(price, complexOrder, true);
        // Uses the upward step, so 3.02 on the equity option grid has step 0.05 and rounds to
        // 3.00, while 2.994 uses 0.01 and gives 2.99.
        return clean(Math.round(price / step) * step);
    }

    /** Drops the binary noise of the arithmetic: 1.2000000000000002 gives 1.2. */
    public static double clean(double price) {
        // Rounds to scale 8 with HALF_UP. NaN and infinities pass through, because
        // BigDecimal.valueOf throws NumberFormatException for them.
        return Double.isFinite(price) ? BigDecimal.valueOf(price).setScale(8, RoundingMode.HALF_UP).doubleValue() : price;
    }
}
