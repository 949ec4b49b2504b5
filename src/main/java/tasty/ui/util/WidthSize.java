/*
 * MEDIUM is the only width class.
 */
package tasty.ui.util;

/**
 * Width class of a table column.
 */
public enum WidthSize {
    MEDIUM
}
