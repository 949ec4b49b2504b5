/*
 * Lets rows read description text from chain nodes and other sources alike.
 */
package com.dough.tw.orderchain;

/**
 * Something an order chain row can take its description text from.
 */
public interface HasDescription {
    String getDescription();
}
