/*
 * Combines several request states: each completion reruns check, which settles this state once all
 * of them are complete.
 */
package com.dough.util;

import java.util.Collection;

/** Completes when all the states have: with the first error if any failed, else loaded. */
public class AllRequestState extends RequestState {

    public static AllRequestState from(Collection<? extends RequestState> states) {
        AllRequestState all = new AllRequestState();
        states.forEach(state -> state.addCompleteListener(done -> all.check(states)));
        // This direct call settles the state at once when all are already complete. An empty
        // collection becomes loaded immediately.
        all.check(states);
        return all;
    }

    private void check(Collection<? extends RequestState> states) {
        if (isComplete() || !states.stream().allMatch(RequestState::isComplete)) {
            return;
        }
        // The error reported is that of the first failed state in collection order, not the first
        // one to fail.
        states.stream().filter(RequestState::isError).findFirst()
                .ifPresentOrElse(failed -> setError(failed.getErrorMessage()), this::setLoaded);
    }
}
