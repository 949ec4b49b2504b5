/*
 * Models instruments as immutable values identified by symbol: equality, hashing, ordering and
 * toString all use the symbol alone. Plain instruments, futures and options come from three
 * creation paths that all reach one private constructor, which points a missing underlying back at
 * the security itself. Options build their symbol from the underlying, expiration, side and
 * strike, and take the underlying's futures contract. Money figures come from getValueMultiplier,
 * which combines the contract multiplier with the futures notional multiplier.
 */
package com.dough.trade.model;

import java.util.Date;

/**
 * A tradable instrument. Securities are equal when their symbols are. Options know their
 * underlying, expiration, strike and side; other securities are their own underlying.
 */
public class Security implements Comparable<Security> {
    private final String symbol;
    private final AssetType assetType;
    private final Security underlying;
    private final FuturesContract futuresContract;
    private final OptionExpiration optionExpiration;
    private final double strikePrice;
    private final OptionType callOrPut;

    private Security(String symbol, AssetType assetType, Security underlying, FuturesContract futuresContract,
                     OptionExpiration optionExpiration, double strikePrice, OptionType callOrPut) {
        this.symbol = symbol;
        this.assetType = assetType;
        // The self-reference marks an underlying; isUnderlying tests exactly this identity, so no
        // security has a null underlying.
        this.underlying = null == underlying ? this : underlying;
        this.futuresContract = futuresContract;
        this.optionExpiration = optionExpiration;
        this.strikePrice = strikePrice;
        this.callOrPut = callOrPut;
    }

    /** An equity, index, crypto or bond: its own underlying. */
    public Security(String symbol, AssetType assetType) {
        this(symbol, assetType, null, null, null, Double.NaN, null);
    }

    public static Security future(String symbol, FuturesContract contract) {
        return new Security(symbol, AssetType.FUTURES, null, contract, null, Double.NaN, null);
    }

    /**
     * An option of the expiration's underlying, named like "SPY   240315C00450000". Options on
     * futures are FUTURES_OPTION and share the future's contract.
     */
    public static Security option(OptionExpiration expiration, double strikePrice, OptionType callOrPut) {
        Security underlying = expiration.getUnderlyingSecurity();
        // Layout: the underlying's symbol padded to six characters, the expiration as two-digit
        // year, month and day, the first letter of the side's name, then the strike in thousandths
        // padded to eight digits, so a 450 strike is written 00450000.
        String symbol = String.format("%-6s%ty%<tm%<td%c%08d", underlying.getSymbol(), expiration.getExpirationDate(),
                callOrPut.name().charAt(0), Math.round(strikePrice * 1000));
        // A futures underlying gives FUTURES_OPTION, any other gives OPTION, and only OPTION gets
        // the multiplier 100 below.
        AssetType type = underlying.getAssetType().isFutures() ? AssetType.FUTURES_OPTION : AssetType.OPTION;
        return new Security(symbol, type, underlying, underlying.futuresContract, expiration, strikePrice, callOrPut);
    }

    public String getSymbol() {
        return symbol;
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public Security getUnderlyingSecurity() {
        return underlying;
    }

    public boolean isUnderlying() {
        return underlying == this;
    }

    /** The futures contract of a future or futures option, else null. */
    public FuturesContract getFuturesContract() {
        return futuresContract;
    }

    /** Null unless an option. */
    public OptionExpiration getOptionExpiration() {
        return optionExpiration;
    }

    /** Null unless an option. */
    public Date getExpirationDate() {
        return null == optionExpiration ? null : optionExpiration.getExpirationDate();
    }

    /** NaN unless an option. */
    public double getStrikePrice() {
        return strikePrice;
    }

    /** Null unless an option. */
    public OptionType getCallOrPut() {
        return callOrPut;
    }

    /** Units delivered per contract: 100 for equity options, else 1. */
    public int getMultiplier() {
        // FUTURES_OPTION and all other types get 1, which leaves futures sizing to the notional
        // multiplier.
        return assetType == AssetType.OPTION ? 100 : 1;
    }

    /** Money per point of price for one unit: the multiplier times a future's notional multiplier. */
    public double getValueMultiplier() {
        // Example: a future's multiplier is 1, so its value multiplier is the looked-up notional
        // multiplier alone.
        return getMultiplier() * FuturesContract.lookupNotionalMultiplier(this).toDouble();
    }

    @Override
    public boolean equals(Object o) {
        // Asset type, strike and the other fields are ignored, so two securities with one symbol
        // are interchangeable as map keys.
        return o instanceof Security && symbol.equals(((Security) o).symbol);
    }

    @Override
    public int hashCode() {
        return symbol.hashCode();
    }

    @Override
    public int compareTo(Security other) {
        return symbol.compareTo(other.symbol);
    }

    @Override
    public String toString() {
        return symbol;
    }
}
