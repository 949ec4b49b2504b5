/*
 * Turns an underlying quote and one expiration into a range of one standard deviation around the
 * last price. The days left come from an injected clock, so the same inputs and the same clock
 * reading always give the same range.
 */
package com.dough.ui.orderEntry.manager;

import com.dough.math.util.DistributionHelper;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.Quote;
import com.dough.trade.model.QuotePriceRange;
import com.dough.util.WrappedRequestState;

import java.util.function.LongSupplier;

/** Works out the expected price range of an underlying up to an expiration. */
public class QuotePriceRangeState {

    private final LongSupplier currentTime;

    /** The clock gives the current time in ms, such as System::currentTimeMillis. */
    public QuotePriceRangeState(LongSupplier currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * The last price plus and minus one standard deviation: the last price times the
     * expiration's implied volatility times the square root of the year's share left. For example a
     * last of 100, a volatility of 0.2 and 73 days give 91.06 to 108.94. An error without a last
     * price or a volatility.
     */
    public WrappedRequestState<QuotePriceRange> calculateRange(Quote underlyingQuote, OptionExpiration expiration) {
        // A null quote is handled like a missing last price and gives the error result.
        double last = null == underlyingQuote ? Double.NaN : underlyingQuote.getLast();
        double volatility = expiration.getImpliedVolatility();
        if (Double.isNaN(last) || Double.isNaN(volatility)) {
            return WrappedRequestState.wrappedError("No price or volatility for the expected range");
        }
        // Days are clamped at zero, so a past expiration gives a zero move and a range from last
        // to last.
        int days = Math.max(0, expiration.getDaysToExpiration(currentTime.getAsLong()));
        double move = last * volatility * Math.sqrt(days / DistributionHelper.DAYS_PER_YEAR);
        return WrappedRequestState.wrappedSuccess(new QuotePriceRange(last - move, last + move));
    }
}
