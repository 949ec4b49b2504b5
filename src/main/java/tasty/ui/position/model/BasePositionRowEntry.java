/*
 * Base of every row of the positions table: rows start expanded, and subclasses decide whether
 * they are headers and supply the position, quote and statistics, which default to none here. The
 * expanded flag is an observable property, so its changes can be listened to.
 */
package tasty.ui.position.model;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.position.SummaryPositionStatistics;

/** A row of the positions table: a position, or a header that expands to show the rows below it. */
public abstract class BasePositionRowEntry extends BouleObject {
    public enum Property implements Key {
        expanded
    }

    private final BouleBooleanProperty expanded = new BouleBooleanProperty(this, Property.expanded, true);

    public abstract Security getSecurity();

    public boolean isHeader() {
        return false;
    }

    public boolean isExpanded() {
        return expanded.get();
    }

    public void expand() {
        expanded.set(true);
    }

    public void collapse() {
        expanded.set(false);
    }

    public PositionEntry getPositionEntry() {
        return null;
    }

    /** The position's account; null for rows of several accounts. */
    public Account getAccount() {
        // Derived from the position entry, so rows without one get null unless they override it,
        // as the group header does.
        return null == getPositionEntry() ? null : getPositionEntry().getAccount();
    }

    public UnderlyingQuote getUnderlyingQuote() {
        return null;
    }

    /** The figures of the row's positions; null for rows without positions. */
    public SummaryPositionStatistics getStatistics() {
        return null;
    }
}
