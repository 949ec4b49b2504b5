/*
 * Keeps the positions the user has selected in an observable array, changed by select, toggle and
 * clear, and reads them as one strategy play.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.strategy.model.StrategyPlay;
import com.dough.trade.model.PositionEntry;
import com.dough.util.UniqueArrayProxy;

import javax.inject.Inject;

public class SelectedPositionsManager {
    private final UniqueArrayProxy<PositionEntry> selectedPositions = new UniqueArrayProxy<>();

    @Inject
    public SelectedPositionsManager() {
    }

    public BouleArray<PositionEntry> getSelectedPositions() {
        return selectedPositions;
    }

    public boolean contains(PositionEntry entry) {
        return selectedPositions.contains(entry);
    }

    public void select(PositionEntry entry) {
        selectedPositions.add(entry);
    }

    /** Selects the entry, or unselects it when selected. */
    public void toggle(PositionEntry entry) {
        // remove reports whether the entry was there; when it was not, adding it selects it, so
        // one call flips the entry's state.
        if (!selectedPositions.remove(entry)) {
            selectedPositions.add(entry);
        }
    }

    public void clear() {
        selectedPositions.clear();
    }

    /** The strategy that the selected entries form; null while none is selected. */
    public StrategyPlay getStrategyPlay() {
        return selectedPositions.isEmpty() ? null : StrategyPlay.of(selectedPositions);
    }
}
