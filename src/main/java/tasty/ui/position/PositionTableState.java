/*
 * Holds the positions table's group mode, by underlying at start, and whether working orders show,
 * on at start, as observable properties. The two loadAndSave methods tie each to a stored
 * preference: the stored value, when present, overwrites the state once, and from then on each
 * change of the state is written back until the returned TearDownable is torn down.
 */
package tasty.ui.position;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;

import java.util.function.Function;

import javax.inject.Inject;

/** How the positions table groups its rows and whether it shows each underlying's working orders. */
public class PositionTableState extends BouleObject {
    public enum Property implements Key {
        groupMode, showWorkingOrders
    }

    private final BouleProperty<PositionGroupMode> groupMode = new BouleProperty<>(this, Property.groupMode, PositionGroupMode.UNDERLYING);
    private final BouleBooleanProperty showWorkingOrders = new BouleBooleanProperty(this, Property.showWorkingOrders, true);

    @Inject
    public PositionTableState() {
    }

    public PositionGroupMode getGroupMode() {
        return groupMode.get();
    }

    public void setGroupMode(PositionGroupMode groupMode) {
        this.groupMode.set(groupMode);
    }

    public boolean isShowWorkingOrders() {
        return showWorkingOrders.get();
    }

    public void setShowWorkingOrders(boolean showWorkingOrders) {
        this.showWorkingOrders.set(showWorkingOrders);
    }

    /** Takes the saved group mode, if any, then saves each change of it. */
    public TearDownable loadAndSaveToPreference(PositionTablePreferences preferences) {
        // The mode is stored as its display name and read back through fromDisplayName.
        return loadAndSave(preferences.groupModeProperty(), groupMode, PositionGroupMode::fromDisplayName, PositionGroupMode::getDisplayName);
    }

    /** Takes the saved working orders choice, if any, then saves each change of it. */
    public TearDownable loadAndSaveToPositionPreferences(PositionTablePreferences preferences) {
        // The choice is stored as it is, so both conversions are identity.
        return loadAndSave(preferences.showWorkingOrdersProperty(), showWorkingOrders, Function.identity(), Function.identity());
    }

    private static <P, S> TearDownable loadAndSave(BouleProperty<P> saved, BouleProperty<S> state, Function<P, S> load, Function<S, P> save) {
        // A null stored value means nothing was saved, so the default stays; the listener is added
        // only after this load, so the load itself is not written back.
        if (null != saved.get()) {
            state.set(load.apply(saved.get()));
        }
        return state.addSimpleListener(value -> saved.set(save.apply(value)));
    }
}
