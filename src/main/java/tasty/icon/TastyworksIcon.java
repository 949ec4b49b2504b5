/*
 * Maps each constant to one glyph of a single font by adding its ordinal to a base code point.
 */
package tasty.icon;

/**
 * The app's icon font. Each constant is its own glyph in the font's private use area, in
 * declaration order starting at U+E900, so constants may only be appended.
 */
public enum TastyworksIcon implements FontIcon {
    ACCOUNTS,
    ACTIONS_WORKING,
    ARROW_DOWN,
    ARROW_UP,
    BRACKET_ORDER,
    CHART,
    CLOSE,
    COLLAPSE_ROW,
    DATA,
    EXPAND_ROW,
    LINKED,
    ORDERING_TYPE_REPLACE,
    ORDER_CHAINS,
    TRADING,
    UNLINKED;

    private static final int FIRST_CODE_POINT = 0xE900;

    @Override
    public int getCodePoint() {
        // ACCOUNTS, ordinal 0, gives 0xE900, and UNLINKED, ordinal 14, gives 0xE90E.
        return FIRST_CODE_POINT + ordinal();
    }

    @Override
    public String getFontName() {
        // Every constant names the same font.
        return "app-icons";
    }
}
