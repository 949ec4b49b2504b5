/*
 * Three header widths, listed from least room to most.
 */
package tasty.ui.util;

/**
 * How much room a column header has: COMPACT and NORMAL use short titles, DESCRIPTIVE spells them
 * out.
 */
public enum TitleType {
    COMPACT,
    NORMAL,
    DESCRIPTIVE
}
