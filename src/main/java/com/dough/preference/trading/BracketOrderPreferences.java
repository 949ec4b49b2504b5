/*
 * Keeps a bracket's profit and loss percents in two sets, one for options and one for underlyings,
 * chosen by whether an asset type is option-like. The getters take an asset type while setPercents
 * takes a flag, so callers must map types to the flag the same way. Values start at the defaults,
 * with a good-till-canceled time in force.
 */
package com.dough.preference.trading;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.TimeInForce;

import tasty.common.Percent;

/**
 * The user's bracket defaults: profit target and stop loss percents for underlyings (shares,
 * futures) and for options, and the closing orders' time in force.
 */
public class BracketOrderPreferences {
    public static final Percent DEFAULT_UNDERLYING_PROFIT = Percent.fromPercent(10);
    public static final Percent DEFAULT_UNDERLYING_LOSS = Percent.fromPercent(5);
    public static final Percent DEFAULT_OPTION_PROFIT = Percent.fromPercent(50);
    public static final Percent DEFAULT_OPTION_LOSS = Percent.fromPercent(50);

    private Percent underlyingProfit = DEFAULT_UNDERLYING_PROFIT;
    private Percent underlyingLoss = DEFAULT_UNDERLYING_LOSS;
    private Percent optionProfit = DEFAULT_OPTION_PROFIT;
    private Percent optionLoss = DEFAULT_OPTION_LOSS;
    private TimeInForce timeInForce = TimeInForce.GTC;

    /**
     * Every asset type that is not option-like reads the underlying percents.
     */
    public Percent getProfitPercent(AssetType assetType) {
        return assetType.isOptionLike() ? optionProfit : underlyingProfit;
    }

    public Percent getLossPercent(AssetType assetType) {
        return assetType.isOptionLike() ? optionLoss : underlyingLoss;
    }

    /** Sets the profit target and stop loss percents of options, or of underlyings. */
    public void setPercents(boolean options, Percent profit, Percent loss) {
        // Both percents of one set are replaced together, and the other set is untouched. Values
        // are stored as given, without checks.
        if (options) {
            optionProfit = profit;
            optionLoss = loss;
        } else {
            underlyingProfit = profit;
            underlyingLoss = loss;
        }
    }

    public TimeInForce getTimeInForce() {
        return timeInForce;
    }

    public void setTimeInForce(TimeInForce timeInForce) {
        this.timeInForce = timeInForce;
    }
}
