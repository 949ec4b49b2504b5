/*
 * Maps each column to its TitleLookup from a flat list of alternating column and title arguments.
 * Columns given no pair get null titles.
 */
package tasty.ui.boule.table;

import java.util.HashMap;
import java.util.Map;

import tasty.ui.util.TitleLookup;

/**
 * The titles of every column of a column enum.
 */
public class BouleColumnTextBundle<T> {
    private final Map<T, TitleLookup> titles = new HashMap<>();

    /**
     * Takes all the columns, then pairs of a column and its TitleLookup.
     */
    @SuppressWarnings("unchecked")
    public BouleColumnTextBundle(T[] columns, Object... columnTitlePairs) {
        // Reads the arguments two at a time. An odd count throws ArrayIndexOutOfBoundsException, a
        // wrong type throws ClassCastException, and a repeated column keeps its last title.
        for (int i = 0; i < columnTitlePairs.length; i += 2) {
            titles.put((T) columnTitlePairs[i], (TitleLookup) columnTitlePairs[i + 1]);
        }
    }

    public TitleLookup getTitle(T column) {
        return titles.get(column);
    }
}
