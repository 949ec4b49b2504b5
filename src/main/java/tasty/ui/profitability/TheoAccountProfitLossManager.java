/*
 * Keeps a set of selected position rows and turns it into a theoretical profit/loss curve and a
 * scaled probability-distribution curve for graphing. Visible rows from the row managers feed
 * selectedEntries, which drives a per-row PositionEntryPopCalculator list and a throttled
 * recompute of the beta quote, popInputs and portfolioInputs. portfolioInputs and the view sizes
 * feed a second throttled step that builds the distribution helper and the graph context. enabled,
 * popInputs, context and each selected position's quantity then schedule the final step, which
 * samples plEquation across the context and publishes both graph results as read-only properties.
 * No graph result is computed while disabled.
 */
package tasty.ui.profitability;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.boule.util.MappingBouleArrayAdapter;
import com.dough.math.util.DistributionHelper;
import com.dough.math.util.Equation;
import com.dough.math.util.GainCostEquation;
import com.dough.pop.PopInputs;
import com.dough.pop.PopUtil;
import com.dough.pop.PortfolioPopService;
import com.dough.pop.PositionEntryPopCalculator;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.text.SecurityFormatter;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.manager.BetaQuoteManager;
import com.dough.util.QuotePriceFormatter;
import com.dough.util.UniqueArrayProxy;
import com.tastyworks.optiontheoretical.distribution.LogNormalDistribution;

import dagger.Reusable;

import java.util.Date;
import java.util.List;
import java.util.function.LongSupplier;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.inject.Inject;

import tasty.common.Quantity;
import tasty.common.util.LambdaUtil;
import tasty.common.util.MathUtil;
import tasty.common.util.NullSafeUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderentry.util.RulerRange;
import tasty.ui.position.PositionManager;
import tasty.ui.position.PositionTableRowManager;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;
import tasty.ui.util.GraphRenderingUtil;
import tasty.ui.util.GraphUtil;

@Reusable
public class TheoAccountProfitLossManager extends BouleObject {
    
    /**
     * Keys naming each observable property of this object; every property field below passes one
     * of these to its constructor.
     */
    enum Property implements Key {
        enabled,
        context,
        viewHeight,
        viewWidth,
        verticalPadding,
        maxWidth,
        preferredPixelStep,
        profitLossGraphResult,
        popInputs,
        portfolioInputs,
        computedBetaQuote,
        distributionHelper,
        distributionGraphResult, lastComputedProfitLossPrice, lastComputedProfitLossValue,
    }
    
    /**
     * Default upper bound on graph width handed to GraphRenderingUtil.createContext through
     * maxWidth.
     */
    static final double DEFAULT_MAX_WIDTH = 4000;
    
    /**
     * Default spacing between sampled points handed to createContext through preferredPixelStep.
     */
    static final double DEFAULT_PIXEL_STEP = 2;
    /**
     * Throttle interval given to runLoop.throttle for updatePopInputs, which is the heaviest
     * recompute here.
     */
    private static final long UPDATE_INTERVAL = 1000;
    
    /**
     * Externally supplied account beta quote; updatePopInputs passes it to PopUtil, and the
     * betaQuote it returns becomes computedBetaQuote.
     */
    private final ReadOnlyProperty<UnderlyingQuote> preferredBetaQuote;
    private final PortfolioPopService portfolioPopService;
    private final QuoteService quoteService;
    
    /**
     * Each updater wraps a run-loop task and schedules it whenever any property or array it is
     * registered "on" changes.
     */
    private final RunLoopUpdater updatePopInputs, updateGraphContext, updateGraphResult;
    /**
     * The profit/loss selection, shared by the calculators adapter, updatePopInputs and the
     * quantity observers; rows enter through the row managers, selectAll and toggle.
     */
    private final UniqueArrayProxy<PositionTablePositionRowEntry> selectedEntries = new UniqueArrayProxy<>();
    
    private final BouleArrayObserver<PositionTableRowManager> rowManagersObserver;
    /**
     * Runs before a row manager's visible list changes, so the rows about to leave are still known
     * and can be dropped from the selection.
     */
    private final Observer<ArrayEvent<PositionTableRowEntry>> beforeVisibleRowEntriesObserver;
    /**
     * Runs after a visible list changes, so rows that newly appear in the table are selected
     * automatically if supported.
     */
    private final Observer<ArrayEvent<PositionTableRowEntry>> afterVisibleRowEntriesObserver;
    
    /**
     * Holds one calculator per selected row, built by createCalculator as rows are added;
     * plEquation and updatePopInputs read its result array.
     */
    private final MappingBouleArrayAdapter<PositionTablePositionRowEntry, PositionEntryPopCalculator> calculators = new MappingBouleArrayAdapter<>(this::createCalculator);
    
    private final BouleBooleanProperty enabled = new BouleBooleanProperty(this, Property.enabled);
    
    private final BouleReadOnlyWrapperProperty<PopInputs> popInputs = new BouleReadOnlyWrapperProperty<>(this, Property.popInputs);
    
    private final BouleReadOnlyWrapperProperty<PortfolioPopService.Inputs> portfolioInputs
            = new BouleReadOnlyWrapperProperty<>(this, Property.portfolioInputs);
    
    private final BouleDoubleProperty preferredPixelStep = new BouleDoubleProperty(this, Property.preferredPixelStep, DEFAULT_PIXEL_STEP);
    private final BouleDoubleProperty maxWidth = new BouleDoubleProperty(this, Property.maxWidth, DEFAULT_MAX_WIDTH);
    private final BouleDoubleProperty viewHeight = new BouleDoubleProperty(this, Property.viewHeight, 320);
    private final BouleDoubleProperty viewWidth = new BouleDoubleProperty(this, Property.viewWidth, 480);
    private final BouleDoubleProperty verticalPadding = new BouleDoubleProperty(this, Property.verticalPadding, 10);
    
    private final BouleReadOnlyWrapperProperty<GraphRenderingUtil.Context> context = new BouleReadOnlyWrapperProperty<>(this, Property.context);
    private final BouleReadOnlyWrapperProperty<GraphUtil.Result> profitLossGraphResult
            = new BouleReadOnlyWrapperProperty<>(this, Property.profitLossGraphResult);
    
    private final BouleReadOnlyWrapperProperty<UnderlyingQuote> computedBetaQuote
            = new BouleReadOnlyWrapperProperty<>(this, Property.computedBetaQuote);
    
    private final BouleReadOnlyWrapperProperty<DistributionHelper> distributionHelper
            = new BouleReadOnlyWrapperProperty<>(this, Property.distributionHelper);
    
    private final BouleReadOnlyWrapperProperty<GraphUtil.Result> distributionGraphResult
            = new BouleReadOnlyWrapperProperty<>(this, Property.distributionGraphResult);
    
    /**
     * P/L at one target underlying price: each calculator adds its contribution to a CostBuilder,
     * and the accumulated value and cost effect are folded into one number by GainCostEquation.
     */
    private final Equation plEquation = price -> {
        CostBuilder acc = new CostBuilder();
        PortfolioPopService.plForTarget(acc, calculators.getResultArray(), price);
        return GainCostEquation.toValue(acc.getValue(), acc.getCostEffect());
    };
    
    /**
     * Last price and value passed through computedProfitLossAtPrice, kept as properties so a view
     * can observe them.
     */
    private final BouleDoubleProperty lastComputedProfitLossPrice
            = new BouleDoubleProperty(this, Property.lastComputedProfitLossPrice);
    private final BouleDoubleProperty lastComputedProfitLossValue
            = new BouleDoubleProperty(this, Property.lastComputedProfitLossValue);
    
    /**
     * Time source handed to PopUtil; production passes System::currentTimeMillis, while the
     * package constructor accepts any clock.
     */
    private final LongSupplier currentTime;
    
    /**
     * Injection entry point: resolves the row manager array and the beta quote property, then
     * delegates to the package constructor.
     */
    @Inject
    public TheoAccountProfitLossManager(RunLoop runLoop,
                                        PositionManager positionManager,
                                        BetaQuoteManager betaQuoteManager,
                                        PortfolioPopService portfolioPopService,
                                        QuoteService quoteService
    ) {
        this(runLoop,
             positionManager.getRowManagerMap(),
             betaQuoteManager.betaQuoteProperty(),
             portfolioPopService,
             quoteService,
             System::currentTimeMillis
        );
    }
    
    /**
     * Wires the selection, the three updaters and the observers; the order matters, as the later
     * comments note.
     */
    TheoAccountProfitLossManager(RunLoop runLoop,
                                 BouleArray<PositionTableRowManager> rowManagers,
                                 ReadOnlyProperty<UnderlyingQuote> preferredBetaQuote,
                                 PortfolioPopService portfolioPopService,
                                 QuoteService quoteService,
                                 LongSupplier currentTime) {
        this.portfolioPopService = portfolioPopService;
        this.quoteService = quoteService;
        this.preferredBetaQuote = preferredBetaQuote;
        this.currentTime = currentTime;
        
        beforeVisibleRowEntriesObserver = event -> event.toRemovedIterable().forEach(selectedEntries::remove);
        
        afterVisibleRowEntriesObserver = event -> toValidRows(event.toAddedIterable()).forEach(selectedEntries::add);
        
        // Follows the list of row managers so that each manager's visible rows join or leave the
        // selection together with it.
        rowManagersObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<PositionTableRowManager>() {
            
            @Override
            public void removedItems(List<PositionTableRowManager> items, int startIndex, int endIndex) {
                // A removed manager's rows are deselected and both observers detached, so later
                // changes to its list no longer touch the selection.
                for (PositionTableRowManager manager : items) {
                    BouleArray<PositionTableRowEntry> visibleRowEntries = manager.getVisibleRowEntries();
                    visibleRowEntries.forEach(selectedEntries::remove);
                    visibleRowEntries.removeArrayBeforeObserver(beforeVisibleRowEntriesObserver);
                    visibleRowEntries.removeArrayObserver(afterVisibleRowEntriesObserver);
                }
            }
            
            @Override
            public void addedItems(List<PositionTableRowManager> items, int startIndex, int endIndex) {
                for (PositionTableRowManager manager : items) {
                    BouleArray<PositionTableRowEntry> visibleRowEntries = manager.getVisibleRowEntries();
                    // An added manager's current supported rows are selected at once, before its
                    // observers start following later changes.
                    toValidRows(visibleRowEntries).forEach(selectedEntries::add);
                    visibleRowEntries.addArrayBeforeObserver(beforeVisibleRowEntriesObserver);
                    visibleRowEntries.addArrayObserver(afterVisibleRowEntriesObserver);
                }
            }
        });
        // Bound before any row is selected, so every row that enters the selection gets a
        // calculator.
        calculators.setSourceArray(selectedEntries);
        
        // Pop inputs depend only on which rows are selected and on the preferred beta quote.
        updatePopInputs = RunLoopUpdater.wrap(runLoop.throttle(UPDATE_INTERVAL, this::updatePopInputs))
                                        .on(selectedEntries)
                                        .on(preferredBetaQuote);
        registerForTearDown(updatePopInputs);
        
        // Graph context depends on the portfolio inputs and the view layout; the short throttle
        // batches resize bursts.
        updateGraphContext = RunLoopUpdater.wrap(runLoop.throttle(33, this::updateGraphContext))
                                           .on(portfolioInputs,
                                               viewHeight,
                                               viewWidth,
                                               verticalPadding,
                                               preferredPixelStep,
                                               maxWidth);
        registerForTearDown(updateGraphContext);
        
        // Graph result is scheduled once per change burst rather than throttled; quantity
        // subscriptions are added to it below.
        updateGraphResult = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::updateGraphResult))
                                          .on(enabled, popInputs, context);
        registerForTearDown(updateGraphResult);
        
        // Before rows leave the selection, their quantity property stops triggering a graph
        // recompute.
        selectedEntries.addArrayBeforeObserver(event -> {
            for (PositionTablePositionRowEntry row : event.toRemovedIterable()) {
                updateGraphResult.off(row.getPositionEntry(), PositionEntry.Property.quantity);
            }
        });
        // Each newly selected position's quantity triggers a graph recompute directly, without
        // recomputing pop inputs.
        selectedEntries.addArrayObserver(event -> {
            for (PositionTablePositionRowEntry row : event.toAddedIterable()) {
                updateGraphResult.on(row.getPositionEntry(), PositionEntry.Property.quantity);
            }
        });
        // The row managers are followed last, so that the rows they select reach the updaters and
        // the quantity observers above.
        rowManagersObserver.setSource(rowManagers, true);
        // Torn down first: the rows leave the selection and the row managers are no longer watched.
        registerForTearDown(() -> rowManagersObserver.setSource(null, true));
    }
    
    /**
     * Axis labels follow the computed beta quote's security: futures use the quote price format,
     * and anything else, including a null security when no beta quote exists yet, goes to the
     * strike price format.
     */
    public String formatPriceAxis(double value) {
        Security security = NullSafeUtil.apply(getComputedBetaQuote(), Quote::getSecurity);
        if (null != security && security.getAssetType().isFutures()) {
            return QuotePriceFormatter.format(value, security);
        }
        return SecurityFormatter.strikePrice(value, security);
    }
    
    /**
     * Evaluates plEquation at one price and records both price and result, firing their property
     * changes.
     */
    public double computedProfitLossAtPrice(double price) {
        double value = plEquation.apply(price);
        setLastComputedProfitLossPrice(price);
        setLastComputedProfitLossValue(value);
        return value;
    }
    
    /**
     * Forces a graph recompute even when none of the observed inputs changed.
     */
    public void refresh() {
        updateGraphResult.schedule();
    }
    
    /**
     * Builds a calculator for a newly selected row; before the first updatePopInputs the forward
     * date is null, and updatePopInputs later overwrites beta quote and forward date on every
     * calculator.
     */
    private PositionEntryPopCalculator createCalculator(PositionTablePositionRowEntry row) {
        Security underlying = row.getUnderlyingSecurity();
        Quantity notionalMultiplier = FuturesContract.lookupNotionalMultiplier(underlying);
        UnderlyingQuote underlyingQuote = row.getUnderlyingQuote();
        PopInputs popInputs = getPopInputs();
        Date forwardDate = null != popInputs ? popInputs.furthestExpiration : null;
        return new PositionEntryPopCalculator(row.getPositionEntry(),
                                              underlyingQuote,
                                              getComputedBetaQuote(),
                                              forwardDate,
                                              notionalMultiplier
        );
    }
    
    private UnderlyingQuote getPreferredBetaQuote() {
        return preferredBetaQuote.get();
    }
    
    /**
     * Returns early while disabled, leaving previous results in place; a null context clears both
     * results.
     */
    private void updateGraphResult() {
        if (! isEnabled()) {
            return;
        }
        
        GraphRenderingUtil.Context context = getContext();
        if (null == context) {
            setProfitLossGraphResult(null);
            setDistributionGraphResult(null);
        } else {
            // The accumulator collects the sampled prices and plEquation values that make up the
            // curve.
            TheoAccountProfitLossAcc acc = new TheoAccountProfitLossAcc(context, plEquation);
            // Samples steps 0 through context.totalStepCount into acc and returns the minimum and
            // maximum values seen, which bound the curve vertically.
            MathUtil.MinMax minMax = GraphUtil.calculate(0, context.totalStepCount, acc);
            
            setProfitLossGraphResult(new GraphUtil.Result(acc.prices.toArray(),
                                                          acc.values.toArray(),
                                                          minMax.max,
                                                          minMax.min,
                                                          context.minPrice,
                                                          context.maxPrice,
                                                          context.priceStep,
                                                          acc.prices.size(),
                                                          plEquation
                    )
            );
            
            // Built after the profit/loss result is set, because its scaling reads that result's
            // max and min; the helper was stored by updateGraphContext before the context that
            // triggered this call.
            setDistributionGraphResult(createDistributionResult(context,
                                                                getProfitLossGraphResult(),
                                                                getDistributionHelper()
            ));
        }
    
    }
    
    /**
     * Scales the log-normal density so its peak, at the mode, equals the larger of the P/L maximum
     * and the magnitude of the P/L minimum. Example: max 500, min -800, density 0.02 at the mode
     * gives scale 800 / 0.02 = 40000, so the peak plots at 800.
     */
    private GraphUtil.Result createDistributionResult(GraphRenderingUtil.Context context,
                                                      GraphUtil.Result graphResult,
                                                      DistributionHelper distributionHelper) {
        LogNormalDistribution lnDist = distributionHelper.getLogNormalDistribution();
        double lnDistMode = lnDist.getMode();
        double lnDistMaxDensity = lnDist.density(lnDistMode);
        double scaleFactor = Math.max(graphResult.maxValue, - graphResult.minValue) / lnDistMaxDensity;
        return GraphUtil.simpleCalculate(context, price -> lnDist.density(price) * scaleFactor);
    }
    
    /**
     * Keeps the previous context when no portfolio inputs exist yet.
     */
    private void updateGraphContext() {
        PortfolioPopService.Inputs portfolioInputs = getPortfolioInputs();
        if (null == portfolioInputs) {
            return;
        }
        
        // No working-day count is known here, so -1 is passed.
        RulerRange rulerRange = new RulerRange(portfolioInputs.minPrice, portfolioInputs.maxPrice, -1, null);
        
        // Distribution is centred on the computed beta quote, with the portfolio's implied
        // volatility over the days to the furthest expiration.
        DistributionHelper distributionHelper = DistributionHelper.withQuotePercentAndDaysFraction(
                getComputedBetaQuote(),
                portfolioInputs.impliedVolatility,
                portfolioInputs.daysToFurthestExpiration
        );
        // Set before the context so the graph update that the new context triggers reads the
        // matching helper.
        setDistributionHelper(distributionHelper);
        
        // The same padding is passed for top and bottom.
        setContext(GraphRenderingUtil.createContext(rulerRange,
                                                    portfolioInputs.minPrice,
                                                    portfolioInputs.maxPrice,
                                                    getViewWidth(),
                                                    getViewHeight(),
                                                    getVerticalPadding(),
                                                    getVerticalPadding(),
                                                    getPreferredPixelStep(),
                                                    getMaxWidth()
        ));
    }
    
    /**
     * Recomputes everything derived from the selection: the position entries, the current time and
     * a quote lookup go to PopUtil, which picks the beta quote and furthest expiration.
     */
    private void updatePopInputs() {
        UnderlyingQuote accountBetaQuote = getPreferredBetaQuote();
        UniqueArrayProxy<PositionTablePositionRowEntry> entries = getSelectedEntries();
        // The collected list is sized from the selection.
        PopInputs popInputs = PopUtil.determinePopInputs(accountBetaQuote,
                                                         entries.stream()
                                                                .map(PositionTablePositionRowEntry::getPositionEntry)
                                                                .collect(LambdaUtil.toArrayList(entries)),
                                                         currentTime.getAsLong(),
                                                         security -> {
                                                             return (UnderlyingQuote) quoteService.getQuote(security);
                                                         }
        );
        UnderlyingQuote betaQuote = popInputs.betaQuote;
        setComputedBetaQuote(betaQuote);
        
        // Portfolio inputs are derived from the beta quote PopUtil chose, not the preferred one.
        PortfolioPopService.Inputs portfolioInputs = portfolioPopService.createPortfolioInputs(betaQuote, popInputs);
        // Existing calculators are updated in place; calculators created later read the same
        // values through getPopInputs and getComputedBetaQuote.
        for (PositionEntryPopCalculator calculator : calculators.getResultArray()) {
            calculator.setBetaQuote(betaQuote);
            calculator.setTargetDateForward(popInputs.furthestExpiration);
        }
        // popInputs schedules the graph result, and portfolioInputs schedules the graph context,
        // which then schedules the graph result again.
        setPopInputs(popInputs);
        setPortfolioInputs(portfolioInputs);
    }
    
    public boolean isEnabled() {
        return enabled.getValue();
    }
    
    public BouleBooleanProperty enabledProperty() {
        return enabled;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled.setValue(enabled);
    }
    
    /**
     * Adds every supported row currently visible in each followed manager; rows that are not
     * visible are left alone.
     */
    public void selectAll() {
        for (PositionTableRowManager manager : rowManagersObserver.getSource()) {
            BouleArray<PositionTableRowEntry> visibleRowEntries = manager.getVisibleRowEntries();
            toValidRows(visibleRowEntries).forEach(selectedEntries::add);
        }
    }
    
    /**
     * The removal events unsubscribe the quantity observers and drop the matching calculators.
     */
    public void unselectAll() {
        selectedEntries.clear();
    }
    
    /**
     * Toggles the row into/out of the profit/loss selection. Does nothing if the row isn't supported.
     *
     * @param rowEntry the row entry to be added/removed
     *
     * @return true if the row was added, false if the row was removed or not supported.
     */
    public boolean toggle(BasePositionRowEntry rowEntry) {
        // Single position row: unsupported rows are never added, and a selected row is removed.
        if (rowEntry instanceof PositionTablePositionRowEntry) {
            // Position row
            if (! isRowPopSupported((PositionTablePositionRowEntry) rowEntry)) {
                return false;
            }
            
            if (selectedEntries.contains(rowEntry)) {
                selectedEntries.remove(rowEntry);
                return false;
            }
            
            selectedEntries.add((PositionTablePositionRowEntry) rowEntry);
            return true;
        }
        
        // A group header toggles its children as a unit.
        if (rowEntry instanceof PositionTableGroupHeaderRowEntry) {
            PositionTableGroupHeaderRowEntry headerRow = (PositionTableGroupHeaderRowEntry) rowEntry;
            return toggle(headerRow.getChildEntries());
        }
        
        // A unique row toggles all visible rows of its own row manager.
        if (rowEntry instanceof PositionTableUniqueRowEntry) {
            PositionTableUniqueRowEntry uniqueRowEntry = (PositionTableUniqueRowEntry) rowEntry;
            return toggle(uniqueRowEntry.getRowManager()
                                        .getVisibleRowEntries());
        }
        
        return false;
        
    }
    
    /**
     * Toggles all of the group's supported rows into/out of the profit/loss selection. If all supported
     * rows are already selected they are removed; otherwise all of them are added.
     *
     * @param positionRows the rows entries of the group
     *
     * @return true if the supported rows were added, false if they were removed or none are supported.
     */
    private boolean toggle(List<? extends PositionTableRowEntry> positionRows) {
        // Only supported position rows count, so headers and unsupported rows neither block nor
        // join the toggle.
        List<PositionTablePositionRowEntry> validRows = toValidRows(positionRows).collect(
                LambdaUtil.toArrayList(positionRows));
        
        // An empty validRows list counts as fully selected, so a group with no supported rows
        // removes nothing and returns false.
        if (selectedEntries.containsAll(validRows)) {
            selectedEntries.removeAll(validRows);
            return false;
        }
        
        selectedEntries.addAll(validRows);
        return true;
    }
    
    /**
     * Support is decided by PopUtil on the underlying position entry alone.
     */
    static boolean isRowPopSupported(PositionTablePositionRowEntry positionRowEntry) {
        return PopUtil.isSupported(positionRowEntry.getPositionEntry());
    }
    
    /**
     * Null input yields an empty stream; otherwise the entries are narrowed to
     * PositionTablePositionRowEntry through LambdaUtil.equalsType and then to supported rows.
     */
    static Stream<PositionTablePositionRowEntry> toValidRows(Iterable<? extends PositionTableRowEntry> entries) {
        if (null == entries) {
            return Stream.empty();
        }
        
        return StreamSupport.stream(entries.spliterator(),
                                    false
        ).flatMap(
                LambdaUtil.equalsType(PositionTablePositionRowEntry.class)
        ).filter(
                TheoAccountProfitLossManager::isRowPopSupported
        );
    }
    
    /**
     * Each call returns a new helper bound to this manager.
     */
    public TheoAccountProfitLossPositionRowCheckBoxHelper createPositionRowCheckBoxHelper() {
        return new TheoAccountProfitLossPositionRowCheckBoxHelper(this);
    }
    
    /**
     * Returns the live selection itself, so changes made through it drive the same observers and
     * updaters.
     */
    public UniqueArrayProxy<PositionTablePositionRowEntry> getSelectedEntries() {
        return selectedEntries;
    }
    
    public GraphRenderingUtil.Context getContext() {
        return context.get();
    }
    
    public ReadOnlyProperty<GraphRenderingUtil.Context> contextProperty() {
        return context.getReadOnlyProperty();
    }
    
    private void setContext(GraphRenderingUtil.Context context) {
        this.context.set(context);
    }
    
    public GraphUtil.Result getProfitLossGraphResult() {
        return profitLossGraphResult.get();
    }
    
    public ReadOnlyProperty<GraphUtil.Result> profitLossGraphResultProperty() {
        return profitLossGraphResult.getReadOnlyProperty();
    }
    
    private void setProfitLossGraphResult(GraphUtil.Result profitLossGraphResult) {
        this.profitLossGraphResult.set(profitLossGraphResult);
    }
    
    public UnderlyingQuote getComputedBetaQuote() {
        return computedBetaQuote.get();
    }
    
    public ReadOnlyProperty<UnderlyingQuote> computedBetaQuoteProperty() {
        return computedBetaQuote.getReadOnlyProperty();
    }
    
    private void setComputedBetaQuote(UnderlyingQuote computedBetaQuote) {
        this.computedBetaQuote.set(computedBetaQuote);
    }
    
    public PopInputs getPopInputs() {
        return popInputs.get();
    }
    
    public ReadOnlyProperty<PopInputs> popInputsProperty() {
        return popInputs.getReadOnlyProperty();
    }
    
    private void setPopInputs(PopInputs popInputs) {
        this.popInputs.set(popInputs);
    }
    
    public PortfolioPopService.Inputs getPortfolioInputs() {
        return portfolioInputs.get();
    }
    
    public ReadOnlyProperty<PortfolioPopService.Inputs> portfolioInputsProperty() {
        return portfolioInputs.getReadOnlyProperty();
    }
    
    private void setPortfolioInputs(PortfolioPopService.Inputs portfolioInputs) {
        this.portfolioInputs.set(portfolioInputs);
    }
    
    public double getViewHeight() {
        return viewHeight.getValue();
    }
    
    public BouleDoubleProperty viewHeightProperty() {
        return viewHeight;
    }
    
    public void setViewHeight(double viewHeight) {
        this.viewHeight.setValue(viewHeight);
    }
    
    public double getViewWidth() {
        return viewWidth.getValue();
    }
    
    public BouleDoubleProperty viewWidthProperty() {
        return viewWidth;
    }
    
    public void setViewWidth(double viewWidth) {
        this.viewWidth.setValue(viewWidth);
    }
    
    public double getVerticalPadding() {
        return verticalPadding.getValue();
    }
    
    public BouleDoubleProperty verticalPaddingProperty() {
        return verticalPadding;
    }
    
    public void setVerticalPadding(double verticalPadding) {
        this.verticalPadding.setValue(verticalPadding);
    }
    
    public double getMaxWidth() {
        return maxWidth.getValue();
    }
    
    public BouleDoubleProperty maxWidthProperty() {
        return maxWidth;
    }
    
    public void setMaxWidth(double maxWidth) {
        this.maxWidth.setValue(maxWidth);
    }
    
    public double getPreferredPixelStep() {
        return preferredPixelStep.getValue();
    }
    
    public BouleDoubleProperty preferredPixelStepProperty() {
        return preferredPixelStep;
    }
    
    public void setPreferredPixelStep(double preferredPixelStep) {
        this.preferredPixelStep.setValue(preferredPixelStep);
    }
    
    public DistributionHelper getDistributionHelper() {
        return distributionHelper.get();
    }
    
    public BouleReadOnlyProperty<DistributionHelper> distributionHelperProperty() {
        return distributionHelper.getReadOnlyProperty();
    }
    
    private void setDistributionHelper(DistributionHelper distributionHelper) {
        this.distributionHelper.set(distributionHelper);
    }
    
    public GraphUtil.Result getDistributionGraphResult() {
        return distributionGraphResult.get();
    }
    
    public BouleReadOnlyProperty<GraphUtil.Result> distributionGraphResultProperty() {
        return distributionGraphResult.getReadOnlyProperty();
    }
    
    private void setDistributionGraphResult(GraphUtil.Result distributionGraphResult) {
        this.distributionGraphResult.set(distributionGraphResult);
    }
    
    /**
     * Package-level access to the calculators' result array.
     */
    List<PositionEntryPopCalculator> getCalculators() {
        return calculators.getResultArray();
    }
    
    public double getLastComputedProfitLossPrice() {
        return lastComputedProfitLossPrice.getValue();
    }
    
    public BouleDoubleReadOnlyProperty lastComputedProfitLossPriceProperty() {
        return lastComputedProfitLossPrice.getReadOnlyProperty();
    }
    
    private void setLastComputedProfitLossPrice(double lastComputedProfitLossPrice) {
        this.lastComputedProfitLossPrice.setValue(lastComputedProfitLossPrice);
    }
    
    public double getLastComputedProfitLossValue() {
        return lastComputedProfitLossValue.getValue();
    }
    
    public BouleDoubleReadOnlyProperty lastComputedProfitLossValueProperty() {
        return lastComputedProfitLossValue.getReadOnlyProperty();
    }
    
    private void setLastComputedProfitLossValue(double lastComputedProfitLossValue) {
        this.lastComputedProfitLossValue.setValue(lastComputedProfitLossValue);
    }
    
}
