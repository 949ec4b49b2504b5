/*
 * Pairs a getter with a formatter and applies them in order to turn a row into cell text.
 */
package tasty.ui.boule;

import java.util.function.Function;

/**
 * A field of a row type T: reads a value V from a row and formats it as a cell's text.
 * A missing row or value gives an empty text.
 */
public class UiBouleBaseField<V, T> {
    private final Function<? super T, ? extends V> getter;
    private final Function<? super V, String> formatter;

    public UiBouleBaseField(Function<? super T, ? extends V> getter, Function<? super V, String> formatter) {
        this.getter = getter;
        this.formatter = formatter;
    }

    public String format(T row) {
        // The getter never receives a null row.
        final V value = null == row ? null : getter.apply(row);
        // The formatter never receives a null value; either kind of null gives "".
        return null == value ? "" : formatter.apply(value);
    }
}
