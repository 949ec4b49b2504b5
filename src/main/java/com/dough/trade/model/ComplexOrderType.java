/*
 * Names the ways the orders of a complex order entry can be linked.
 */
package com.dough.trade.model;

/**
 * How the orders of a complex order depend on each other: one cancels the other (OCO), or a
 * trigger followed by an OCO pair (OTOCO, the bracket).
 */
public enum ComplexOrderType {
    OCO,
    OTOCO
}
