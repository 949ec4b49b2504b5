/*
 * Marks a type that can report the account it belongs to.
 */
package com.dough.trade.model;

/**
 * Something held in, or sent for, one account.
 */
public interface BelongsToAccount {
    Account getAccount();
}
