/*
 * Groups an account's identity, its position entries and an observable buying-power value. The
 * position list is created with the account and never replaced, so callers fill it in place.
 * Lookups by security go through it, as the bracket service does when it prices multi-leg closes.
 */
package com.dough.trade.model;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.Key;
import com.dough.util.ArrayProxy;
import com.dough.util.RequestState;

/**
 * A trading account. It is pending until the caller has filled in its balances and positions and
 * marks it loaded, as the backend would.
 */
public class Account extends RequestState {
    public enum Property implements Key {
        buyingPower
    }

    private final String accountId;
    private final String nickname;
    private final Position position = new Position();
    /**
     * Keyed by Property.buyingPower, the key that observers of this account use for it.
     */
    private final BouleDoubleProperty buyingPower = new BouleDoubleProperty(this, Property.buyingPower);

    public Account(String accountId, String nickname) {
        this.accountId = accountId;
        this.nickname = nickname;
    }

    /** The account number, such as "5WT00001". */
    public String getAccountId() {
        return accountId;
    }

    /** "Nickname (number)", or the number alone without a nickname. */
    public String getDisplayName() {
        // An empty nickname is treated like null, so the number is shown alone.
        return null == nickname || nickname.isEmpty() ? accountId : nickname + " (" + accountId + ")";
    }

    public Position getPosition() {
        return position;
    }

    /** What the account can still spend on margin. */
    public double getBuyingPower() {
        return buyingPower.getValue();
    }

    public void setBuyingPower(double value) {
        buyingPower.setValue(value);
    }

    /** The account's position entries. */
    public static class Position extends ArrayProxy<PositionEntry> {
        /** The entry holding the security, or null. */
        public PositionEntry findPositionEntry(Security security) {
            // Securities are matched with equals and the first match is returned, so a later
            // duplicate entry for the same security is not returned.
            return stream().filter(entry -> entry.getSecurity().equals(security)).findFirst().orElse(null);
        }
    }
}
