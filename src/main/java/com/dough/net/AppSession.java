/*
 * Holds the preferences given at construction for views to read. The reference never changes
 * afterwards, so a session built with null preferences keeps returning null.
 */
package com.dough.net;

import com.dough.preference.ui.OrderEntryViewPreferences;

/** The signed-in user's session: here, the preferences that the views read. */
public class AppSession {
    private final OrderEntryViewPreferences orderEntryViewPreferences;

    public AppSession(OrderEntryViewPreferences orderEntryViewPreferences) {
        this.orderEntryViewPreferences = orderEntryViewPreferences;
    }

    /** Null before the user's preferences are known. */
    public OrderEntryViewPreferences getOrderEntryViewPreferences() {
        return orderEntryViewPreferences;
    }
}
