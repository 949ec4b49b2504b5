/*
 * Keeps an in-the-money flag for one security, checked against the current underlying quote. A
 * throttled updater re-evaluates it when readiness, the underlying quote, the market tracker or
 * the security changes. setSecurity is the input and isInTheMoneyProperty the read-only output.
 * The flag is false unless the state is ready, both the security and the quote are present, the
 * security is option-like, and its underlying matches the quote's security; only then does
 * OptionUtil.isInTheMoney decide.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.OptionUtil;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

public class CurveITMHelper extends BouleObject {

    enum Property implements Key {
        isInTheMoney,
        security,
    }

    /**
     * Starts false and stays false until an evaluation finds an option-like security whose
     * underlying matches the quote.
     */
    private final BouleBooleanProperty isInTheMoney = new BouleBooleanProperty(this, Property.isInTheMoney, false);
    private final BouleProperty<Security> securityProperty = new BouleProperty<>(this, Property.security);

    private final OrderEntryLoadingState orderEntryLoadingState;

    @Inject
    public CurveITMHelper(
            RunLoop runLoop,
            OrderEntryLoadingState orderEntryLoadingState,
            MarketChangedTracker marketChangedTracker
    ) {

        this.orderEntryLoadingState = orderEntryLoadingState;

        // Setting the security through securityProperty triggers a re-evaluation on the next
        // throttled run rather than at once.
        RunLoopUpdater runLoopUpdater = RunLoopUpdater.wrap(
                runLoop.throttle(33, this::updateIsInTheMoneyProperty)
        )
                .on(orderEntryLoadingState.readyProperty())
                .on(orderEntryLoadingState.underlyingQuoteProperty())
                .on(marketChangedTracker)
                .on(securityProperty);

        registerForTearDown(runLoopUpdater);

    }

    public BouleBooleanReadOnlyProperty isInTheMoneyProperty() {
        return isInTheMoney.getReadOnlyProperty();
    }

    private void setIsInTheMoney(boolean value) {
        isInTheMoney.setValue(value);
    }

    void setSecurity(Security security) {
        securityProperty.set(security);
    }

    BouleProperty<Security> securityProperty() {
        return securityProperty;
    }

    /**
     * Package-private, so it can be called directly as well as through the throttled updater; each
     * early exit writes false, so stale true values are cleared.
     */
    void updateIsInTheMoneyProperty() {
        UnderlyingQuote underlyingQuote = orderEntryLoadingState.getUnderlyingQuote();
        Security security = securityProperty.get();

        if (!orderEntryLoadingState.isReady()
                || null == security
                || null == underlyingQuote) {
            setIsInTheMoney(false);
            return;
        }

        // Only option-like securities can be in the money; stocks and other types report false.
        if (!security.getAssetType().isOptionLike()) {
            setIsInTheMoney(false);
            return;
        }

        // A quote for a different underlying cannot be used for the comparison, so a mismatch
        // reports false.
        if (!security.getUnderlyingSecurity().equals(underlyingQuote.getSecurity())) {
            setIsInTheMoney(false);
            return;
        }

        setIsInTheMoney(OptionUtil.isInTheMoney(security, underlyingQuote));
    }
}
