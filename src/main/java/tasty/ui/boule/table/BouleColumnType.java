/*
 * Describes one table column for rows of type T. Column enums such as PositionRowColumnType
 * implement it, and each enum's class also keys its titles in BouleColumnTextBundleFactory.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import java.util.Comparator;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

/**
 * A column of a table of rows T: the field that gives its cells, its sort order (null when the
 * column doesn't sort), width and alignment.
 */
public interface BouleColumnType<T> {
    UiBouleBaseField<?, T> getBouleField();

    @Nullable
    Comparator<? super T> getComparator();

    WidthSize getWidthSize();

    TextAlignment getTextAlignment();
}
