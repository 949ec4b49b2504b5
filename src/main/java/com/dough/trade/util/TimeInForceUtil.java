/*
 * Lists the time in force choices for a security or for an entry of a bracket. The two lists are
 * built with List.of, so callers receive shared immutable instances.
 */
package com.dough.trade.util;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;

import java.util.Collections;
import java.util.List;

public final class TimeInForceUtil {
    /**
     * Equities add the extended-hours choices EXT and GTC_EXT to the three regular ones.
     */
    private static final List<TimeInForce> EQUITY = List.of(TimeInForce.DAY, TimeInForce.GTC, TimeInForce.GTD,
            TimeInForce.EXT, TimeInForce.GTC_EXT);
    private static final List<TimeInForce> REGULAR_HOURS = List.of(TimeInForce.DAY, TimeInForce.GTC, TimeInForce.GTD);

    private TimeInForceUtil() {
    }

    /** Shares also trade in extended hours; everything else in regular hours. */
    public static List<TimeInForce> getTimeInForceOptions(Security security) {
        // A null security falls to the regular-hours list.
        return null != security && security.getAssetType() == AssetType.EQUITY ? EQUITY : REGULAR_HOURS;
    }

    /**
     * The choices for an entry of a bracket: none without the entry, only GTC for a closing order
     * behind a GTC trigger, else those of the entry's first security.
     */
    public static List<TimeInForce> determineTimeInForceOptions(OrderEntry triggerEntry, OrderEntry orderEntry) {
        // An entry without legs has no security to ask, so it gets an empty list.
        if (null == orderEntry || orderEntry.getLegs().isEmpty()) {
            return Collections.emptyList();
        }
        // Compares by reference: the trigger entry itself never takes this branch and keeps its
        // own choices.
        if (orderEntry != triggerEntry && null != triggerEntry && triggerEntry.getTimeInForce() == TimeInForce.GTC) {
            return List.of(TimeInForce.GTC);
        }
        // Only the first leg's security decides, so a multi-leg equity order still gets the
        // extended choices.
        return getTimeInForceOptions(orderEntry.getFirstLeg().getSecurity());
    }
}
