/*
 * Supplies ManagePositionActionMenuFactory instances by pulling every dependency from a Provider.
 * The constructor and the static create method store eleven providers. Each get() call resolves
 * ten of them right away and builds a new menu factory. The custom position group manager is the
 * exception: its provider is wrapped in a Dagger Lazy instead, so it is resolved only when the
 * menu factory first asks for it. newInstance is the shared construction step, and callers that
 * already hold resolved values can call it directly without any providers.
 */
package tasty.ui.position;

import com.dough.net.AppSession;
import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPermutator;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;

public final class ManagePositionActionMenuFactory_Factory implements Factory<ManagePositionActionMenuFactory> {
    /**
     * Fields are declared in alphabetical order, but the constructor, create and newInstance all
     * take arguments in a different order. That order matches the ManagePositionActionMenuFactory
     * constructor, so read parameters by name, not by position.
     */
    private final Provider<AppSession> appSessionProvider;
    /**
     * Stored like the others but never resolved in get(); DoubleCheck.lazy turns it into a Lazy
     * that calls the provider once on first use and then returns the cached value, with
     * thread-safe initialisation.
     */
    private final Provider<CustomPositionGroupManager> customGroupsManagerLazyProvider;
    private final Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider;
    private final Provider<Set<ManagePositionActionHandler>> managePositionActionHandlersProvider;
    private final Provider<OrderEntryLegHelper> orderEntryLegHelperProvider;
    private final Provider<OrderEntryPermutator> orderEntryPermutatorProvider;
    private final Provider<SelectedPositionsManager> selectedPositionsManagerProvider;
    private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;
    private final Provider<TradeSession> tradeSessionProvider;
    private final Provider<PositionTableState> tableStateProvider;
    private final Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider;

    /**
     * Only stores the providers and resolves none of them, so building this object has no side
     * effects on the bound dependencies.
     */
    public ManagePositionActionMenuFactory_Factory(Provider<SelectedSecurityManager> selectedSecurityManagerProvider, Provider<SelectedPositionsManager> selectedPositionsManagerProvider, Provider<Set<ManagePositionActionHandler>> managePositionActionHandlersProvider, Provider<OrderEntryLegHelper> orderEntryLegHelperProvider, Provider<OrderEntryPermutator> orderEntryPermutatorProvider, Provider<AppSession> appSessionProvider, Provider<TradeSession> tradeSessionProvider, Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider, Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider, Provider<PositionTableState> tableStateProvider, Provider<CustomPositionGroupManager> customGroupsManagerLazyProvider) {
        this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
        this.selectedPositionsManagerProvider = selectedPositionsManagerProvider;
        this.managePositionActionHandlersProvider = managePositionActionHandlersProvider;
        this.orderEntryLegHelperProvider = orderEntryLegHelperProvider;
        this.orderEntryPermutatorProvider = orderEntryPermutatorProvider;
        this.appSessionProvider = appSessionProvider;
        this.tradeSessionProvider = tradeSessionProvider;
        this.futuresRollEntryManagerProvider = futuresRollEntryManagerProvider;
        this.underlyingPositionEntriesMapManagerProvider = underlyingPositionEntriesMapManagerProvider;
        this.tableStateProvider = tableStateProvider;
        this.customGroupsManagerLazyProvider = customGroupsManagerLazyProvider;
    }

    @Override
    public ManagePositionActionMenuFactory get() {
        // Each call returns a new ManagePositionActionMenuFactory and calls get() on ten providers
        // again. Whether those calls hand back shared objects or fresh ones depends on how each
        // dependency is bound. The Lazy is also new per call, so the custom group manager is
        // cached only within one menu factory.
        return newInstance(this.selectedSecurityManagerProvider.get(), this.selectedPositionsManagerProvider.get(), this.managePositionActionHandlersProvider.get(), this.orderEntryLegHelperProvider.get(), this.orderEntryPermutatorProvider.get(), this.appSessionProvider.get(), this.tradeSessionProvider.get(), this.futuresRollEntryManagerProvider.get(), this.underlyingPositionEntriesMapManagerProvider.get(), this.tableStateProvider.get(), DoubleCheck.lazy(this.customGroupsManagerLazyProvider));
    }

    /**
     * Static entry point that is equivalent to the constructor, taking the same arguments in the
     * same order.
     */
    public static ManagePositionActionMenuFactory_Factory create(Provider<SelectedSecurityManager> selectedSecurityManagerProvider, Provider<SelectedPositionsManager> selectedPositionsManagerProvider, Provider<Set<ManagePositionActionHandler>> managePositionActionHandlersProvider, Provider<OrderEntryLegHelper> orderEntryLegHelperProvider, Provider<OrderEntryPermutator> orderEntryPermutatorProvider, Provider<AppSession> appSessionProvider, Provider<TradeSession> tradeSessionProvider, Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider, Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider, Provider<PositionTableState> tableStateProvider, Provider<CustomPositionGroupManager> customGroupsManagerLazyProvider) {
        return new ManagePositionActionMenuFactory_Factory(selectedSecurityManagerProvider, selectedPositionsManagerProvider, managePositionActionHandlersProvider, orderEntryLegHelperProvider, orderEntryPermutatorProvider, appSessionProvider, tradeSessionProvider, futuresRollEntryManagerProvider, underlyingPositionEntriesMapManagerProvider, tableStateProvider, customGroupsManagerLazyProvider);
    }

    /**
     * Takes already-resolved values plus a Lazy for the custom group manager and forwards them
     * unchanged to the constructor, in the same parameter order.
     */
    public static ManagePositionActionMenuFactory newInstance(SelectedSecurityManager selectedSecurityManager, SelectedPositionsManager selectedPositionsManager, Set<ManagePositionActionHandler> managePositionActionHandlers, OrderEntryLegHelper orderEntryLegHelper, OrderEntryPermutator orderEntryPermutator, AppSession appSession, TradeSession tradeSession, FuturesRollEntryManager futuresRollEntryManager, UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager, PositionTableState tableState, Lazy<CustomPositionGroupManager> customGroupsManagerProvider) {
        return new ManagePositionActionMenuFactory(selectedSecurityManager, selectedPositionsManager, managePositionActionHandlers, orderEntryLegHelper, orderEntryPermutator, appSession, tradeSession, futuresRollEntryManager, underlyingPositionEntriesMapManager, tableState, customGroupsManagerProvider);
    }
}
