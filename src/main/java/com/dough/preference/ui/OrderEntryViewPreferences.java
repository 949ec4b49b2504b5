/*
 * Stores the order entry view settings as observable properties of this object, so observers keyed
 * by Property hear each change. Every getter and setter passes straight through to its property.
 * Each property's default applies until it is set: no pause, and all expirations shown.
 */
package com.dough.preference.ui;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.orderEntry.model.OptionExpirationFilterType;

/** How the user likes the order entry views: the confirmation pause and the expirations shown. */
public class OrderEntryViewPreferences extends BouleObject {
    public enum Property implements Key {
        confirmationPauseLength, optionExpirationTypeFilter, rangeOverlayType
    }

    /**
     * The 0 default means the confirm button is not paused until the user sets a length.
     */
    private final BouleProperty<Integer> confirmationPauseLength =
            new BouleProperty<>(this, Property.confirmationPauseLength, 0);
    private final BouleProperty<OptionExpirationFilterType> optionExpirationTypeFilter =
            new BouleProperty<>(this, Property.optionExpirationTypeFilter, OptionExpirationFilterType.ALL);

    /** How long, in ms, the confirm button stays disabled after a confirmation opens; 0 for not at all. */
    public int getConfirmationPauseLength() {
        return confirmationPauseLength.get();
    }

    public void setConfirmationPauseLength(int milliseconds) {
        confirmationPauseLength.set(milliseconds);
    }

    public OptionExpirationFilterType getOptionExpirationTypeFilter() {
        return optionExpirationTypeFilter.get();
    }

    /**
     * The new filter is stored as given and reported to observers of optionExpirationTypeFilter.
     */
    public void setOptionExpirationTypeFilter(OptionExpirationFilterType filter) {
        optionExpirationTypeFilter.set(filter);
    }
}
