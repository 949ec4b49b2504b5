/*
 * Keeps observers in two maps by Key, one for after a change and one for before it, with the
 * private ALL key for observers of every event. A change goes in two steps: willTrigger tells the
 * before-observers and returns the event, the caller stores the new value, then trigger tells the
 * key's observers and after them ALL's. Dispatch runs over a copy of each list, so handlers may
 * add or remove observers mid-dispatch. tearDown runs the registered tear-downs and then drops
 * every observer.
 */
package com.dough.boule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The observable base of the view models: observers per key and for every event, before-observers
 * that see a change before it is applied, and tear-downs that go with the object.
 */
public class BouleObject implements TearDownable {
    /**
     * An anonymous key that no caller can name, so only the keyless addObserver and removeObserver
     * reach its list.
     */
    private static final Key ALL = new Key() {
    };

    private final Map<Key, List<Observer<?>>> observers = new HashMap<>();
    private final Map<Key, List<Observer<?>>> beforeObservers = new HashMap<>();
    private final TearDownRegistry tearDownRegistry = new TearDownRegistry();

    public <E extends Event> TearDownable addObserver(Observer<E> observer) {
        return add(observers, ALL, observer);
    }

    public TearDownable addObserver(Key key, Observer<? super ChangeEvent> observer) {
        return add(observers, key, observer);
    }

    /**
     * Searches only the ALL list; an observer added under a key needs removeObserver(key,
     * observer).
     */
    public void removeObserver(Observer<?> observer) {
        remove(observers, ALL, observer);
    }

    public void removeObserver(Key key, Observer<?> observer) {
        remove(observers, key, observer);
    }

    public TearDownable addBeforeObserver(Key key, Observer<? super ChangeEvent> observer) {
        return add(beforeObservers, key, observer);
    }

    /** The observer sees the next change under the key, then stops listening. */
    public TearDownable addObserverOnce(Key key, Observer<? super ChangeEvent> observer) {
        // The one-slot array lets the lambda refer to itself. Because it removes itself before
        // handling, a handler that sets another value under the same key starts a nested trigger
        // whose copied list no longer holds it, so it is not called twice.
        Observer<ChangeEvent>[] once = new Observer[1];
        once[0] = event -> {
            removeObserver(key, once[0]);
            observer.handle(event);
        };
        return addObserver(key, once[0]);
    }

    /**
     * Tells the before-observers of the key about a change and returns the event to pass to
     * {@link #trigger(Event)} once the value is set; null when the value doesn't change.
     */
    protected ChangeEvent willTrigger(Key key, Object oldValue, Object newValue) {
        // Returning null here makes the later trigger(null) a no-op, so a setter can always call
        // both steps without checking.
        if (Objects.equals(oldValue, newValue)) {
            return null;
        }
        ChangeEvent event = new ChangeEvent(this, key, oldValue, newValue);
        notify(beforeObservers, key, event);
        return event;
    }

    /** Tells the key's observers and the observers of every event; a null event does nothing. */
    public void trigger(Event event) {
        if (event == null) {
            return;
        }
        if (event.getKey() != null) {
            notify(observers, event.getKey(), event);
        }
        // Runs after the keyed observers; events with a null key, such as ArrayEvent, reach only
        // these.
        notify(observers, ALL, event);
    }

    public <T extends TearDownable> T registerForTearDown(T tearDownable) {
        return tearDownRegistry.register(tearDownable);
    }

    @Override
    public void tearDown() {
        // Tear-downs run first, while observers are still registered, and both maps are cleared
        // afterwards.
        tearDownRegistry.tearDown();
        observers.clear();
        beforeObservers.clear();
    }

    public String getErrorMessage() {
        return null;
    }

    private TearDownable add(Map<Key, List<Observer<?>>> map, Key key, Observer<?> observer) {
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(observer);
        // List.remove drops only the first equal entry, so an observer added twice needs both of
        // its tear-downs.
        return () -> remove(map, key, observer);
    }

    private static void remove(Map<Key, List<Observer<?>>> map, Key key, Observer<?> observer) {
        List<Observer<?>> list = map.get(key);
        if (list != null) {
            list.remove(observer);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void notify(Map<Key, List<Observer<?>>> map, Key key, Event event) {
        List<Observer<?>> list = map.get(key);
        if (list == null || list.isEmpty()) {
            return;
        }
        // The copy keeps a handler that adds or removes observers from disturbing this loop; an
        // observer added during it first hears the next event.
        for (Observer observer : new ArrayList<>(list)) {
            observer.handle(event);
        }
    }
}
