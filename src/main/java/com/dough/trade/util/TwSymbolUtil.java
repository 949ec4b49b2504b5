/*
 * Builds display symbols from securities; callers use it through the single INSTANCE constant.
 */
package com.dough.trade.util;

import com.dough.trade.model.Security;

/** Turns securities into the symbols the views show. */
public enum TwSymbolUtil {
    INSTANCE;

    /** Futures show with a leading slash ("ESZ4" gives "/ESZ4"); other symbols as they are. */
    public String translate(Security security) {
        if (null == security) {
            return "";
        }
        String symbol = security.getSymbol();
        // A symbol that already starts with "/" is left as is, so the slash is never doubled.
        return security.getAssetType().isFutures() && !symbol.startsWith("/") ? "/" + symbol : symbol;
    }
}
