/*
 * Checks Cost's sign rules and arithmetic. A cost is price times quantity times multiplier, and
 * its effect follows the action and the sign of the price. CostBuilder nets credits against
 * debits. An order entry's limit cost follows its leg's security.
 */
package com.dough.trade.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;

class CostTest {

    @Test
    void buyingIsADebitAndSellingACredit() {
        Cost buy = Cost.of(1.5, Quantity.of(2), 100, Action.BUY_TO_OPEN);
        // 1.5 times quantity 2 times multiplier 100 gives 300.
        assertEquals(300, buy.getValue(), 1e-9);
        assertEquals(CostEffect.DEBIT, buy.getCostEffect());
        // A debit is negative when signed, and a credit is positive.
        assertEquals(-300, buy.getSignedValue(), 1e-9);

        Cost sell = Cost.of(1.5, Quantity.of(2), 100, Action.SELL_TO_CLOSE);
        assertEquals(CostEffect.CREDIT, sell.getCostEffect());
        assertEquals(300, sell.getSignedValue(), 1e-9);
    }

    @Test
    void buyingAtANegativePriceIsACredit() {
        // A negative price turns a buy into a credit.
        assertEquals(CostEffect.CREDIT, Cost.of(-0.5, Quantity.ONE, 100, Action.BUY).getCostEffect());
    }

    @Test
    void builderNetsCreditsAgainstDebits() {
        CostBuilder builder = new CostBuilder()
                .adjust(Cost.of(300, CostEffect.DEBIT))
                .adjust(Cost.of(120, CostEffect.CREDIT));
        // A 300 debit less a 120 credit leaves a 180 debit.
        assertEquals(180, builder.getValue(), 1e-9);
        assertEquals(CostEffect.DEBIT, builder.getCostEffect());

        // A builder can be adjusted by another builder. A 180 debit less a 200 credit crosses zero
        // and becomes a 20 credit.
        builder.adjust(new CostBuilder().adjust(Cost.of(200, CostEffect.CREDIT)));
        assertEquals(Cost.of(20, CostEffect.CREDIT), builder.build());
    }

    @Test
    void limitCostIsPerUnitAndFollowsTheLegs() {
        OrderEntry entry = new OrderEntry();
        Security aapl = new Security("AAPL", AssetType.EQUITY);
        OrderEntryLeg leg = entry.addLeg(aapl, Action.BUY, Quantity.of(10));
        entry.setLimitPrice(2);
        leg.setQuantity(Quantity.of(30));
        // Raising the quantity from 10 to 30 leaves the limit cost at 2, so the quantity is not
        // multiplied in.
        assertEquals(Cost.of(2, CostEffect.DEBIT), entry.limitCostProperty().getValue());
        leg.setSecurity(Security.option(new OptionExpiration(aapl, new Date(0), OptionExpirationType.REGULAR), 150, OptionType.CALL));
        // Switching the leg to an option makes the same limit of 2 cost 200.
        assertEquals(Cost.of(200, CostEffect.DEBIT), entry.limitCostProperty().getValue());
    }
}
