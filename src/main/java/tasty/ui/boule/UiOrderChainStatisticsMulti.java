/*
 * Holds the duration cell field of an order chain's statistics row. It reads the chain's duration
 * in milliseconds and formats it in the single largest whole unit.
 */
package tasty.ui.boule;

import com.dough.tw.orderchain.OrderChain;

import java.util.concurrent.TimeUnit;

/**
 * The cell fields of an order chain's statistics.
 */
public final class UiOrderChainStatisticsMulti {
    /** The chain's duration in whole days ("3d"), else hours ("5h"), else minutes ("20m"). */
    public static final UiBouleBaseField<Long, OrderChain> DURATION =
            new UiBouleBaseField<>(OrderChain::getDuration, UiOrderChainStatisticsMulti::formatDuration);

    private UiOrderChainStatisticsMulti() {
    }

    private static String formatDuration(long millis) {
        // Each unit truncates, so 47 hours (169,200,000 ms) gives "1d". 90 minutes gives "1h" and
        // 59 minutes gives "59m". Zero falls through both tests to "0m".
        final long days = TimeUnit.MILLISECONDS.toDays(millis);
        if (days > 0) return days + "d";
        final long hours = TimeUnit.MILLISECONDS.toHours(millis);
        return hours > 0 ? hours + "h" : TimeUnit.MILLISECONDS.toMinutes(millis) + "m";
    }
}
