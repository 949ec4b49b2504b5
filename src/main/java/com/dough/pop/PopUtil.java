/*
 * Decides which positions a projection can value and gathers what it rests on: the quote to draw
 * against, the latest expiration among the positions, and the time passed in. determinePopInputs
 * reads each position's underlying and security, and finds quotes only through the caller's lookup
 * function. It keeps no state of its own.
 */
package com.dough.pop;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Which positions a profit/loss projection takes, and what it rests on. */
public final class PopUtil {
    private PopUtil() {
    }

    /** Equities and futures (valued linearly) and options on them (valued with an option model). */
    public static boolean isSupported(PositionEntry positionEntry) {
        AssetType type = positionEntry.getAssetType();
        return type == AssetType.EQUITY || type == AssetType.FUTURES || type.isOptionLike();
    }

    /**
     * Positions of a single underlying are drawn against that underlying's own quote. Others are
     * drawn against the preferred beta quote, or without one against the first position's
     * underlying quote.
     */
    public static PopInputs determinePopInputs(UnderlyingQuote preferredBetaQuote, List<PositionEntry> positionEntries,
                                               long time, Function<Security, UnderlyingQuote> quoteLookup) {
        // Duplicates are dropped by Security equality in encounter order, so the first position's
        // underlying comes first.
        List<Security> underlyings = positionEntries.stream().map(PositionEntry::getUnderlyingSecurity).distinct().collect(Collectors.toList());
        UnderlyingQuote betaQuote = preferredBetaQuote;
        // A single underlying overrides any preferred quote. With several underlyings, the first
        // one's quote is used only when no preferred quote was given. An empty list keeps the
        // preferred quote.
        if (underlyings.size() == 1 || (null == betaQuote && ! underlyings.isEmpty())) {
            UnderlyingQuote own = quoteLookup.apply(underlyings.get(0));
            // When the lookup finds nothing, the preferred quote stays, and it may be null.
            betaQuote = null == own ? preferredBetaQuote : own;
        }
        // Positions whose security has no expiration date are skipped. If no position has one, the
        // result is null.
        Date furthestExpiration = positionEntries.stream()
                                                 .map(entry -> entry.getSecurity().getExpirationDate())
                                                 .filter(Objects::nonNull)
                                                 .max(Date::compareTo)
                                                 .orElse(null);
        return new PopInputs(betaQuote, furthestExpiration, time);
    }
}
