/*
 * Holds three observable settings of the positions table as plain strings and booleans so the host
 * can persist them.
 */
package tasty.ui.position;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;

import java.util.List;

/** The positions table's settings that the host keeps between sessions; null until saved. */
public class PositionTablePreferences extends BouleObject {
    public enum Property implements Key {
        /**
         * columns holds the names of PositionRowColumnType constants in display order, as
         * PositionPaginatedColumnsManager writes them.
         */
        groupMode, showWorkingOrders, columns
    }

    private final BouleProperty<String> groupMode = new BouleProperty<>(this, Property.groupMode);
    private final BouleProperty<Boolean> showWorkingOrders = new BouleProperty<>(this, Property.showWorkingOrders);
    private final BouleProperty<List<String>> columns = new BouleProperty<>(this, Property.columns);

    public BouleProperty<String> groupModeProperty() {
        return groupMode;
    }

    public BouleProperty<Boolean> showWorkingOrdersProperty() {
        return showWorkingOrders;
    }

    public BouleProperty<List<String>> columnsProperty() {
        return columns;
    }
}
