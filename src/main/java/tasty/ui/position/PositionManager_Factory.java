/*
 * Builds PositionManager instances for Dagger from providers of its eleven constructor
 * dependencies. Each provider is stored when the factory is created and resolved only when get()
 * runs. Three of them, the two sorters and the columns manager, are passed in as DoubleCheck.lazy
 * wrappers, so each is created on first use and then reused by that manager. create builds the
 * factory, and newInstance calls the constructor directly with dependencies that are already
 * resolved.
 */
package tasty.ui.position;

import com.dough.service.BondDetailsService;
import com.dough.tw.net.AppTwSession;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;

public final class PositionManager_Factory implements Factory<PositionManager> {
  /**
   * One provider field per constructor parameter, in the constructor's order; get() passes them on
   * in that same order.
   */
  private final Provider<UnderlyingPositionEntriesMapManager>
      underlyingPositionEntriesMapManagerProvider;

  private final Provider<UnderlyingWorkingOrderStatusesManager>
      underlyingWorkingOrderStatusesManagerProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  /**
   * This provider and the customGroupsSorterLazyProvider and columnsManagerProvider fields back
   * Lazy parameters, so get() never calls them directly.
   */
  private final Provider<PositionTableSorterOrderChains> orderChainsSorterLazyProvider;

  private final Provider<PositionTableSorterCustomPositionGroups> customGroupsSorterLazyProvider;

  private final Provider<PositionTableState> tableStateProvider;

  private final Provider<PositionPaginatedColumnsManager> columnsManagerProvider;

  private final Provider<BondDetailsService> bondDetailsServiceProvider;

  private final Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider;

  private final Provider<PositionTableRowManagerFactory> rowManagerFactoryProvider;

  public PositionManager_Factory(
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<UnderlyingWorkingOrderStatusesManager>
          underlyingWorkingOrderStatusesManagerProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<PositionTableSorterOrderChains> orderChainsSorterLazyProvider,
      Provider<PositionTableSorterCustomPositionGroups> customGroupsSorterLazyProvider,
      Provider<PositionTableState> tableStateProvider,
      Provider<PositionPaginatedColumnsManager> columnsManagerProvider,
      Provider<BondDetailsService> bondDetailsServiceProvider,
      Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider,
      Provider<PositionTableRowManagerFactory> rowManagerFactoryProvider) {
    this.underlyingPositionEntriesMapManagerProvider =
        underlyingPositionEntriesMapManagerProvider;
    this.underlyingWorkingOrderStatusesManagerProvider =
        underlyingWorkingOrderStatusesManagerProvider;
    this.runLoopProvider = runLoopProvider;
    this.appTwSessionProvider = appTwSessionProvider;
    this.orderChainsSorterLazyProvider = orderChainsSorterLazyProvider;
    this.customGroupsSorterLazyProvider = customGroupsSorterLazyProvider;
    this.tableStateProvider = tableStateProvider;
    this.columnsManagerProvider = columnsManagerProvider;
    this.bondDetailsServiceProvider = bondDetailsServiceProvider;
    this.columnTextBundleFactoryProvider = columnTextBundleFactoryProvider;
    this.rowManagerFactoryProvider = rowManagerFactoryProvider;
  }

  /**
   * Every call resolves the providers again and builds a new PositionManager through newInstance.
   */
  @Override
  public PositionManager get() {
    // DoubleCheck.lazy calls the wrapped provider at most once and caches the result, so the
    // sorters and columns manager are only built when the manager first asks for them.
    return newInstance(
        underlyingPositionEntriesMapManagerProvider.get(),
        underlyingWorkingOrderStatusesManagerProvider.get(),
        runLoopProvider.get(),
        appTwSessionProvider.get(),
        DoubleCheck.lazy(orderChainsSorterLazyProvider),
        DoubleCheck.lazy(customGroupsSorterLazyProvider),
        tableStateProvider.get(),
        DoubleCheck.lazy(columnsManagerProvider),
        bondDetailsServiceProvider.get(),
        columnTextBundleFactoryProvider.get(),
        rowManagerFactoryProvider.get());
  }

  /**
   * Static entry point that returns a factory holding the given providers; nothing is resolved
   * until get() is called.
   */
  public static PositionManager_Factory create(
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<UnderlyingWorkingOrderStatusesManager>
          underlyingWorkingOrderStatusesManagerProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<PositionTableSorterOrderChains> orderChainsSorterLazyProvider,
      Provider<PositionTableSorterCustomPositionGroups> customGroupsSorterLazyProvider,
      Provider<PositionTableState> tableStateProvider,
      Provider<PositionPaginatedColumnsManager> columnsManagerProvider,
      Provider<BondDetailsService> bondDetailsServiceProvider,
      Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider,
      Provider<PositionTableRowManagerFactory> rowManagerFactoryProvider) {
    return new PositionManager_Factory(
        underlyingPositionEntriesMapManagerProvider,
        underlyingWorkingOrderStatusesManagerProvider,
        runLoopProvider,
        appTwSessionProvider,
        orderChainsSorterLazyProvider,
        customGroupsSorterLazyProvider,
        tableStateProvider,
        columnsManagerProvider,
        bondDetailsServiceProvider,
        columnTextBundleFactoryProvider,
        rowManagerFactoryProvider);
  }

  /**
   * Lets callers that already hold the dependencies, including the three Lazy wrappers, build a
   * manager without providers.
   */
  public static PositionManager newInstance(
      UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
      UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager,
      RunLoop runLoop,
      AppTwSession appTwSession,
      Lazy<PositionTableSorterOrderChains> orderChainsSorterLazy,
      Lazy<PositionTableSorterCustomPositionGroups> customGroupsSorterLazy,
      PositionTableState tableState,
      Lazy<PositionPaginatedColumnsManager> columnsManager,
      BondDetailsService bondDetailsService,
      BouleColumnTextBundleFactory columnTextBundleFactory,
      PositionTableRowManagerFactory rowManagerFactory) {
    return new PositionManager(
        underlyingPositionEntriesMapManager,
        underlyingWorkingOrderStatusesManager,
        runLoop,
        appTwSession,
        orderChainsSorterLazy,
        customGroupsSorterLazy,
        tableState,
        columnsManager,
        bondDetailsService,
        columnTextBundleFactory,
        rowManagerFactory);
  }
}
