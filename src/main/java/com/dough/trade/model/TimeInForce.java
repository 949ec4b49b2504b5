/*
 * Lists the durations an order can take; EXT and GTC_EXT are the extended-hours choices.
 */
package com.dough.trade.model;

/** How long an order works: the day, until cancelled, until a date, or with extended hours. */
public enum TimeInForce {
    DAY,
    GTC,
    GTD,
    EXT,
    GTC_EXT
}
