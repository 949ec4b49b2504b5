/*
 * The shown enums derive each glyph's code point from the constant's ordinal.
 */
package tasty.icon;

/**
 * A glyph of an icon font: the code point to draw and the font that holds it.
 */
public interface FontIcon {
    int getCodePoint();

    String getFontName();
}
