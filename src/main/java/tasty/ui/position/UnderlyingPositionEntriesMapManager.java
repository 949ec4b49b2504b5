/*
 * Mirrors the positions of the accounts that SelectedAccountsManager includes: non-bond positions
 * are filed under their underlying security, one UniquePositionEntries per underlying, and bond
 * positions go into a flat list. An observer on the included accounts adds and removes whole
 * accounts, and each account gets its own observer on its positions, kept in positionListeners so
 * it can be torn down when the account leaves. An underlying's entry is created with its first
 * position and dropped with its last.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.ReadOnlyKeyAccessor;
import com.dough.trade.model.Security;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.UniquePositionEntries;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

/** The included accounts' positions by underlying while it has any; bonds apart. */
public class UnderlyingPositionEntriesMapManager {
    /**
     * Keyed by each list's underlying security; findByKeyElseCreate builds a new list for an
     * underlying not seen yet.
     */
    private final ArrayProxyMap<Security, UniquePositionEntries> entries = new ArrayProxyMap<>(UniquePositionEntries.class,
            new ReadOnlyKeyAccessor<>(UniquePositionEntries::getUnderlyingSecurity), UniquePositionEntries::new);
    private final ArrayProxy<PositionEntry> bondEntries = new ArrayProxy<>();
    private final SelectedAccountsManager selectedAccountsManager;
    /**
     * One position observer per included account, held here and torn down in removeAccount.
     */
    private final Map<Account, TearDownable> positionListeners = new HashMap<>();

    @Inject
    public UnderlyingPositionEntriesMapManager(SelectedAccountsManager selectedAccountsManager) {
        this.selectedAccountsManager = selectedAccountsManager;
        // Accounts already included at construction are added before observing starts; later
        // changes arrive through the observer.
        selectedAccountsManager.getIncludedAccounts().forEach(this::addAccount);
        selectedAccountsManager.getIncludedAccounts().addArrayObserver(event -> {
            // Removals run before additions, so an account both removed and added in one event
            // ends up added.
            event.toRemovedIterable().forEach(this::removeAccount);
            event.toAddedIterable().forEach(this::addAccount);
        });
    }

    public BouleArray<UniquePositionEntries> getEntries() {
        return entries;
    }

    public BouleArray<PositionEntry> getBondEntries() {
        return bondEntries;
    }

    /** The included accounts' positions in the security, leaving out closed ones (no quantity). */
    public List<PositionEntry> findValidPositionsAcrossAccountsFor(Security security) {
        // Asks each included account for its entry in exactly this security; accounts without one
        // yield null and are dropped, as are entries whose quantity is 0.
        return selectedAccountsManager.getIncludedAccounts().stream().map(account -> account.getPosition().findPositionEntry(security))
                .filter(Objects::nonNull).filter(entry -> entry.getQuantity().toDouble() != 0).collect(Collectors.toList());
    }

    private void addAccount(Account account) {
        account.getPosition().forEach(this::add);
        // Current positions are added first, then the observer keeps this account's positions in
        // step, handling removals before additions.
        positionListeners.put(account, account.getPosition().addArrayObserver(event -> {
            event.toRemovedIterable().forEach(this::remove);
            event.toAddedIterable().forEach(this::add);
        }));
    }

    private void removeAccount(Account account) {
        // The observer is torn down before the positions are removed, so no further events from
        // this account reach the maps.
        positionListeners.remove(account).tearDown();
        account.getPosition().forEach(this::remove);
    }

    private void add(PositionEntry entry) {
        if (AssetType.BOND == entry.getAssetType()) {
            bondEntries.add(entry);
        } else {
            entries.findByKeyElseCreate(entry.getUnderlyingSecurity()).getEntries().add(entry);
        }
    }

    private void remove(PositionEntry entry) {
        UniquePositionEntries underlyingEntries = entries.findByKey(entry.getUnderlyingSecurity());
        if (AssetType.BOND == entry.getAssetType()) {
            bondEntries.remove(entry);
        } else if (underlyingEntries.getEntries().remove(entry) && underlyingEntries.getEntries().isEmpty()) {
            entries.remove(underlyingEntries);
        }
    }
}
