package tasty.icon;

/**
 * A glyph of an icon font: the code point to draw and the font that holds it.
 */
public interface FontIcon {
    int getCodePoint();

    String getFontName();

    /** The glyph as text, ready to draw in the icon font. */
    default String getText() {
        return new String(Character.toChars(getCodePoint()));
    }
}
