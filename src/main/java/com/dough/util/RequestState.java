/*
 * Holds a three-way status in loaded: null while pending, true once loaded, false once failed.
 * Setters go through setStatus, which fires the STATUS event on the inherited BouleObject
 * machinery. addCompleteListener either calls back at once or waits for that event. success and
 * error build states that are already complete, so their listeners run at once.
 */
package com.dough.util;

import java.util.function.Consumer;

import com.dough.boule.BouleObject;
import com.dough.boule.Key;

/** The outcome of a request: pending, then loaded or failed with an error message. */
public class RequestState extends BouleObject {
    /**
     * An anonymous subclass gives a key distinct from every other Key instance, used only for
     * status changes.
     */
    private static final Key STATUS = new Key() {
    };

    /** Null while pending. */
    private Boolean loaded;
    private String errorMessage;

    public static RequestState success() {
        RequestState state = new RequestState();
        state.setLoaded();
        return state;
    }

    public static RequestState error(String errorMessage) {
        RequestState state = new RequestState();
        state.setError(errorMessage);
        return state;
    }

    public void setLoaded() {
        setStatus(true);
    }

    public void setError(String errorMessage) {
        // The message is stored before the status changes, so listeners woken by setStatus already
        // see it.
        this.errorMessage = errorMessage;
        setStatus(false);
    }

    public boolean isLoaded() {
        // Boolean.TRUE.equals avoids unboxing the null that marks a pending state.
        return Boolean.TRUE.equals(loaded);
    }

    public boolean isError() {
        return Boolean.FALSE.equals(loaded);
    }

    public boolean isComplete() {
        return loaded != null;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    /** The error message when the request failed, else "pending" or "loaded". */
    public String getDetailedStatus() {
        // The error is checked first; a message set earlier is kept but not shown once setLoaded
        // has run.
        return isError() ? errorMessage : isLoaded() ? "loaded" : "pending";
    }

    /** Calls the listener once the request completes, at once when it already has. */
    public void addCompleteListener(Consumer<? super RequestState> listener) {
        // A listener added to a completed state runs synchronously, before this method returns.
        if (isComplete()) {
            listener.accept(this);
        } else {
            // The observer is removed after its first event, so the listener runs at most once
            // even if the status changes again.
            addObserverOnce(STATUS, event -> listener.accept(this));
        }
    }

    private void setStatus(boolean newLoaded) {
        // The previous status is kept so the event is built from both old and new values.
        Boolean old = loaded;
        loaded = newLoaded;
        trigger(willTrigger(STATUS, old, loaded));
    }
}
