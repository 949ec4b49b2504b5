/*
 * Exposes the included accounts as an observable array that the host edits directly.
 */
package com.dough.ui.manager;

import com.dough.boule.BouleArray;
import com.dough.trade.model.Account;
import com.dough.util.UniqueArrayProxy;

import javax.inject.Inject;

/** The accounts that the user includes in the position views; the host adds and removes them. */
public class SelectedAccountsManager {
    private final UniqueArrayProxy<Account> includedAccounts = new UniqueArrayProxy<>();

    @Inject
    public SelectedAccountsManager() {
    }

    public BouleArray<Account> getIncludedAccounts() {
        // Returns the live array itself, so edits by any holder are seen by all.
        return includedAccounts;
    }
}
