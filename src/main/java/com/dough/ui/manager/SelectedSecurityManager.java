/*
 * Shares one selected security across screens through a property; as a singleton, one instance
 * serves the whole injector.
 */
package com.dough.ui.manager;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.trade.model.Security;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The security that the screens (chart, quote, trade) show; observe Property.selectedSecurity. */
@Singleton
public class SelectedSecurityManager extends BouleObject {
    public enum Property implements Key {
        selectedSecurity
    }

    private final BouleProperty<Security> selectedSecurity = new BouleProperty<>(this, Property.selectedSecurity);

    @Inject
    public SelectedSecurityManager() {
    }

    public Security getSelectedSecurity() {
        return selectedSecurity.getValue();
    }

    public void setSelectedSecurity(Security security) {
        // Setting it replaces the value for every reader at once.
        selectedSecurity.setValue(security);
    }
}
