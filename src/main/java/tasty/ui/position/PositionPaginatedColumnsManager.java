/*
 * Holds the positions table's ordered column choice and keeps it in step with the saved
 * preferences: loading replaces the list from the saved enum names, then an array observer writes
 * the names back after every change until it is torn down.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;
import com.dough.util.ArrayProxy;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.inject.Inject;

import tasty.ui.boule.table.PositionRowColumnType;

/** The columns the user chose for the positions table, in order; all of them at first. */
public class PositionPaginatedColumnsManager {
    private final ArrayProxy<PositionRowColumnType> userSelectedColumnTypes = new ArrayProxy<>();

    @Inject
    public PositionPaginatedColumnsManager() {
        userSelectedColumnTypes.setAll(Arrays.asList(PositionRowColumnType.values()));
    }

    public BouleArray<PositionRowColumnType> getUserSelectedColumnTypes() {
        return userSelectedColumnTypes;
    }

    /** Takes the saved columns, if any, then saves each change of them. */
    public TearDownable loadAndBindToPreference(PositionTablePreferences preferences) {
        if (null != preferences.columnsProperty().get()) {
            // Each saved name must be a PositionRowColumnType constant, as valueOf throws
            // otherwise; loading runs before the observer is added, so it does not write back.
            userSelectedColumnTypes.setAll(preferences.columnsProperty().get().stream().map(PositionRowColumnType::valueOf).collect(Collectors.toList()));
        }
        return userSelectedColumnTypes.addArrayObserver(event -> preferences.columnsProperty()
                .set(userSelectedColumnTypes.stream().map(Enum::name).collect(Collectors.toList())));
    }
}
