/*
 * Keeps the user's custom position groups in memory, keyed first by account and then by underlying
 * security, and keeps them in step with the group service. Groups are loaded for each included
 * account once that account finishes loading. create adds a group built from the current position
 * selection, delete removes one, and each such change is followed by a re-sort through the
 * position manager's sort manager. Statistics events recompute group stats with a per-account
 * cache, and the session's user listener clears or reloads the map on logout and login; tearDown
 * drops both registrations.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.boule.TearDownRegistry;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.strategy.model.Strategy;
import com.dough.strategy.model.StrategyPlay;
import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionGroups;
import com.dough.trade.model.Security;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.service.TwPositionGroupService;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.StringUtil;

@Reusable
public class CustomPositionGroupManager implements TearDownable {

  /**
   * Result of matching the selection against an account's groups: either the first group that
   * shares any selected security, or a null group marked exact when none does.
   */
  static class MatchResult {
    final PositionGroup group;
    final boolean exact;

    MatchResult(PositionGroup group, boolean exact) {
      this.group = group;
      this.exact = exact;
    }
  }

  static class AccountPositionGroups extends ArrayProxyMap<Security, PositionGroups> {
    private final Account account;

    AccountPositionGroups(Account account) {
      // Each underlying that is looked up and missing gets a new, empty PositionGroups in CUSTOM
      // mode for this account.
      super(PositionGroups.class, PositionGroups.KEY_ACCESSOR, key -> new PositionGroups(PositionGroupMode.CUSTOM, account, key));
      this.account = account;
    }

    public Account getAccount() {
      return account;
    }
  }

  /**
   * The key is read from the stored account and can never be reassigned, which is why the setter
   * throws. A missing account gets an empty underlying map when it is looked up.
   */
  private ArrayProxyMap<Account, AccountPositionGroups> accountPositionGroupsMap = new ArrayProxyMap<>(AccountPositionGroups.class, new KeyAccessor<Account, AccountPositionGroups>() {
    @Override
    public Account get(AccountPositionGroups object) {
      return object.getAccount();
    }

    @Override
    public void set(AccountPositionGroups object, Account value) {
      throw new UnsupportedOperationException();
    }
  }, AccountPositionGroups::new);
  /**
   * One map per account, from security to a number, kept across recalculations and handed to the
   * statistics manager on each update.
   */
  private final Map<Account, Map<Security, Double>> accountCalcCache = new HashMap<>();
  /**
   * The manager holds this lambda itself so it stays reachable while only the wrapper below is
   * registered with the statistics manager.
   */
  private final Observer<Event> statsUpdateObserver = e -> calcStats();
  private final WeakObserver<Event> weakStatsUpdateObserver = new WeakObserver<>(statsUpdateObserver);
  private final PositionManager positionManager;
  private final SelectedAccountsManager selectedAccountsManager;
  private final SelectedPositionsManager selectedPositionsManager;
  private final TwPositionGroupService positionGroupService;
  private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
  private final TearDownRegistry tearDownRegistry = new TearDownRegistry();

  @Inject
  public CustomPositionGroupManager(PositionManager positionManager,
                                    SelectedAccountsManager selectedAccountsManager,
                                    SelectedPositionsManager selectedPositionsManager,
                                    TwPositionGroupService positionGroupService,
                                    AccountStatisticsUpdateManager accountStatisticsUpdateManager,
                                    AppTwSession appTwSession) {
    this.positionManager = positionManager;
    this.selectedAccountsManager = selectedAccountsManager;
    this.selectedPositionsManager = selectedPositionsManager;
    this.positionGroupService = positionGroupService;
    this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
    updatePositionGroups();

    accountStatisticsUpdateManager.addObserver(weakStatsUpdateObserver);

    // Drop all groups on logout, reload them when a user logs in.
    tearDownRegistry.register(appTwSession.twUserProperty()
      .addSimpleListener(value -> {
        if (null == value) {
          accountPositionGroupsMap.clear();
          positionManager.getSortManager().sortNow();
        } else {
          updatePositionGroups();
        }
      }));
  }

  @Override
  public void tearDown() {
    accountStatisticsUpdateManager.removeObserver(weakStatsUpdateObserver);
    tearDownRegistry.tearDown();
  }

  private void updatePositionGroups() {
    for (final Account account : selectedAccountsManager.getIncludedAccounts()) {
      final AccountPositionGroups accountPositionGroups = accountPositionGroupsMap.findByKeyElseCreate(account);
      // Fetching waits until the account has finished loading. Each run of this method registers
      // another such listener and fetch for every included account.
      account.addCompleteListener(v -> {
        positionGroupService.fetchForAccount(account).thenAccept(groups -> {
          for (final PositionGroup group : groups) {
            // Groups without entries are removed on the server instead of being shown. They were
            // never added here, so the table and the position selection stay as they are.
            if (group.getEntries().isEmpty()) {
              positionGroupService.delete(group);
              continue;
            }
            accountPositionGroups
              .findByKeyElseCreate(group.getUnderlyingSecurity())
              .add(group);
          }
          positionManager.getSortManager().sortNow();
        });
      });
    }
  }

  private void calcStats() {
    // Runs on every statistics event and recomputes stats for each underlying's groups in each
    // stored account, sharing that account's cache.
    for (final AccountPositionGroups accountPositionGroups : accountPositionGroupsMap.values()) {
      final Map<Security, Double> cache = accountCalcCache.computeIfAbsent(accountPositionGroups.getAccount(), key -> new HashMap<>());
      for (final PositionGroups groups : accountPositionGroups.values()) {
        accountStatisticsUpdateManager.updatePositionGroupsStats(groups, cache);
      }
    }
  }

  /**
   * Only the first selected entry's account and underlying decide which groups are searched.
   * Groups are tried in their stored order, and the first one that overlaps the selection wins.
   */
  MatchResult getSelectedGroupMatch() {
    final BouleArray<PositionEntry> selectedPositions = selectedPositionsManager.getSelectedPositions();
    final List<Security> selectedSecurities = selectedPositions.stream().map(PositionEntry::getSecurity).collect(Collectors.toList());
    final PositionEntry firstEntry = selectedPositions.getFirstObject();
    final Account account = firstEntry.getAccount();
    final Security underlying = firstEntry.getUnderlyingSecurity();
    final AccountPositionGroups accountPositionGroups = accountPositionGroupsMap.findByKeyElseCreate(account);
    final PositionGroups groups = accountPositionGroups.findByKeyElseCreate(underlying);
    for (final PositionGroup group : groups) {
      // retainAll keeps the group securities that are selected and reports whether any were
      // dropped. Example: group {X, Y} with selection [X, Y] keeps both and drops none, and the
      // sizes are 2 and 2, so exact; selection [X] drops Y, so not exact; group {X} with selection
      // [X, Z] drops nothing, but sizes 1 and 2 differ, so not exact.
      final Set<Security> matching = new HashSet<>(group.getEntries().keySet());
      final boolean changed = matching.retainAll(selectedSecurities);
      if (matching.isEmpty()) continue;
      // Exact when the group holds exactly the selected securities.
      return new MatchResult(group, !changed && (matching.size() == selectedSecurities.size()));
    }

    return new MatchResult(null, true);
  }

  ArrayProxyMap<Account, AccountPositionGroups> getAccountPositionGroupsMap() {
    return accountPositionGroupsMap;
  }

  @JsProperty
  public BouleArray<PositionEntry> getSelectedPositions() {
    return selectedPositionsManager.getSelectedPositions();
  }

  @JsProperty
  public String getSuggestedGroupName() {
    // A missing strategy play counts as Strategy.NONE. NONE and CUSTOM yield an empty name; any
    // other strategy yields its description.
    final StrategyPlay strategyPlay = selectedPositionsManager.getStrategyPlay();
    final Strategy strategy = null != strategyPlay ? strategyPlay.getStrategy() : Strategy.NONE;
    switch (strategy) {
      case NONE:
      case CUSTOM:
        return "";
      default:
        return strategy.getDescription();
    }
  }

  @JsProperty
  public Security getSelectedUnderlyingSecurity() {
    final BouleArray<PositionEntry> positions = getSelectedPositions();
    // Null for an empty selection; otherwise the first selected entry's underlying stands for the
    // whole selection.
    if (positions.isEmpty()) return null;
    return positions.get(0).getUnderlyingSecurity();
  }

  @JsMethod
  public WrappedRequestState<PositionGroup> create(String name) {
    // Validation failures return an error state without calling the service, checking the name
    // first and then the selection.
    if (StringUtil.isEmpty(name)) return WrappedRequestState.wrappedError("Name is required");
    final BouleArray<PositionEntry> selectedPositionEntries = selectedPositionsManager.getSelectedPositions();
    if (selectedPositionEntries.isEmpty()) return WrappedRequestState.wrappedError("No positions selected");
    final PositionEntry entry = selectedPositionEntries.getFirstObject();
    // The group takes its account and underlying from the first selected entry, and every selected
    // entry is wrapped as a delegate that points back to this group.
    final PositionGroup group = new PositionGroup(null, entry.getAccount(), entry.getUnderlyingSecurity());
    group.setName(name);
    for (final PositionEntry positionEntry : selectedPositionEntries) {
      group.getEntries().add(new PositionEntryDelegated(positionEntry, group));
    }
    // On success the selection is cleared, and the group returned by the service, not the local
    // one, is stored under its account and underlying and sorted in.
    return positionGroupService.create(group).thenApply(created -> {
      selectedPositionsManager.clear();
      accountPositionGroupsMap.findByKeyElseCreate(created.getAccount())
        .findByKeyElseCreate(created.getUnderlyingSecurity())
        .add(created);
      positionManager.getSortManager().sortNow();
      return created;
    });
  }

  @JsMethod
  public WrappedRequestState<PositionGroup> delete(PositionGroup group) {
    // After deletion the group leaves its underlying's collection and rows are re-sorted. The
    // selection is then cleared and each delegate's source entry in the passed group is toggled.
    return positionGroupService.delete(group).thenApply(deleted -> {
      accountPositionGroupsMap.findByKeyElseCreate(deleted.getAccount())
        .findByKeyElseCreate(deleted.getUnderlyingSecurity())
        .remove(deleted);
      positionManager.getSortManager().sortNow();
      selectedPositionsManager.clear();
      for (final PositionEntryDelegated delegate : group.getEntries()) {
        selectedPositionsManager.toggle(delegate.getSource());
      }
      return deleted;
    });
  }
}
