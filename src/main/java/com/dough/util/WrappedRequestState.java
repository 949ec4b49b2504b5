/*
 * Adds a value to RequestState and chains states. thenCompose is the core: it returns a pending
 * state at once and completes it after this state completes. On success it waits for the state the
 * function builds; on error it copies the error. thenApply and thenAccept are built on
 * thenCompose. When this state is already complete, the whole chain resolves synchronously.
 */
package com.dough.util;

import java.util.function.Consumer;
import java.util.function.Function;

/** A request state that carries the loaded value; the then... methods pass values and errors on. */
public class WrappedRequestState<T> extends RequestState {
    private T value;

    public static <T> WrappedRequestState<T> wrappedSuccess(T value) {
        WrappedRequestState<T> state = new WrappedRequestState<>();
        // The value is set before the status changes, so completion listeners read it.
        state.setLoaded(value);
        return state;
    }

    public static <T> WrappedRequestState<T> wrappedError(String errorMessage) {
        WrappedRequestState<T> state = new WrappedRequestState<>();
        state.setError(errorMessage);
        return state;
    }

    public T getValue() {
        return value;
    }

    public void setLoaded(T value) {
        this.value = value;
        setLoaded();
    }

    public <R> WrappedRequestState<R> thenApply(Function<? super T, ? extends R> function) {
        // The function's result is wrapped in an already-loaded state, so the composed result
        // completes at once with it.
        return thenCompose(loaded -> wrappedSuccess(function.apply(loaded)));
    }

    public WrappedRequestState<T> thenAccept(Consumer<? super T> consumer) {
        // The consumer sees the value, and the same value is passed on unchanged.
        return thenApply(loaded -> {
            consumer.accept(loaded);
            return loaded;
        });
    }

    /** Completes like the state made of this value, or with this error. */
    public <R> WrappedRequestState<R> thenCompose(Function<? super T, ? extends WrappedRequestState<R>> function) {
        WrappedRequestState<R> result = new WrappedRequestState<>();
        addCompleteListener(done -> {
            // On error the function is skipped, and the message is carried forward in a new failed
            // state.
            WrappedRequestState<R> next = isError() ? wrappedError(getErrorMessage()) : function.apply(value);
            // The inner state may be pending, so result is completed only when it completes,
            // copying its value or its error.
            next.addCompleteListener(nextDone -> {
                if (next.isError()) {
                    result.setError(next.getErrorMessage());
                } else {
                    result.setLoaded(next.getValue());
                }
            });
        });
        return result;
    }
}
