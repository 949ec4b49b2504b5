/*
 * Names the two kinds of option and their display labels.
 */
package com.dough.trade.model;

public enum OptionType {
    CALL,
    PUT;

    /** "Call" or "Put". */
    public String getLongName() {
        // Builds the label from the constant's name, keeping the first letter and lower-casing the
        // rest, so PUT gives "Put".
        return name().charAt(0) + name().substring(1).toLowerCase();
    }
}
