/*
 * Keeps the expiration list of the current entry's underlying. Every structure change calls load,
 * which fetches a chain only when the underlying differs from the last one seen. The list is an
 * observable property that starts empty, and findOptionExpirationBySecurity searches it.
 */
package com.dough.ui.orderEntry.manager;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.service.OptionChainService;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.Security;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.util.WrappedRequestState;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/** The option chain of the order entry's underlying, fetched again when the underlying changes. */
public class OrderEntryOptionChainState extends BouleObject {

    public enum Property implements Key {
        optionExpirations,
    }

    private final BouleReadOnlyWrapperProperty<List<OptionExpiration>> optionExpirations =
            new BouleReadOnlyWrapperProperty<>(this, Property.optionExpirations, Collections.emptyList());
    private final OptionChainService optionChainService;
    private Security underlying;

    @Inject
    public OrderEntryOptionChainState(OrderEntryManager orderEntryManager, StructureChangedTracker structureChangedTracker,
                                      OptionChainService optionChainService) {
        this.optionChainService = optionChainService;
        // Structure events also come for leg and side changes, so load itself filters out those
        // that keep the same underlying.
        registerForTearDown(structureChangedTracker.addObserver(event -> load(orderEntryManager.getOrderEntry())));
        load(orderEntryManager.getOrderEntry());
    }

    /** A failed fetch leaves the chain empty. */
    private void load(OrderEntry orderEntry) {
        Security next = null == orderEntry ? null : orderEntry.getUnderlyingSecurity();
        // Comparing against the last requested underlying, not the loaded list, keeps a second
        // request from starting while one for the same underlying is still out.
        if (Objects.equals(next, underlying)) {
            return;
        }
        // Stored before fetching, so the completion check below can tell whether this request is
        // still the current one.
        underlying = next;
        if (null == next) {
            optionExpirations.set(Collections.emptyList());
            return;
        }
        // Until this completes, the previous underlying's expirations stay in the property.
        WrappedRequestState<List<OptionExpiration>> chain = optionChainService.fetchOptionChain(next);
        chain.addCompleteListener(done -> {
            // A reply for an underlying that has since been replaced is dropped. For example, if
            // the entry moves from A to B while A loads, A completes and nothing is set.
            if (next.equals(underlying)) {
                optionExpirations.set(chain.isLoaded() ? chain.getValue() : Collections.emptyList());
            }
        });
    }

    /** The expirations in ascending order. */
    public List<OptionExpiration> getOptionExpirations() {
        return optionExpirations.get();
    }

    public BouleReadOnlyProperty<List<OptionExpiration>> optionExpirationsProperty() {
        return optionExpirations.getReadOnlyProperty();
    }

    /** The chain's expiration that lists the option, or null. */
    public OptionExpiration findOptionExpirationBySecurity(Security security) {
        for (OptionExpiration expiration : getOptionExpirations()) {
            for (OptionStrike strike : expiration.getStrikes()) {
                // Matches against the strike's security on the option's own side, so a put is only
                // compared with puts.
                if (security.equals(strike.getSecurity(security.getCallOrPut()))) {
                    return expiration;
                }
            }
        }
        return null;
    }
}
