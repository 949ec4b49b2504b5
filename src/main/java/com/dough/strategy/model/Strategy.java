/*
 * Names the strategies StrategyPlay.classify can return, each with its display text; NONE's text
 * is empty.
 */
package com.dough.strategy.model;

/** The option strategies that a set of positions can form. */
public enum Strategy {
    NONE(""),
    CUSTOM("Custom"),
    /**
     * The LONG_ and SHORT_ names end in the option type's name, which lets classify build them
     * with valueOf.
     */
    LONG_CALL("Long Call"),
    SHORT_CALL("Short Call"),
    LONG_PUT("Long Put"),
    SHORT_PUT("Short Put"),
    VERTICAL("Vertical"),
    STRADDLE("Straddle"),
    STRANGLE("Strangle"),
    IRON_CONDOR("Iron Condor");

    private final String description;

    Strategy(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
