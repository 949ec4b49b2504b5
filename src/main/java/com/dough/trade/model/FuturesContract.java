/*
 * Describes a futures product and answers two questions about a security's contract: its notional
 * multiplier and whether it is an event contract. Both static helpers accept a null security or
 * one without a contract, and then give the answer for a non-futures security.
 */
package com.dough.trade.model;

import tasty.common.Quantity;

import java.math.BigDecimal;

/**
 * A futures product: its code (such as "ES"), exchange, notional multiplier (dollars per point)
 * and price tick.
 */
public class FuturesContract {
    public static final String CME = "CME";
    /** Product codes of the CME's event (yes/no) contracts start with this. */
    static final String CME_EVENT_PREFIX = "EC";

    private final String productCode;
    private final String exchange;
    private final double notionalMultiplier;
    private final double tickSize;

    public FuturesContract(String productCode, String exchange, double notionalMultiplier, double tickSize) {
        this.productCode = productCode;
        this.exchange = exchange;
        this.notionalMultiplier = notionalMultiplier;
        this.tickSize = tickSize;
    }

    /** The contract's notional multiplier for futures and futures options, else 1. */
    public static Quantity lookupNotionalMultiplier(Security security) {
        FuturesContract contract = null == security ? null : security.getFuturesContract();
        // BigDecimal.valueOf uses the double's shortest decimal form, so a multiplier of 12.5
        // becomes exactly 12.5 in the quantity.
        return null == contract ? Quantity.ONE : Quantity.from(BigDecimal.valueOf(contract.notionalMultiplier));
    }

    public static boolean isCmeEventContract(Security security) {
        FuturesContract contract = null == security ? null : security.getFuturesContract();
        // Both the exchange and the product prefix must match. The same prefix on another exchange
        // gives false.
        return null != contract && CME.equals(contract.exchange) && contract.productCode.startsWith(CME_EVENT_PREFIX);
    }

    public double getTickSize() {
        return tickSize;
    }
}
