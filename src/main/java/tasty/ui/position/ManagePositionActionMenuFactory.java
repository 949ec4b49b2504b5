/*
 * Builds the context menus shown for position rows: a single row or multi-row selection, a
 * per-account view of one security, a closeable order-chain row, or a chain row with market
 * snapshots. The row entry points first bring the selected-security and selected-positions
 * managers in line with the clicked row, then hand the entries to fetchMenu. fetchMenu picks the
 * items from the number of entries, whether an underlying entry is present, whether quantities are
 * at the minimum and the table's group mode. Groups that depend on OrderEntryPermutator results
 * are filled asynchronously, chained with thenCompose and thenApply so the root is delivered only
 * after every addition. Performing an item usually clears the selection and sends the request to
 * each registered ManagePositionActionHandler, combining their states into one.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.net.AppSession;
import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.text.OptionExpirationFormatter;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirationType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.TradeSession;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.tw.orderchain.OrderChain;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.model.OrderEntryResult;
import com.dough.ui.model.PermutationResult;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPermutator;
import com.dough.util.AllRequestState;
import com.dough.util.RequestState;
import com.dough.util.WrappedRequestState;

import dagger.Lazy;
import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.common.util.LambdaUtil;
import tasty.common.util.NumberUtil;
import tasty.icon.TastyworksIcon;
import tasty.ui.account.SequencedAccountShapeUtil;
import tasty.ui.orderchains.BaseChainRowEntry;
import tasty.ui.orderchains.CloseablePositionRow;
import tasty.ui.orderentry.complex.BracketOrderEntryManager;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;
import tasty.ui.util.BouleMenuActionItem;
import tasty.ui.util.BouleMenuGroup;
import tasty.ui.util.BouleMenuItem;
import tasty.ui.util.BouleMenuRoot;
import tasty.ui.util.PercentStepperHelper;

/**
 * Dagger's Reusable scope lets an instance be shared, so the factory keeps no per-menu state in
 * fields; each menu's state lives in the items and closures it creates.
 */
@Reusable
public class ManagePositionActionMenuFactory {

    /**
     * Passed to forwardRolls in addRollActions as its limit argument, so it controls how many
     * forward expirations the roll menu can offer.
     */
    static final int MAX_EXP_OUT = 4;
    private final SelectedSecurityManager selectedSecurityManager;
    private final SelectedPositionsManager selectedPositionsManager;
    /**
     * Every action is sent to each handler in this set, not just one; iteration order is whatever
     * the set gives.
     */
    private final Set<ManagePositionActionHandler> managePositionActionHandlers;
    private final OrderEntryLegHelper orderEntryLegHelper;
    private final OrderEntryPermutator orderEntryPermutator;
    private final AppSession appSession;
    private final TradeSession tradeSession;
    private final FuturesRollEntryManager futuresRollEntryManager;
    private final UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager;
    private final PositionTableState tableState;
    /**
     * Lazy, so the custom group manager is only obtained when the table is in custom group mode or
     * a delete is performed.
     */
    private final Lazy<CustomPositionGroupManager> customGroupsManagerLazy;
    /**
     * The instance method is kept as a Function so the static nested item classes, which have no
     * outer instance, can still send work to all handlers.
     */
    private final Function<Function<ManagePositionActionHandler, RequestState>, RequestState> withHandlers = this::withHandlers;

    @Inject
    public ManagePositionActionMenuFactory(SelectedSecurityManager selectedSecurityManager, SelectedPositionsManager selectedPositionsManager,
                                           Set<ManagePositionActionHandler> managePositionActionHandlers, OrderEntryLegHelper orderEntryLegHelper,
                                           OrderEntryPermutator orderEntryPermutator, AppSession appSession, TradeSession tradeSession,
                                           FuturesRollEntryManager futuresRollEntryManager,
                                           UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager, PositionTableState tableState,
                                           Lazy<CustomPositionGroupManager> customGroupsManagerLazy) {
        this.selectedSecurityManager = selectedSecurityManager;
        this.selectedPositionsManager = selectedPositionsManager;
        this.managePositionActionHandlers = managePositionActionHandlers;
        this.orderEntryLegHelper = orderEntryLegHelper;
        this.orderEntryPermutator = orderEntryPermutator;
        this.appSession = appSession;
        this.tradeSession = tradeSession;
        this.futuresRollEntryManager = futuresRollEntryManager;
        this.underlyingPositionEntriesMapManager = underlyingPositionEntriesMapManager;
        this.tableState = tableState;
        this.customGroupsManagerLazy = customGroupsManagerLazy;
    }

    /**
     * Falls back to ALL when no view preferences are available, so forward roll lookups always get
     * a filter.
     */
    private OptionExpirationFilterType getOptionExpirationTypeFilter() {
        final OrderEntryViewPreferences orderEntryViewPreferences = appSession.getOrderEntryViewPreferences();
        return null == orderEntryViewPreferences ? OptionExpirationFilterType.ALL : orderEntryViewPreferences.getOptionExpirationTypeFilter();
    }

    /**
     * Applies the callback to each handler, collects the resulting states into a list and merges
     * them with AllRequestState.from into one state the caller can wait on.
     */
    private RequestState withHandlers(Function<ManagePositionActionHandler, RequestState> callback) {
        return AllRequestState.from(managePositionActionHandlers.stream().map(callback).collect(LambdaUtil.toArrayList(managePositionActionHandlers)));
    }

    @JsMethod @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchMenuForPositionRow(@Nullable PositionEntry selectedEntry, @Nullable OrderChain orderChain) {
        // A null entry is reported as an error state here, whereas fetchProTableMenu answers a
        // null entry with an empty successful menu.
        if (null == selectedEntry) return WrappedRequestState.wrappedError("position entry null");

        // An explicit chain always wins; only when none is given is it taken from a delegated
        // entry's group whose source data is an OrderChain. Otherwise it stays null, which later
        // selects the chain-less close-at-percent item.
        OrderChain actualOrderChain;
        if (null == orderChain && selectedEntry instanceof PositionEntryDelegated) {
            PositionEntryDelegated delegated = (PositionEntryDelegated) selectedEntry;
            PositionGroup positionGroup = delegated.getPositionGroup();
            if (positionGroup != null && positionGroup.getSourceData() instanceof OrderChain) {
                actualOrderChain = (OrderChain) positionGroup.getSourceData();
            } else {
                actualOrderChain = null;
            }
        } else {
            actualOrderChain = orderChain;
        }

        // Side effect: opening a menu also makes the row's underlying security the selected
        // security.
        selectedSecurityManager.setSelectedSecurity(selectedEntry.getSecurity().getUnderlyingSecurity());

        final List<PositionEntry> actionableEntries;
        // A row outside the current selection replaces the selection and the menu acts on that row
        // alone; a row inside it acts on the whole selection. Example: with A and B selected,
        // opening C leaves only C selected and builds a menu for [C], while opening B builds a
        // menu for [A, B].
        if (!selectedPositionsManager.contains(selectedEntry)) {
            selectedPositionsManager.clear();
            selectedPositionsManager.select(selectedEntry);
            actionableEntries = Collections.singletonList(selectedEntry);
        } else {
            actionableEntries = selectedPositionsManager.getSelectedPositions();
        }

        return fetchMenu(actionableEntries, actualOrderChain);
    }

    @JsMethod @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchProTableMenu(TradeSession session, @Nullable PositionEntry positionEntry, @Nullable OrderChain orderChain) {
        // No entry means nothing to act on, so an empty menu is returned as a success.
        if (null == positionEntry) return WrappedRequestState.wrappedSuccess(BouleMenuRoot.empty());

        // Entries for the same security across accounts; when there are two or more, the menu gets
        // one group per account.
        final List<PositionEntry> relatedEntries = findRelatedEntries(positionEntry);
        if (relatedEntries.size() > 1) {
            // The shared root is filled by the accept callbacks below, so the order of the account
            // groups follows the order in which their menus complete.
            BouleMenuRoot menuRoot = BouleMenuRoot.empty(Collections.emptyList());
            WrappedRequestState<BouleMenuRoot> requestState = new WrappedRequestState<>();
            // Each entry goes through fetchMenuForPositionRow in turn, so its selection logic runs
            // for each one, and each group is labelled with the account's display name and shape
            // icon.
            AllRequestState.from(relatedEntries.stream().map(entry -> fetchMenuForPositionRow(entry, orderChain).thenAccept(menu -> {
                menuRoot.add(BouleMenuGroup
                    .create(entry.getAccount().getDisplayName(), SequencedAccountShapeUtil.getFontIcon(session, entry.getAccount()),
                        ManagePositionAction.MULTI_ACCOUNT_GROUP)
                    .addAll(menu.getItems()));
            })).collect(LambdaUtil.toArrayList(relatedEntries))).addCompleteListener(state -> requestState.setLoaded(menuRoot));
            // The returned state is loaded with the shared root once the combined state completes,
            // carrying whatever groups were added by then.
            return requestState;
        }

        // With zero or one related entry, the clicked entry alone is used, even if it is absent
        // from the related list.
        return fetchMenuForPositionRow(positionEntry, orderChain);
    }

    @JsMethod @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchMenuForCloseablePositionRow(CloseablePositionRow row) {
        final OrderChain orderChain = row.getOrderChain();
        // The account is looked up by the chain's account number; both the position group and the
        // closable positions are derived from it.
        final Account account = tradeSession.getAccounts().findByKey(orderChain.getAccountNumber());
        final PositionGroup positionGroup = row.createPositionGroup(account);

        // Copied into a new list before being handed on, so fetchMenu gets a list of its own.
        final List<PositionEntry> closeablePositionEntries = new ArrayList<>(row.getClosablePositions(account, positionGroup));
        return fetchMenu(closeablePositionEntries, orderChain);
    }

    @JsMethod @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchMenuForBaseChainRowEntry(BaseChainRowEntry row) {
        BouleMenuRoot bouleMenuRoot = BouleMenuRoot.empty();
        // Only market snapshots are offered here; without them the result is an empty root, still
        // reported as a success.
        if (row.hasMarketSnapshots()) {
            bouleMenuRoot.add(marketStateSnapshotsItem(row));
            return WrappedRequestState.wrappedSuccess(bouleMenuRoot);
        }
        return WrappedRequestState.wrappedSuccess(bouleMenuRoot);
    }

    @JsMethod @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchMenu(@Nullable List<PositionEntry> selectedPositionsRaw, @Nullable OrderChain orderChain) {
        // Null or empty input gives an empty successful menu, which also guarantees the get(0)
        // below is safe.
        if (CollectionUtil.isEmpty(selectedPositionsRaw)) return WrappedRequestState.wrappedSuccess(BouleMenuRoot.empty());

        // A private copy is made because the list is captured by item actions that run later,
        // after the caller may have changed its own list.
        final List<PositionEntry> selectedPositions = new ArrayList<>(selectedPositionsRaw);

        final boolean hasUnderlyingEntry = SecurityEntriesUtil.hasUnderlyingEntry(selectedPositions);
        final PositionEntry firstEntry = selectedPositions.get(0);
        final boolean isSingleEntry = selectedPositions.size() == 1;
        // Bracket orders are checked once here and only ever offered for a single entry;
        // canStartBracketOrder reports failure as an error state.
        final boolean canStartBracketOrder = !BracketOrderEntryManager.canStartBracketOrder(selectedPositions).isError();

        // Three cases. A single underlying entry gets an immediate menu: close, bracket, futures
        // roll. A single non-underlying entry gets close actions, then roll actions, then bracket.
        // Several entries get close actions and, for at most two entries with no underlying, roll
        // actions. Example: three option entries get only close actions plus any custom group
        // action.
        if (isSingleEntry) {
            if (hasUnderlyingEntry) {
                BouleMenuRoot menuRoot = BouleMenuRoot.empty(new ArrayList<>(selectedPositions));
                menuRoot.add(simpleClosePositions(selectedPositions));
                if (canStartBracketOrder) menuRoot.add(startBracketOrder(firstEntry));
                if (futuresRollEntryManager.canRoll(firstEntry)) menuRoot.add(startRollFutures(firstEntry));

                // Custom group actions are always added last, so they appear after every other
                // item in the menu.
                addCustomGroupActions(menuRoot, selectedPositions);
                return WrappedRequestState.wrappedSuccess(menuRoot);
            } else {
                // Each stage runs after the previous one has finished adding its items, so the
                // menu order is close, roll, bracket, custom group, even when the permutator
                // answers asynchronously.
                return addCloseActions(BouleMenuRoot.empty(new ArrayList<>(selectedPositions)), firstEntry, selectedPositions, orderChain)
                    .thenCompose(root -> addRollActions(root, firstEntry, selectedPositions))
                    .thenApply(menuRoot -> {
                        if (canStartBracketOrder) menuRoot.add(startBracketOrder(firstEntry));
                        return menuRoot;
                    })
                    .thenApply(menuRoot -> {
                        addCustomGroupActions(menuRoot, selectedPositions);
                        return menuRoot;
                    });
            }
        }

        return addCloseActions(BouleMenuRoot.empty(new ArrayList<>(selectedPositions)), firstEntry, selectedPositions, orderChain)
            .thenCompose(root -> {
                // Rolls are offered only for one or two entries and never when an underlying entry
                // is among them; otherwise the root passes through unchanged.
                if (selectedPositions.size() <= 2 && !hasUnderlyingEntry) {
                    return addRollActions(root, firstEntry, selectedPositions);
                }
                return WrappedRequestState.wrappedSuccess(root);
            })
            .thenApply(menuRoot -> {
                addCustomGroupActions(menuRoot, selectedPositions);
                return menuRoot;
            });
    }

    private void addCustomGroupActions(BouleMenuRoot menuRoot, List<PositionEntry> selectedPositions) {
        // Only in CUSTOM group mode: no matching group offers creation, an exact match offers
        // deletion, and a partial match adds nothing.
        if (PositionGroupMode.CUSTOM == tableState.getGroupMode()) {
            CustomPositionGroupManager.MatchResult result = customGroupsManagerLazy.get().getSelectedGroupMatch();
            if (null == result.group) {
                menuRoot.add(createCustomGroup());
            } else if (null != result.group && result.exact) {
                menuRoot.add(deleteCustomGroup(result.group));
            }
        }
    }

    private List<PositionEntry> findRelatedEntries(PositionEntry selectedEntry) {
        return underlyingPositionEntriesMapManager.findValidPositionsAcrossAccountsFor(selectedEntry.getSecurity());
    }

    /**
     * The action serves both as the source of title and icon and as the group's identifying value.
     */
    private BouleMenuGroup createBouleMenuGroup(ManagePositionAction action) {
        return BouleMenuGroup.create(action.getTitle(), action.getIcon(), action);
    }

    private WrappedRequestState<BouleMenuRoot> addRollActions(BouleMenuRoot menuRoot, PositionEntry firstEntry, List<PositionEntry> selectedPositions) {
        // Quick roll is added before the asynchronous lookup, so it always precedes the roll
        // groups.
        menuRoot.add(quickRoll(selectedPositions));
        return orderEntryPermutator
            .forwardRolls(getOptionExpirationTypeFilter(), selectedPositions, MAX_EXP_OUT)
            .thenApply(permutationResult -> {
                BouleMenuGroup rollExpirationsGroup = createBouleMenuGroup(ManagePositionAction.ROLL_EXPIRATIONS);
                for (OrderEntryResult result : permutationResult.getResults()) {
                    // One item per forward-roll result, each labelled with the furthest expiration
                    // of its order entry.
                    rollExpirationsGroup.add(new RollExpirationMenuItem(firstEntry, permutationResult, result));
                }

                BouleMenuGroup rollStrikesGroup = createBouleMenuGroup(ManagePositionAction.ROLL_STRIKES);
                // Strike shifts by +1 or -1 are computed only when the item is performed, not
                // while building the menu. Handlers are called directly with forEach, so the
                // returned state is the one from shiftStrikes rather than a merge of handler
                // states.
                rollStrikesGroup.add(BouleMenuActionItem.create("Up", TastyworksIcon.ARROW_UP, selectedPositions, () -> {
                    selectedPositionsManager.clear();
                    return orderEntryPermutator.shiftStrikes(selectedPositions, 1)
                        .thenAccept(orderEntry -> managePositionActionHandlers.forEach(handler -> handler.openOrderEntry(orderEntry, firstEntry)));
                }));
                rollStrikesGroup.add(BouleMenuActionItem.create("Down", TastyworksIcon.ARROW_DOWN, selectedPositions, () -> {
                    selectedPositionsManager.clear();
                    return orderEntryPermutator.shiftStrikes(selectedPositions, -1)
                        .thenAccept(orderEntry -> managePositionActionHandlers.forEach(handler -> handler.openOrderEntry(orderEntry, firstEntry)));
                }));

                // The expirations group is placed before the strikes group.
                menuRoot.add(rollExpirationsGroup).add(rollStrikesGroup);

                return menuRoot;
            });
    }

    WrappedRequestState<BouleMenuRoot> addCloseActions(BouleMenuRoot menuRoot, PositionEntry firstEntry, List<PositionEntry> selectedPositions, OrderChain orderChain) {
        // When every entry is at or below the default option leg quantity, only a plain close and
        // a single close-at-percent item are added at once; otherwise closing strategies are
        // fetched and turned into groups.
        final boolean isMinimumClosingQuantity = isPositionMinimumClosingQuantity(firstEntry.getAccount(), selectedPositions);
        if (isMinimumClosingQuantity) {
            menuRoot.add(simpleClosePositions(selectedPositions));
            // With a chain, the close-at-percent item also passes the chain's realized gain and
            // total cost to the handlers.
            menuRoot.add(null == orderChain
                ? closeAtPercent(selectedPositions)
                : closeAtPercent(selectedPositions, orderChain));
            return WrappedRequestState.wrappedSuccess(menuRoot);
        }

        return addCloseActionScenarios(menuRoot, firstEntry, selectedPositions, orderChain);
    }

    private WrappedRequestState<BouleMenuRoot> addCloseActionScenarios(BouleMenuRoot menuRoot, PositionEntry firstEntry, List<PositionEntry> selectedPositions, OrderChain orderChain) {
        // Each closing strategy gives one item in the close group and a matching one in the
        // close-at-profit group.
        return orderEntryPermutator.closingStrategies(selectedPositions).thenApply(permutationResult -> {
            BouleMenuGroup closeAtProfitGroup = createBouleMenuGroup(ManagePositionAction.CLOSE_AT_PERCENT);

            // One percent input is shared by every close-at-profit item in this group; each item
            // reads its value when performed, so changing the stepper affects whichever item is
            // picked next.
            CloseAtProfitPercentInputMenuItem percentInput = new CloseAtProfitPercentInputMenuItem();
            closeAtProfitGroup.add(percentInput);

            BouleMenuGroup closeGroup = createBouleMenuGroup(ManagePositionAction.CLOSE_POSITION);

            for (OrderEntryResult entryResult : permutationResult.getResults()) {
                closeAtProfitGroup.add(new CloseAtProfitOrderEntryMenuItem(percentInput, entryResult, selectedPositions, orderChain, selectedPositionsManager, withHandlers));
                closeGroup.add(new CloseOrderEntryMenuItem(entryResult, firstEntry, selectedPositionsManager, withHandlers));
            }

            // The close group is placed ahead of the close-at-profit group.
            menuRoot.add(closeGroup).add(closeAtProfitGroup);

            return menuRoot;
        });
    }

    private boolean isPositionMinimumClosingQuantity(Account account, List<PositionEntry> positionEntries) {
        // The threshold is always the default leg quantity for options, whatever the asset type of
        // the entries.
        return isMinimumClosingQuantity(positionEntries, orderEntryLegHelper.getDefaultLegQuantity(AssetType.OPTION));
    }

    /**
     * Divides each deliverable quantity by the combined multiplier and returns false at the first
     * entry above minQuantity. Example: if minQuantity were 1 with multiplier 100, a deliverable
     * of 100 gives 1 and passes, while 300 gives 3 and fails. An empty list returns true.
     */
    private boolean isMinimumClosingQuantity(List<PositionEntry> positionEntries, Quantity minQuantity) {
        final int multiplier = SecurityEntriesUtil.getMultiplier(positionEntries);
        for (PositionEntry entry : positionEntries) {
            final Quantity quantity = entry.getDeliverableQuantity().divide(multiplier);
            if (quantity.isGreaterThan(minQuantity)) return false;
        }

        return true;
    }

    /**
     * Builds an action item whose title, icon and identifying value all come from the given
     * action.
     */
    private BouleMenuActionItem create(ManagePositionAction managePositionAction, BouleMenuActionItem.Action action) {
        return BouleMenuActionItem.create(managePositionAction.getTitle(), managePositionAction.getIcon(), managePositionAction, action);
    }

    public BouleMenuActionItem simpleClosePositions(List<PositionEntry> entries) {
        // The selection is cleared before handlers are called, so the rows are deselected once a
        // close starts.
        return create(ManagePositionAction.CLOSE_POSITION, () -> {
            selectedPositionsManager.clear();
            return withHandlers(handler -> handler.closePositionEntries(entries));
        });
    }

    public BouleMenuItem createCustomGroup() {
        return create(ManagePositionAction.CREATE_CUSTOM_GROUP, BouleMenuActionItem.NO_OP);
    }

    public BouleMenuItem deleteCustomGroup(PositionGroup group) {
        // Deletes through the lazily obtained manager; unlike the close and roll actions, the
        // selection is left as it is.
        return create(ManagePositionAction.DELETE_CUSTOM_GROUP, () -> customGroupsManagerLazy.get().delete(group));
    }

    /**
     * Bracket actions do not clear the selection before sending the request to handlers.
     */
    public BouleMenuItem startBracketOrder(PositionEntry positionEntry) {
        return create(ManagePositionAction.BRACKET, () -> withHandlers(handler -> handler.startBracketOrder(positionEntry)));
    }

    public BouleMenuItem startBracketOrder(List<PositionEntry> positionEntries) {
        return create(ManagePositionAction.BRACKET, () -> withHandlers(handler -> handler.startBracketOrder(positionEntries)));
    }

    public BouleMenuItem startRollFutures(PositionEntry positionEntry) {
        // Built as its own class so the UI can read the position entry from the item.
        return new RollFuturesMenuItem(positionEntry, withHandlers);
    }

    public BouleMenuItem marketStateSnapshotsItem(BaseChainRowEntry row) {
        return new ViewMarketStateSnapshotsMenuItem(row);
    }

    public SingleCloseAtPercentMenuItem closeAtPercent(PositionEntry positionEntry) {
        return new SingleCloseAtPercentMenuItem(positionEntry);
    }

    public SingleCloseAtPercentMenuItem closeAtPercent(List<PositionEntry> positionEntries) {
        return new SingleCloseAtPercentMenuItem(positionEntries);
    }

    /**
     * With a chain, the subclass is returned so the chain's realized gain and total cost reach the
     * handlers.
     */
    public SingleCloseAtPercentMenuItem closeAtPercent(List<PositionEntry> positionEntries, OrderChain orderChain) {
        return new SingleCloseAtPercentMenuItemWithOrderChain(positionEntries, orderChain);
    }

    public BouleMenuItem quickRoll(List<PositionEntry> positionEntries) {
        // The list size is checked when the item is performed: one entry uses quickRoll, more use
        // quickRollEntries.
        return create(ManagePositionAction.QUICK_ROLL, () -> {
            selectedPositionsManager.clear();
            return positionEntries.size() == 1
                ? withHandlers(handler -> handler.quickRoll(positionEntries.get(0)))
                : withHandlers(handler -> handler.quickRollEntries(positionEntries));
        });
    }

    /**
     * Maps each position to the quantity of the closing leg with the same security. Positions with
     * no matching leg are left out, and if several legs match, the last one wins. Example:
     * positions X and Y with legs X of 2 and Z of 1 give {X: 2}.
     */
    private static Map<PositionEntry, Quantity> getPreferredQuantities(List<PositionEntry> positionEntries, OrderEntryResult closingEntryResult) {
        final Map<PositionEntry, Quantity> resultQuantities = new HashMap<>(positionEntries.size());
        final List<OrderEntryLeg> closingResultLegs = closingEntryResult.getOrderEntry().getLegs();

        for (PositionEntry positionEntry : positionEntries) {
            for (OrderEntryLeg closingResultLeg : closingResultLegs) {
                if (positionEntry.getSecurity().equals(closingResultLeg.getSecurity())) {
                    resultQuantities.put(positionEntry, closingResultLeg.getQuantity());
                }
            }
        }

        return resultQuantities;
    }

    private static String toRollExpirationDescription(PermutationResult permutationResult, OrderEntryResult result) {
        // The label is the furthest expiration in the result's order entry, formatted relative to
        // the current time when the item is built.
        OptionExpiration furthestExpiration = permutationResult.findFurthestExpiration(result.getOrderEntry());
        if (null != furthestExpiration) {
            return OptionExpirationFormatter.detailed(furthestExpiration, System.currentTimeMillis());
        }

        return "";
    }

    // *** Menu Items ***

    public static class RollFuturesMenuItem extends BouleMenuActionItem {
        private final PositionEntry positionEntry;

        /**
         * This class is static, so the handler broadcast is passed in; performing it starts a
         * futures roll on every handler and does not clear the selection.
         */
        RollFuturesMenuItem(PositionEntry positionEntry, Function<Function<ManagePositionActionHandler, RequestState>, RequestState> withHandlers) {
            super(ManagePositionAction.ROLL_FUTURES.getTitle(), ManagePositionAction.ROLL_FUTURES.getIcon(), ManagePositionAction.ROLL_FUTURES,
                () -> withHandlers.apply(handler -> handler.startRollFutures(positionEntry)));
            this.positionEntry = positionEntry;
        }

        @JsProperty
        public PositionEntry getPositionEntry() {
            return positionEntry;
        }
    }

    /**
     * An inner class, so perform can use the outer factory's selection manager and handlers. NO_OP
     * is given to the superclass because perform is overridden.
     */
    public class RollExpirationMenuItem extends BouleMenuActionItem {
        private final PositionEntry firstEntry;
        private final OrderEntry orderEntry;
        private final OptionExpirationType expirationType;
        public RollExpirationMenuItem(PositionEntry firstEntry, PermutationResult permutationResult, OrderEntryResult result) {
            super(toRollExpirationDescription(permutationResult, result), null, result, BouleMenuActionItem.NO_OP);
            this.firstEntry = firstEntry;
            this.orderEntry = result.getOrderEntry();

            // The furthest expiration is looked up again to keep its type; the type is null when
            // none is found.
            OptionExpiration furthestExpiration = permutationResult.findFurthestExpiration(result.getOrderEntry());
            this.expirationType = null == furthestExpiration ? null : furthestExpiration.getExpirationType();
        }

        @JsProperty
        public OrderEntry getOrderEntry() {
            return orderEntry;
        }

        public OptionExpirationType getExpirationType() {
            return expirationType;
        }

        @JsMethod
        public WrappedRequestState<Cost> fetchLimitPrice() {
            // A valid limit price is returned at once; otherwise the state waits for the first
            // limitPrice change and resolves with the cost then. If the price never changes, the
            // state never loads.
            if (NumberUtil.isValid(orderEntry.getLimitPrice())) {
                return WrappedRequestState.wrappedSuccess(orderEntry.getLimitCost());
            }

            WrappedRequestState<Cost> rs = new WrappedRequestState<>();
            orderEntry.addObserverOnce(OrderEntry.Property.limitPrice, (event) -> rs.setLoaded(orderEntry.getLimitCost()));
            return rs;
        }

        @Override @NonNull
        public RequestState perform() {
            // Clears the selection, then asks each handler to open the prepared order entry for
            // the first entry's account.
            selectedPositionsManager.clear();
            return withHandlers(handler -> handler.openOrderEntry(orderEntry, firstEntry));
        }
    }
    
    /**
     * Carries its own percent stepper; the target percent is read when the item is performed, not
     * when it is built, and subclasses change the request through callback.
     */
    public class SingleCloseAtPercentMenuItem extends BouleMenuActionItem {
        private final PercentStepperHelper percentStepperHelper;
        protected final List<PositionEntry> positionEntries;

        public SingleCloseAtPercentMenuItem(List<PositionEntry> positionEntries) {
            super(ManagePositionAction.CLOSE_AT_PERCENT.getTitle(), ManagePositionAction.CLOSE_AT_PERCENT.getIcon(), ManagePositionAction.CLOSE_AT_PERCENT, BouleMenuActionItem.NO_OP);

            this.percentStepperHelper = PercentStepperHelper.createCloseAtProfitHelper();
            this.positionEntries = positionEntries;
        }

        public SingleCloseAtPercentMenuItem(PositionEntry positionEntry) {
            this(Collections.singletonList(positionEntry));
        }

        @Override @NonNull
        public RequestState perform() {
            // callback is resolved through the object's class, so the chain subclass's override is
            // used here.
            selectedPositionsManager.clear();
            return withHandlers(this::callback);
        }

        protected RequestState callback(ManagePositionActionHandler handler) {
            return handler.closeAtPercent(getTargetPercent(), positionEntries);
        }

        @JsProperty
        public Percent getTargetPercent() {
            return percentStepperHelper.getInputPercent();
        }

        @JsProperty
        public PercentStepperHelper getPercentStepperHelper() {
            return percentStepperHelper;
        }
    }

    /**
     * Sends no preferred quantities and adds the chain's realized gain and total cost, which are
     * read when the item is performed.
     */
    public class SingleCloseAtPercentMenuItemWithOrderChain extends SingleCloseAtPercentMenuItem {
        private final OrderChain orderChain;

        public SingleCloseAtPercentMenuItemWithOrderChain(List<PositionEntry> positionEntries, OrderChain orderChain) {
            super(positionEntries);
            this.orderChain = orderChain;
        }

        @Override
        protected RequestState callback(ManagePositionActionHandler handler) {
            return handler.closePositionEntriesAtProfitWithOrderChain(getTargetPercent(), positionEntries, Collections.emptyMap(), orderChain.getRealizedGain(), orderChain.getTotalCost());
        }
    }

    /**
     * An input-only item with no action and the label "Target %"; its stepper uses the same
     * close-at-profit setup as the single close-at-percent item.
     */
    public static class CloseAtProfitPercentInputMenuItem extends BouleMenuItem {
        private final PercentStepperHelper percentStepperHelper;

        public CloseAtProfitPercentInputMenuItem() {
            super("Target %", null, null);
            this.percentStepperHelper = PercentStepperHelper.createCloseAtProfitHelper();
        }

        public Percent getTargetPercent() {
            return percentStepperHelper.getInputPercent();
        }

        @JsProperty
        public PercentStepperHelper getPercentStepperHelper() {
            return percentStepperHelper;
        }
    }

    /**
     * Static, so the selection manager and handler broadcast are passed in. Performing it clears
     * the selection and opens the result's order entry for the given account owner.
     */
    public static class CloseOrderEntryMenuItem extends BouleMenuActionItem {
        private final OrderEntryResult orderEntryResult;

        public CloseOrderEntryMenuItem(OrderEntryResult orderEntryResult,
                                       BelongsToAccount belongsToAccount,
                                       SelectedPositionsManager selectedPositionsManager,
                                       Function<Function<ManagePositionActionHandler, RequestState>,
                                           RequestState> withHandlers) {
            super(orderEntryResult.getDescription(), null, orderEntryResult,
            () -> {
                selectedPositionsManager.clear();
                return withHandlers.apply(handler -> handler.openOrderEntry(orderEntryResult.getOrderEntry(), belongsToAccount));
            });
            this.orderEntryResult = orderEntryResult;
        }

        /**
         * Lets subclasses provide their own action while keeping the result's description as the
         * label and the result as the item's value.
         */
        protected CloseOrderEntryMenuItem(OrderEntryResult orderEntryResult, Action action) {
            super(orderEntryResult.getDescription(), null, orderEntryResult, action);
            this.orderEntryResult = orderEntryResult;
        }

        @JsProperty
        public OrderEntryResult getOrderEntryResult() {
            return orderEntryResult;
        }
    }

    public static class CloseAtProfitOrderEntryMenuItem extends CloseOrderEntryMenuItem {
        public CloseAtProfitOrderEntryMenuItem(CloseAtProfitPercentInputMenuItem percentInput,
                                               OrderEntryResult entryResult,
                                               List<PositionEntry> positionEntries,
                                               OrderChain orderChain,
                                               SelectedPositionsManager selectedPositionsManager,
                                               Function<Function<ManagePositionActionHandler, RequestState>, RequestState> withHandlers) {
            // Everything is computed when the item is performed: quantities matched from the
            // strategy's legs, the shared input's current percent, then the selection is cleared.
            // A missing chain sends a plain close-at-profit; otherwise the chain's realized gain
            // and total cost are added.
            super(entryResult, () -> {
                Map<PositionEntry, Quantity> preferredQuantities = getPreferredQuantities(positionEntries, entryResult);
                Percent targetPercent = percentInput.getTargetPercent();

                selectedPositionsManager.clear();

                if (null == orderChain) {
                    return withHandlers.apply(handler -> handler.closePositionEntriesAtProfit(targetPercent, positionEntries, preferredQuantities));
                } else {
                    return withHandlers.apply(handler -> handler.closePositionEntriesAtProfitWithOrderChain(targetPercent, positionEntries, preferredQuantities, orderChain.getRealizedGain(), orderChain.getTotalCost()));
                }
            });
        }
    }
}
