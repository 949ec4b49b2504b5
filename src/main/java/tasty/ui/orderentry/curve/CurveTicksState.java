/*
 * Derives the strike columns from the visible expirations. Each change to those expirations
 * collects every strike, removes duplicates and sorts them. If the list differs from the last one,
 * it rebuilds the StrikeRulerRange and then publishes the columns. Leg sliders watch the ruler
 * range to place themselves.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * The curve's strike columns: every strike of the visible expirations, ascending, and the ruler
 * built on them (null when there are none).
 */
public class CurveTicksState extends BouleObject {

    public enum Property implements Key {
        rulerRange,
        columns,
    }

    private final BouleReadOnlyWrapperProperty<StrikeRulerRange> rulerRange =
            new BouleReadOnlyWrapperProperty<>(this, Property.rulerRange);
    private final BouleReadOnlyWrapperProperty<List<Double>> columns =
            new BouleReadOnlyWrapperProperty<>(this, Property.columns, Collections.emptyList());

    @Inject
    public CurveTicksState(CurveVisibleState curveVisibleState) {
        // Recomputes on every change to the visible expirations.
        registerForTearDown(curveVisibleState.visibleExpirationsProperty().addSimpleListener(this::updateColumns));
        // Builds the columns and ruler for the expirations present now.
        updateColumns(curveVisibleState.getVisibleExpirations());
    }

    private void updateColumns(List<OptionExpiration> expirations) {
        // Example: expirations with strikes [105, 100] and [105, 110] give [100, 105, 110].
        List<Double> strikes = expirations.stream()
                .flatMap(expiration -> expiration.getStrikes().stream())
                .map(OptionStrike::getStrikePrice)
                .distinct()
                .sorted()
                .collect(Collectors.toList());
        // An unchanged list returns early, so the ruler is not rebuilt and its listeners, such as
        // slider offsets, are not triggered.
        if (strikes.equals(getColumns())) {
            return;
        }
        // No strikes gives a null ruler, so slider offsets become NaN. The ruler is set before the
        // columns.
        rulerRange.set(strikes.isEmpty() ? null : new StrikeRulerRange(strikes));
        columns.set(strikes);
    }

    public StrikeRulerRange getRulerRange() {
        return rulerRange.get();
    }

    public BouleReadOnlyProperty<StrikeRulerRange> rulerRangeProperty() {
        return rulerRange.getReadOnlyProperty();
    }

    public List<Double> getColumns() {
        return columns.get();
    }
}
