/*
 * Holds the session's accounts in a map keyed by account id, where the key is read from each
 * account and can't be assigned. The current account is an observable property, exposed through
 * currentAccountProperty, that setCurrentAccount replaces.
 */
package com.dough.trade.model;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.util.ArrayProxyMap;

/** The signed-in customer's accounts and the one currently traded in. */
public class TradeSession extends BouleObject {
    public enum Property implements Key {
        currentAccount
    }

    private final ArrayProxyMap<String, Account> accounts = new ArrayProxyMap<>(Account.class,
            new ReadOnlyKeyAccessor<>(Account::getAccountId), ArrayProxyMap.noCreator());
    private final BouleProperty<Account> currentAccount = new BouleProperty<>(this, Property.currentAccount);

    /** The accounts by account number. */
    public ArrayProxyMap<String, Account> getAccounts() {
        return accounts;
    }

    public Account getCurrentAccount() {
        return currentAccount.get();
    }

    public BouleProperty<Account> currentAccountProperty() {
        return currentAccount;
    }

    public void setCurrentAccount(Account account) {
        currentAccount.set(account);
    }
}
