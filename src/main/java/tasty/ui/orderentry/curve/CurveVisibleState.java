/*
 * Holds the curve's view state. It derives the visible expiration rows from the option chain and
 * the current mode. The list is recomputed when the order's structure changes, when the chain's
 * expirations change, or when the mode changes. It also stores the column width and the drag flag
 * set by the view. CurveTicksState builds columns from the visible rows, and sliders find their
 * row index and pixel width here.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.Security;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * What the curve shows: the expiration rows that the mode picks from the option chain, the width
 * of a strike column, and whether a leg is being dragged.
 */
public class CurveVisibleState extends BouleObject {

    public enum Property implements Key {
        visibleExpirations,
        columnWidth,
        currentMode,
        orderLegDragging,
    }

    /**
     * Starts as an empty list, not null, so listeners can always iterate it.
     */
    private final BouleReadOnlyWrapperProperty<List<OptionExpiration>> visibleExpirations =
            new BouleReadOnlyWrapperProperty<>(this, Property.visibleExpirations, Collections.emptyList());
    /**
     * Written by setColumnWidth. Slider offsets recompute when it changes.
     */
    private final BouleDoubleProperty columnWidth = new BouleDoubleProperty(this, Property.columnWidth);
    private final BouleProperty<ExpirationVisibilityMode> currentMode =
            new BouleProperty<>(this, Property.currentMode, ExpirationVisibilityMode.LEGS);
    /**
     * Set through setOrderLegDragging.
     */
    private final BouleBooleanProperty orderLegDragging = new BouleBooleanProperty(this, Property.orderLegDragging);

    private final OrderEntryManager orderEntryManager;
    private final OrderEntryOptionChainState optionChainState;

    @Inject
    public CurveVisibleState(OrderEntryManager orderEntryManager, OrderEntryOptionChainState optionChainState,
                             StructureChangedTracker structureChangedTracker) {
        this.orderEntryManager = orderEntryManager;
        this.optionChainState = optionChainState;
        // The order's structure decides which dates LEGS mode keeps.
        registerForTearDown(structureChangedTracker.addObserver(event -> updateVisibleExpirations()));
        // A new set of chain expirations needs the rows rebuilt.
        registerForTearDown(optionChainState.optionExpirationsProperty().addObserver(event -> updateVisibleExpirations()));
        // Observes its own mode property, so setCurrentMode alone refreshes the rows.
        addObserver(Property.currentMode, event -> updateVisibleExpirations());
        // Builds the rows for the state present at construction.
        updateVisibleExpirations();
    }

    /** In LEGS mode only the chain's expirations that a leg of the order uses. */
    private void updateVisibleExpirations() {
        // Modes other than LEGS show the chain's expirations unfiltered.
        List<OptionExpiration> expirations = optionChainState.getOptionExpirations();
        OrderEntry orderEntry = orderEntryManager.getOrderEntry();
        if (ExpirationVisibilityMode.LEGS == getCurrentMode()) {
            // Legs with no expiration date, such as a stock leg, are dropped. A null order gives
            // an empty set and so no rows.
            Set<Date> legDates = null == orderEntry ? Collections.emptySet() : orderEntry.getLegs().stream()
                    .map(leg -> leg.getSecurity().getExpirationDate())
                    .filter(Objects::nonNull)
                    .collect(Collectors.toSet());
            // The chain's order is kept, so row indices follow it. Example: chain Jan, Feb and Mar
            // with a Feb option leg and a stock leg give [Feb].
            expirations = expirations.stream()
                    .filter(expiration -> legDates.contains(expiration.getExpirationDate()))
                    .collect(Collectors.toList());
        }
        visibleExpirations.set(expirations);
    }

    /** The row of the option's expiration, or -1 when it is not shown. */
    public int findOptionExpirationIndexBy(Security security) {
        // A linear search over the visible rows by Date.equals. The index changes whenever the
        // mode or the order changes the visible list.
        List<OptionExpiration> expirations = getVisibleExpirations();
        for (int i = 0; i < expirations.size(); i++) {
            if (expirations.get(i).getExpirationDate().equals(security.getExpirationDate())) {
                return i;
            }
        }
        // A security without a matching date, including one with no expiration date, ends here.
        // This -1 matches CurveLegSlider's default expiration index.
        return -1;
    }

    public List<OptionExpiration> getVisibleExpirations() {
        return visibleExpirations.get();
    }

    public BouleReadOnlyProperty<List<OptionExpiration>> visibleExpirationsProperty() {
        return visibleExpirations.getReadOnlyProperty();
    }

    public double getColumnWidth() {
        return columnWidth.getValue();
    }

    public BouleDoubleReadOnlyProperty columnWidthProperty() {
        return columnWidth.getReadOnlyProperty();
    }

    /**
     * Changing the width triggers every slider's offset updater.
     */
    public void setColumnWidth(double width) {
        columnWidth.setValue(width);
    }

    public ExpirationVisibilityMode getCurrentMode() {
        return currentMode.get();
    }

    public BouleReadOnlyProperty<ExpirationVisibilityMode> currentModeProperty() {
        return currentMode.getReadOnlyProperty();
    }

    /**
     * Changing the mode refreshes the visible rows through the observer above. It also refreshes
     * each slider's visibility through its mode listener.
     */
    public void setCurrentMode(ExpirationVisibilityMode mode) {
        currentMode.set(mode);
    }

    public void setOrderLegDragging(boolean dragging) {
        orderLegDragging.set(dragging);
    }
}
