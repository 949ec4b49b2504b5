/*
 * Carries a backend check's cost and buying power effect along with its request state. Until
 * setLoaded runs, both getters return null.
 */
package com.dough.orderEntry.model;

import com.dough.trade.model.Cost;
import com.dough.util.RequestState;

/** The backend's check of an order before it is sent: what it costs and the buying power it takes. */
public class PreflightResult extends RequestState {
    private Cost cost;
    private Cost buyingPowerEffect;

    /**
     * Both costs are stored before the state is marked loaded, so anything reacting to the loaded
     * state finds them set.
     */
    public void setLoaded(Cost cost, Cost buyingPowerEffect) {
        this.cost = cost;
        this.buyingPowerEffect = buyingPowerEffect;
        setLoaded();
    }

    public Cost getCost() {
        return cost;
    }

    /** A debit for the buying power the order takes; zero when it takes none. */
    public Cost getBuyingPowerEffect() {
        return buyingPowerEffect;
    }
}
