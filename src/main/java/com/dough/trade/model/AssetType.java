/*
 * Lists the asset classes of a security along with grouping tests. FUTURES_OPTION counts both as
 * option-like and as futures.
 */
package com.dough.trade.model;

public enum AssetType {
    EQUITY,
    OPTION,
    FUTURES,
    FUTURES_OPTION,
    CRYPTO,
    BOND;

    /** Options on equities and on futures. */
    public boolean isOptionLike() {
        return this == OPTION || this == FUTURES_OPTION;
    }

    /** Futures and options on futures. */
    public boolean isFutures() {
        return this == FUTURES || this == FUTURES_OPTION;
    }

    public boolean isCrypto() {
        return this == CRYPTO;
    }
}
