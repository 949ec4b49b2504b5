/*
 * Answers preference questions for order defaults. Bracket profit and loss percents per asset type
 * come straight from BracketOrderPreferences. Both time-in-force defaults go through allowed, so
 * only a choice the security accepts comes back.
 */
package com.dough.ui.orderEntry.manager;

import com.dough.preference.trading.BracketOrderPreferences;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.util.TimeInForceUtil;

import java.util.List;

import tasty.common.Percent;

/** Reads the user's order preferences for a security or asset type. */
public class OrderEntryPreferenceHelper {
    private final BracketOrderPreferences bracketOrderPreferences;
    /**
     * Held only in this object, starting at DAY; setDefaultOrderTimeInForce changes it for later
     * calls.
     */
    private TimeInForce orderTimeInForce = TimeInForce.DAY;

    public OrderEntryPreferenceHelper(BracketOrderPreferences bracketOrderPreferences) {
        this.bracketOrderPreferences = bracketOrderPreferences;
    }

    public Percent getProfitTargetPercentFor(AssetType assetType) {
        return bracketOrderPreferences.getProfitPercent(assetType);
    }

    public Percent getStopLossPercentFor(AssetType assetType) {
        return bracketOrderPreferences.getLossPercent(assetType);
    }

    /** The preferred time in force of new orders (DAY unless set), when the security takes it. */
    public TimeInForce getDefaultOrderTimeInForce(Security security) {
        return allowed(orderTimeInForce, security);
    }

    public void setDefaultOrderTimeInForce(TimeInForce timeInForce) {
        this.orderTimeInForce = timeInForce;
    }

    /** The bracket preference's time in force, when the security takes it. */
    public TimeInForce getDefaultBracketOrderTimeInForce(Security security) {
        // Unlike the order default, this preference is read from BracketOrderPreferences on each
        // call rather than held here.
        return allowed(bracketOrderPreferences.getTimeInForce(), security);
    }

    /** The preferred choice, or the security's first (DAY) when it doesn't take that one. */
    private static TimeInForce allowed(TimeInForce preferred, Security security) {
        List<TimeInForce> options = TimeInForceUtil.getTimeInForceOptions(security);
        // The security's list of choices must not be empty, since get(0) is the fallback.
        return options.contains(preferred) ? preferred : options.get(0);
    }
}
