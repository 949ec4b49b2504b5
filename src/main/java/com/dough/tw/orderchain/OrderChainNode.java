/*
 * Records one chain event as a description and a time, both fixed at construction; OrderChain
 * subtracts the first and last nodes' times to get the duration.
 */
package com.dough.tw.orderchain;

import java.util.Date;

/**
 * An event in an order chain, such as an expiration, and its time. Orders are {@link OrderNode}s.
 */
public class OrderChainNode implements HasDescription {
    private final String description;
    private final Date occurredAt;

    public OrderChainNode(String description, Date occurredAt) {
        this.description = description;
        this.occurredAt = occurredAt;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public Date getOccurredAt() {
        return occurredAt;
    }
}
