/*
 * Ties changes in observable sources to one schedulable task: each on call registers an observer
 * that schedules it, and each off call removes one. Registrations are kept by source, compared by
 * identity, and then by key. Listening twice to the same source and key therefore adds only one
 * observer. tearDown removes every observer before tearing down the schedulable. The on and off
 * methods return the updater so calls can be chained.
 */
package com.dough.runloop;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;

import tasty.runloop.Schedulable;

/** Schedules its schedulable whenever a source it is on changes. */
public class RunLoopUpdater implements TearDownable {
    /** Listener removals by source and key; the null key stands for all changes. */
    private final Map<Object, Map<Key, TearDownable>> listeners = new IdentityHashMap<>();
    private final Schedulable schedulable;

    public RunLoopUpdater(Schedulable schedulable) {
        this.schedulable = schedulable;
    }

    public static RunLoopUpdater wrap(Schedulable schedulable) {
        return new RunLoopUpdater(schedulable);
    }

    public RunLoopUpdater on(ReadOnlyProperty<?>... properties) {
        for (ReadOnlyProperty<?> property : properties) {
            // Properties and arrays are stored under the null key, so each gets exactly one
            // observer.
            listen(property, null, () -> property.addObserver(event -> schedule()));
        }
        return this;
    }

    public RunLoopUpdater on(BouleArray<?> array) {
        return listen(array, null, () -> array.addArrayObserver(event -> schedule()));
    }

    /** Listens to the keys of the source, or to all its events when no key is given. */
    public RunLoopUpdater on(BouleObject source, Key... keys) {
        for (Key key : orAll(keys)) {
            // The null key from orAll registers one observer for every change of the source, and a
            // named key registers one for that key alone. Both kinds can exist for the same
            // source.
            listen(source, key, () -> key == null ? source.addObserver(event -> schedule())
                    : source.addObserver(key, event -> schedule()));
        }
        return this;
    }

    public RunLoopUpdater off(ReadOnlyProperty<?>... properties) {
        for (ReadOnlyProperty<?> property : properties) {
            stop(property, null);
        }
        return this;
    }

    public RunLoopUpdater off(BouleArray<?> array) {
        return stop(array, null);
    }

    /**
     * Calling off with no keys removes only the all-changes observer, not any keyed ones.
     */
    public RunLoopUpdater off(BouleObject source, Key... keys) {
        for (Key key : orAll(keys)) {
            stop(source, key);
        }
        return this;
    }

    public void schedule() {
        schedulable.schedule();
    }

    public void cancel() {
        schedulable.cancel();
    }

    /** Stops listening to every source and cancels the pending run. */
    @Override
    public void tearDown() {
        // Each stored removal runs once, and then the map is emptied so a later off finds nothing
        // to remove.
        listeners.values().forEach(byKey -> byKey.values().forEach(TearDownable::tearDown));
        listeners.clear();
        schedulable.tearDown();
    }

    private RunLoopUpdater listen(Object source, Key key, Supplier<TearDownable> listener) {
        // The supplier runs only for a new key, so a duplicate on neither adds an observer nor
        // replaces the existing one.
        listeners.computeIfAbsent(source, s -> new HashMap<>()).computeIfAbsent(key, k -> listener.get());
        return this;
    }

    private RunLoopUpdater stop(Object source, Key key) {
        // A source or key that was never listened to is ignored.
        Optional.ofNullable(listeners.get(source)).map(byKey -> byKey.remove(key)).ifPresent(TearDownable::tearDown);
        return this;
    }

    private static Key[] orAll(Key[] keys) {
        // An empty key list becomes a single null key, which means all changes.
        return keys.length == 0 ? new Key[] {null} : keys;
    }
}
