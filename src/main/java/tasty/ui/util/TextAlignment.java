/*
 * Only two choices, left or right, with no centred option.
 */
package tasty.ui.util;

/**
 * Horizontal alignment of a table column's cells.
 */
public enum TextAlignment {
    LEFT,
    RIGHT
}
