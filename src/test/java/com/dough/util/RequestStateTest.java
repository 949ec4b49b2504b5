/*
 * Checks chaining of request states. Values flow through thenApply and thenCompose once the source
 * loads, and an error skips the later steps. A combined state waits for every part before it
 * reports.
 */
package com.dough.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

class RequestStateTest {

    @Test
    void chainPassesValuesAndErrors() {
        var source = new WrappedRequestState<Integer>();
        var result = source.thenApply(v -> v * 2)
                .thenCompose(v -> WrappedRequestState.wrappedSuccess(v + 1));
        source.setLoaded(5);
        // 5 doubled is 10, plus 1 is 11.
        assertEquals(11, result.getValue());
        assertEquals("bad", result.thenCompose(v -> WrappedRequestState.wrappedError("bad"))
                .thenAccept(v -> source.setLoaded(0)).getErrorMessage());
        // The error from thenCompose skips thenAccept, so the source keeps 5 and is not set to 0.
        assertEquals(5, source.getValue());
    }

    @Test
    void allCompletesWhenAllHave() {
        RequestState first = new RequestState();
        RequestState all = AllRequestState.from(List.of(first, RequestState.error("bad")));
        // Holding an error in one part is not enough: the combined state stays incomplete while
        // first has not loaded.
        assertFalse(all.isComplete());
        first.setLoaded();
        // Once every part is complete, the detailed status carries the error's message.
        assertEquals("bad", all.getDetailedStatus());
    }
}
