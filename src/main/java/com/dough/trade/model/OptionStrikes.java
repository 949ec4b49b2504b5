package com.dough.trade.model;

import java.util.ArrayList;

/** The strikes of an expiration, in ascending order. */
public class OptionStrikes extends ArrayList<OptionStrike> {
}
