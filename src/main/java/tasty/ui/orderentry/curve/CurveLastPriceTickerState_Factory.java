/*
 * Builds CurveLastPriceTickerState for dependency injection. It keeps one Provider for each
 * constructor dependency, and each get() pulls a value from every provider and passes them to the
 * injected constructor. create wraps a set of providers into a factory. newInstance builds the
 * object directly from dependencies that are already resolved.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class CurveLastPriceTickerState_Factory implements Factory<CurveLastPriceTickerState> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  public CurveLastPriceTickerState_Factory(
      Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.orderEntryLoadingStateProvider = orderEntryLoadingStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
  }

  @Override
  public CurveLastPriceTickerState get() {
    // Providers are asked in the constructor's parameter order, and every call constructs a new
    // object.
    return newInstance(
        runLoopProvider.get(),
        orderEntryLoadingStateProvider.get(),
        curveTicksStateProvider.get(),
        curveVisibleStateProvider.get());
  }

  public static CurveLastPriceTickerState_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider) {
    return new CurveLastPriceTickerState_Factory(
        runLoopProvider,
        orderEntryLoadingStateProvider,
        curveTicksStateProvider,
        curveVisibleStateProvider);
  }

  public static CurveLastPriceTickerState newInstance(
      RunLoop runLoop,
      OrderEntryLoadingState orderEntryLoadingState,
      CurveTicksState curveTicksState,
      CurveVisibleState curveVisibleState) {
    // Goes through the public constructor, which reads the underlying-quote property from the
    // loading state before delegating to the package-private constructor.
    return new CurveLastPriceTickerState(
        runLoop, orderEntryLoadingState, curveTicksState, curveVisibleState);
  }
}
