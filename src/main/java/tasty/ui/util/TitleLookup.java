/*
 * Maps three title kinds to header strings. The titles factory fills the map once, and getTitle
 * reads it.
 */
package tasty.ui.util;

import java.util.EnumMap;
import java.util.Map;

/**
 * A column's title for each TitleType.
 */
public final class TitleLookup {
    /**
     * An EnumMap holds one entry per TitleType. Passing the same type twice keeps the later title,
     * and getTitle returns null for a type that was never passed.
     */
    private final Map<TitleType, String> titles = new EnumMap<>(TitleType.class);

    private TitleLookup() {
    }

    public static TitleLookup titles(TitleType type1, String title1, TitleType type2, String title2,
                                     TitleType type3, String title3) {
        final TitleLookup lookup = new TitleLookup();
        lookup.titles.put(type1, title1);
        lookup.titles.put(type2, title2);
        lookup.titles.put(type3, title3);
        return lookup;
    }

    public String getTitle(TitleType type) {
        return titles.get(type);
    }
}
