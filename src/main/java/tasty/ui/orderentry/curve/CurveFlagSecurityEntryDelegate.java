/*
 * Supplies, for each kind of curve flag, its flag type, its price position and its text. The
 * static factories pick the subclass: working-order flags are built from an OrderStatusLeg, and
 * position flags from a PositionEntry with stock or option chosen by flag.isUnderlying(). Each
 * constructor registers the entry's properties on the flag's textUpdater and, for stock flags, on
 * pricePositionUpdater, so the flag recomputes when they change. Option flags sit at the strike
 * price and add no price triggers. A null entry yields NaN as the price position.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.SecurityEntry;

import tasty.ui.boule.CurveModeFlagUtil;

public abstract class CurveFlagSecurityEntryDelegate<T extends SecurityEntry> {

    protected final CurveFlag<T> flag;

    /**
     * Private, so only the nested delegates below can extend it and callers must go through the
     * factories.
     */
    private CurveFlagSecurityEntryDelegate(CurveFlag<T> flag){
        this.flag = flag;
    }

    public static CurveFlagSecurityEntryDelegate<OrderStatusLeg> createStockWorkingFlagDelegate(CurveFlag<OrderStatusLeg> flag, Quote quote) {
        return new CurveFlagStockOrderStatusLegDelegate(flag, quote);
    }

    public static CurveFlagSecurityEntryDelegate<OrderStatusLeg> createOptionWorkingFlagDelegate(CurveFlag<OrderStatusLeg> flag) {
        return new CurveFlagOptionOrderStatusLegDelegate(flag);
    }

    public static CurveFlagSecurityEntryDelegate<PositionEntry> createPositionFlagDelegate(CurveFlag<PositionEntry> flag) {
        // Underlying (stock) positions are placed by average price and option positions by strike.
        return flag.isUnderlying()
                ? new CurveFlagStockPositionEntryDelegate(flag)
                : new CurveFlagOptionPositionEntryDelegate(flag);
    }

    abstract CurveFlag.FlagType getFlagType();

    abstract double calcPricePosition();

    abstract String deriveFlagText();

    //Order-Status-Leg Flag Delegates
    //-------------------------------------------------------------------------//
    private static abstract class CurveFlagOrderStatusLegDelegate extends CurveFlagSecurityEntryDelegate<OrderStatusLeg> {

        public CurveFlagOrderStatusLegDelegate(CurveFlag<OrderStatusLeg> flag) {
            super(flag);

            OrderStatusLeg orderStatusLeg = flag.getSecurityEntry();

            // Changes to fills or quantity re-derive the working text.
            flag.textUpdater
                    .on(orderStatusLeg, OrderStatusLeg.Property.fills)
                    .on(orderStatusLeg, OrderStatusLeg.Property.quantity);
        }

        @Override
        public String deriveFlagText() {
            return CurveModeFlagUtil.working(flag.getSecurityEntry());
        }

    }

    private static class CurveFlagStockOrderStatusLegDelegate extends CurveFlagOrderStatusLegDelegate {

        private final Quote quote;

        public CurveFlagStockOrderStatusLegDelegate(CurveFlag<OrderStatusLeg> flag, Quote quote) {
            super(flag);

            this.quote = quote;

            //null might be passed in to represent that we have no quote for a security
            if (quote != null) {
                // Last and mid changes re-trigger the price position; with a null quote no trigger
                // is added and the position falls back to NaN unless the order is limit-like.
                flag.pricePositionUpdater
                        .on(quote, Quote.Property.last)
                        .on(quote, Quote.Property.midPrice)
                ;
            }
        }

        @Override
        protected double calcPricePosition() {
            OrderStatusLeg leg = flag.getSecurityEntry();
            if (null == leg){
                return Double.NaN;
            }
            OrderStatus orderStatus = leg.getOrderStatus();
            // Limit-like orders sit at their limit price; any other order type follows the quote's
            // mid-or-last price, or NaN when there is no quote.
            if (OrderType.isLimitLike(orderStatus.getOrderType())) {
                return orderStatus.getLimitPrice();
            }
            return null != quote ? quote.getMidOrLast() : Double.NaN;
        }

        @Override
        CurveFlag.FlagType getFlagType() {
            return CurveFlag.FlagType.STOCK_WORKING;
        }
    }

    private static class CurveFlagOptionOrderStatusLegDelegate extends CurveFlagOrderStatusLegDelegate {

        public CurveFlagOptionOrderStatusLegDelegate(CurveFlag<OrderStatusLeg> flag) {
            super(flag);
        }

        @Override
        protected double calcPricePosition() {
            OrderStatusLeg leg = flag.getSecurityEntry();
            if (null == leg){
                return Double.NaN;
            }
            // Option working flags are placed at the strike, so no price-position triggers are
            // registered for them.
            return leg.getSecurity().getStrikePrice();
        }

        @Override
        CurveFlag.FlagType getFlagType() {
            return CurveFlag.FlagType.OPTION_WORKING;
        }
    }

    //Position-Entry Flag Delegates
    //-------------------------------------------------------------------------//
    private static abstract class CurveFlagPositionEntryDelegate extends CurveFlagSecurityEntryDelegate<PositionEntry> {

        public CurveFlagPositionEntryDelegate(CurveFlag<PositionEntry> flag) {
            super(flag);

            PositionEntry positionEntry = flag.getSecurityEntry();

            // Position text depends only on quantity, so that is the only text trigger.
            flag.textUpdater
                    .on(positionEntry, PositionEntry.Property.quantity);
        }

        @Override
        public String deriveFlagText() {
            return CurveModeFlagUtil.quantity(flag.getSecurityEntry());
        }

    }

    private static class CurveFlagStockPositionEntryDelegate extends CurveFlagPositionEntryDelegate {

        public CurveFlagStockPositionEntryDelegate(CurveFlag<PositionEntry> flag) {
            super(flag);

            PositionEntry positionEntry = flag.getSecurityEntry();

            // The stock position sits at its average price, so changes to that value move the
            // flag.
            flag.pricePositionUpdater
                    .on(positionEntry, PositionEntry.Property.averagePrice);
        }

        @Override
        public double calcPricePosition(){
            PositionEntry position = flag.getSecurityEntry();
            if (null == position) {
                return Double.NaN;
            }
            return position.getAveragePrice();
        }

        @Override
        public CurveFlag.FlagType getFlagType(){
            return CurveFlag.FlagType.STOCK_POSITION;
        }
    }

    private static class CurveFlagOptionPositionEntryDelegate extends CurveFlagPositionEntryDelegate {

        public CurveFlagOptionPositionEntryDelegate(CurveFlag<PositionEntry> flag) {
            super(flag);
        }

        @Override
        public double calcPricePosition(){
            PositionEntry position = flag.getSecurityEntry();
            if (null == position) {
                return Double.NaN;
            }
            // Option positions sit at their strike and register no price-position trigger.
            return position.getSecurity().getStrikePrice();
        }

        @Override
        public CurveFlag.FlagType getFlagType(){
            return CurveFlag.FlagType.OPTION_POSITION;
        }
    }
}
