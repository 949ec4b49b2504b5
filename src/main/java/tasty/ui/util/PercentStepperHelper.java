/*
 * Holds a percent value behind a text field with step buttons. Every change, whether a direct set,
 * a step or typed text, goes through setInputPercent, which clamps the value to the bounds before
 * storing it in the observable inputPercent property. A listener registered in the constructor
 * keeps the read-only text property in step: it shows "--" for null and the formatter's output
 * otherwise. Steps start from the current value, or from the default when the input is cleared.
 */
package tasty.ui.util;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.preference.trading.BracketOrderPreferences;
import com.dough.util.NumberFormatUtil;

import java.math.BigDecimal;
import java.util.function.Function;

import tasty.common.Percent;

/**
 * A percent input with step buttons: steps and typed values stay between the minimum and the
 * maximum (none when null), and the text shows the input through the formatter.
 */
public class PercentStepperHelper extends BouleObject {
    public enum Property implements Key {
        inputPercent, text
    }

    private final BouleProperty<Percent> inputPercent = new BouleProperty<>(this, Property.inputPercent);
    private final BouleReadOnlyWrapperProperty<String> text = new BouleReadOnlyWrapperProperty<>(this, Property.text);
    private final Percent step;
    private final Percent min;
    private final Percent max;
    /**
     * Not final, because setDefaultPercent may replace it. It is only clamped when it is used as
     * an input.
     */
    private Percent defaultPercent;

    private PercentStepperHelper(Percent defaultPercent, Percent step, Percent min, Percent max,
                                 Function<Percent, String> formatter) {
        this.defaultPercent = defaultPercent;
        this.step = step;
        this.min = min;
        this.max = max;
        // Must stay above the first setInputPercent call, so the initial value is formatted like
        // every later one.
        inputPercent.addSimpleListener(percent -> text.set(null == percent ? "--" : formatter.apply(percent)));
        // The default passes through the clamp, so a default outside the bounds is stored at the
        // nearer bound.
        setInputPercent(defaultPercent);
    }

    public static PercentStepperHelper create(Percent defaultPercent, Percent step, Percent min, Percent max) {
        return create(defaultPercent, step, min, max, NumberFormatUtil::percent);
    }

    public static PercentStepperHelper create(Percent defaultPercent, Percent step, Percent min, Percent max,
                                              Function<Percent, String> formatter) {
        return new PercentStepperHelper(defaultPercent, step, min, max, formatter);
    }

    /** The close-at-profit target: the underlying profit default, by 1% from 1% to 500%. */
    public static PercentStepperHelper createCloseAtProfitHelper() {
        return create(BracketOrderPreferences.DEFAULT_UNDERLYING_PROFIT, Percent.ONE, Percent.ONE, Percent.fromPercent(500));
    }

    public Percent getInputPercent() {
        return inputPercent.get();
    }

    public BouleProperty<Percent> inputPercentProperty() {
        return inputPercent;
    }

    /** Sets the input within the bounds; null clears it. */
    public void setInputPercent(Percent percent) {
        // Example: with min 1% and max 500%, 0.5% becomes 1% and 600% becomes 500%. Null skips
        // both checks and clears the input.
        if (null != percent && null != min && percent.compareTo(min) < 0) {
            percent = min;
        } else if (null != percent && null != max && percent.compareTo(max) > 0) {
            percent = max;
        }
        inputPercent.set(percent);
    }

    /** What blank input and steps from a cleared input start from. */
    public void setDefaultPercent(Percent defaultPercent) {
        this.defaultPercent = defaultPercent;
    }

    public void increment() {
        stepBy(step.getPercent());
    }

    public void decrement() {
        stepBy(-step.getPercent());
    }

    private void stepBy(double percent) {
        // A cleared input steps from the default rather than from zero. Example: with a default of
        // 10% and a step of 1%, an increment gives 11%.
        Percent current = null == getInputPercent() ? defaultPercent : getInputPercent();
        // The result is clamped, so repeated increments at the maximum stay at the maximum.
        setInputPercent(Percent.fromPercent(current.getPercent() + percent));
    }

    /**
     * Reads typed text such as "25" or "12.5%"; blank text gives the default. Returns false, leaving
     * the input as it was, when the text is not a number.
     */
    public boolean updateFromInput(String input) {
        // Percent signs are removed anywhere in the text before trimming, so " 12.5% " and "12.5"
        // read the same. Null counts as blank.
        String trimmed = null == input ? "" : input.replace("%", "").trim();
        try {
            // BigDecimal throws NumberFormatException for text such as "abc" or "1,5" before any
            // set happens. Blank text with a null default clears the input.
            setInputPercent(trimmed.isEmpty() ? defaultPercent : Percent.fromPercent(new BigDecimal(trimmed).doubleValue()));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getText() {
        return text.get();
    }

    public BouleReadOnlyProperty<String> textProperty() {
        return text.getReadOnlyProperty();
    }
}
