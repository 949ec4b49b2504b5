/*
 * Keeps one CurveOptionSlider per option-like leg of the current order entry. Each structure
 * change rebuilds the list from the legs, reusing sliders whose leg object is still present.
 * Sliders of dropped legs are torn down, and the list is replaced only when it actually changed.
 * The factory gives each new slider its own price and in-the-money helpers.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.util.OrderLegNaturalPriceHelper;

/**
 * One option slider for each option leg of the order entry, in leg order. A leg keeps its slider
 * while it stays in the order; sliders of removed legs are torn down.
 */
public class CurveLegSlidersState extends BouleObject {

    private final BouleArray<CurveOptionSlider> optionSliders = new ArrayProxy<>();

    private final OrderEntryManager orderEntryManager;
    private final Function<OrderEntryLeg, CurveOptionSlider> sliderFactory;

    @Inject
    public CurveLegSlidersState(OrderEntryManager orderEntryManager, RunLoop runLoop, CurveVisibleState curveVisibleState,
                                CurveTicksState curveTicksState, OrderEntryOptionChainState optionChainState,
                                OrderEntryLoadingState orderEntryLoadingState, MarketChangedTracker marketChangedTracker,
                                QuoteService quoteService, StructureChangedTracker structureChangedTracker) {
        this.orderEntryManager = orderEntryManager;
        // A new price helper and ITM helper are built per slider. The slider also receives this
        // state.
        this.sliderFactory = leg -> new CurveOptionSlider(orderEntryManager, runLoop, curveVisibleState, curveTicksState,
                optionChainState, new OrderLegNaturalPriceHelper(quoteService), leg, this,
                new CurveITMHelper(runLoop, orderEntryLoadingState, marketChangedTracker));
        // Structure changes are the only trigger. Market changes are left to the sliders
        // themselves.
        registerForTearDown(structureChangedTracker.addObserver(event -> updateSliders()));
        registerForTearDown(() -> optionSliders.forEach(CurveOptionSlider::tearDown));
        // Builds the sliders for the order present at construction.
        updateSliders();
    }

    private void updateSliders() {
        OrderEntry orderEntry = orderEntryManager.getOrderEntry();
        List<CurveOptionSlider> next = new ArrayList<>();
        // A null order entry counts as no legs, so every slider is torn down.
        for (OrderEntryLeg leg : null == orderEntry ? List.<OrderEntryLeg>of() : orderEntry.getLegs()) {
            // The underlying's own leg is skipped here because CurveStockSlider covers it.
            if (leg.getAssetType().isOptionLike()) {
                // Matches by identity (==). A leg replaced by an equal but distinct object gets a
                // new slider. Example: legs A and B with sliders a and b, then A removed and C
                // added, gives [b, new slider for C].
                next.add(optionSliders.stream().filter(slider -> slider.getOptionLeg() == leg).findFirst()
                        .orElseGet(() -> sliderFactory.apply(leg)));
            }
        }
        // Runs before the swap, so dropped sliders stop updating before the list changes.
        optionSliders.stream().filter(slider -> !next.contains(slider)).forEach(CurveOptionSlider::tearDown);
        // Skips setAll when the same sliders come back in the same order, so observers of the
        // array get no change for edits that leave the option legs alone.
        if (!next.equals(optionSliders)) {
            optionSliders.setAll(next);
        }
    }

    public BouleArray<CurveOptionSlider> getOptionSliders() {
        return optionSliders;
    }
}
