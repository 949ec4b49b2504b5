/*
 * Holds the session state that the host fills in: the user's login as an observable property, plus
 * two plain fields. Only the login notifies observers; futures access and the current account
 * change silently, so readers must ask for them when needed.
 */
package com.dough.tw.net;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.trade.model.Account;

import javax.inject.Inject;

/** The backend session as the host fills it; the user's login is null while signed out. */
public class AppTwSession extends BouleObject {
    /**
     * Starts null, the signed-out state.
     */
    private final BouleProperty<String> twUser = new BouleProperty<>(this, null);
    /**
     * Stays false until the host sets it.
     */
    private boolean futuresEnabled;
    private Account currentAccount;

    @Inject
    public AppTwSession() {
    }

    public BouleProperty<String> twUserProperty() {
        return twUser;
    }

    public boolean isFuturesEnabled() {
        return futuresEnabled;
    }

    public void setFuturesEnabled(boolean futuresEnabled) {
        this.futuresEnabled = futuresEnabled;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(Account currentAccount) {
        this.currentAccount = currentAccount;
    }
}
