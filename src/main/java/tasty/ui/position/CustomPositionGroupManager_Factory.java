/*
 * A Dagger factory that builds a CustomPositionGroupManager from six providers, one per
 * constructor dependency. get() draws a value from every provider and passes them through
 * newInstance, which calls the manager's constructor directly. create is the static way to build
 * the factory itself.
 */
package tasty.ui.position;

import com.dough.tw.net.AppTwSession;
import com.dough.tw.service.TwPositionGroupService;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomPositionGroupManager_Factory implements Factory<CustomPositionGroupManager> {
  /**
   * The factory holds providers, not their values, so each dependency is resolved only when get()
   * runs.
   */
  private final Provider<PositionManager> positionManagerProvider;

  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  private final Provider<SelectedPositionsManager> selectedPositionsManagerProvider;

  private final Provider<TwPositionGroupService> positionGroupServiceProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  /**
   * Stores the six providers in constructor order; nothing is resolved yet.
   */
  public CustomPositionGroupManager_Factory(
      Provider<PositionManager> positionManagerProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<TwPositionGroupService> positionGroupServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider) {
    this.positionManagerProvider = positionManagerProvider;
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.selectedPositionsManagerProvider = selectedPositionsManagerProvider;
    this.positionGroupServiceProvider = positionGroupServiceProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.appTwSessionProvider = appTwSessionProvider;
  }

  @Override
  public CustomPositionGroupManager get() {
    // Builds a new manager on every call and keeps no instance. The manager's constructor starts
    // loading groups and registers listeners, so each call repeats that work.
    return newInstance(
        positionManagerProvider.get(),
        selectedAccountsManagerProvider.get(),
        selectedPositionsManagerProvider.get(),
        positionGroupServiceProvider.get(),
        accountStatisticsUpdateManagerProvider.get(),
        appTwSessionProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same providers in the same order.
   */
  public static CustomPositionGroupManager_Factory create(
      Provider<PositionManager> positionManagerProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<TwPositionGroupService> positionGroupServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider) {
    return new CustomPositionGroupManager_Factory(
        positionManagerProvider,
        selectedAccountsManagerProvider,
        selectedPositionsManagerProvider,
        positionGroupServiceProvider,
        accountStatisticsUpdateManagerProvider,
        appTwSessionProvider);
  }

  public static CustomPositionGroupManager newInstance(PositionManager positionManager,
      SelectedAccountsManager selectedAccountsManager,
      SelectedPositionsManager selectedPositionsManager,
      TwPositionGroupService positionGroupService,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager, AppTwSession appTwSession) {
    // Arguments go to the constructor in its parameter order. A change to the manager's
    // constructor needs matching changes here, in get() and in the provider fields.
    return new CustomPositionGroupManager(positionManager, selectedAccountsManager,
        selectedPositionsManager, positionGroupService, accountStatisticsUpdateManager,
        appTwSession);
  }
}
