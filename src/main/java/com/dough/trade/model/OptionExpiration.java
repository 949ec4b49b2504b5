/*
 * Models one option expiration with its underlying, date, cycle type, strikes and implied
 * volatility. addStrike creates the call and put securities for a strike and re-sorts the list, so
 * the strikes stay ascending in whatever order they are added. Adding the same strike twice is not
 * rejected; it lists a second entry.
 */
package com.dough.trade.model;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.Date;

/** One expiration of an underlying's option chain with its strikes. */
public class OptionExpiration {
    private final Security underlyingSecurity;
    private final Date expirationDate;
    private final OptionExpirationType expirationType;
    private final OptionStrikes strikes = new OptionStrikes();
    /**
     * Stays NaN until a caller sets it.
     */
    private double impliedVolatility = Double.NaN;

    public OptionExpiration(Security underlyingSecurity, Date expirationDate, OptionExpirationType expirationType) {
        this.underlyingSecurity = underlyingSecurity;
        this.expirationDate = expirationDate;
        this.expirationType = expirationType;
    }

    /** Lists the strike's call and put, keeping the strikes in ascending order. */
    public OptionStrike addStrike(double strikePrice) {
        OptionStrike strike = new OptionStrike(strikePrice, Security.option(this, strikePrice, OptionType.CALL),
                Security.option(this, strikePrice, OptionType.PUT));
        strikes.add(strike);
        // The comparator uses the strike price only. Because List.sort is stable, equal strikes
        // keep their insertion order.
        strikes.sort(Comparator.comparingDouble(OptionStrike::getStrikePrice));
        return strike;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public OptionExpirationType getExpirationType() {
        return expirationType;
    }

    public OptionStrikes getStrikes() {
        return strikes;
    }

    /** Calendar days from the given time to expiration in the local time zone; 0 on the day. */
    public int getDaysToExpiration(long nowMillis) {
        // Both instants are turned into local dates in the system zone before counting, so the
        // time of day does not matter. Example: 23:00 on the day before expiration gives 1. Dates
        // after expiration give negative values.
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = new Date(nowMillis).toInstant().atZone(zone).toLocalDate();
        return (int) ChronoUnit.DAYS.between(today, expirationDate.toInstant().atZone(zone).toLocalDate());
    }

    /** The expiration's annual implied volatility as a fraction (0.25 for 25%), NaN until known. */
    public double getImpliedVolatility() {
        return impliedVolatility;
    }

    public void setImpliedVolatility(double impliedVolatility) {
        this.impliedVolatility = impliedVolatility;
    }
}
