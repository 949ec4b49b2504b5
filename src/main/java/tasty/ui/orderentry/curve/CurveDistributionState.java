/*
 * Holds the chosen target expiration as an observable property. Listeners keyed by
 * Property.targetOptionExpiration are told each time setTargetOptionExpiration changes it.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.trade.model.OptionExpiration;

/** The expiration that the curve's price distribution and expected range are drawn for. */
public class CurveDistributionState extends BouleObject {

    public enum Property implements Key {
        targetOptionExpiration,
    }

    /**
     * The property is registered on this object under its Property key.
     */
    private final BouleProperty<OptionExpiration> targetOptionExpiration =
            new BouleProperty<>(this, Property.targetOptionExpiration);

    /** Null when none is chosen. */
    public OptionExpiration getTargetOptionExpiration() {
        return targetOptionExpiration.get();
    }

    public void setTargetOptionExpiration(OptionExpiration expiration) {
        targetOptionExpiration.set(expiration);
    }
}
