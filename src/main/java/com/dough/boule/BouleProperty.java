/*
 * Holds one value and fires its changes on the owner under its key, so it keeps no observer lists
 * of its own. setValue skips equal values, lets the owner's before-observers see the old value
 * still in place, stores the new one, then triggers. bind makes it follow another property one way
 * until unbind.
 */
package com.dough.boule;

import java.util.Objects;

/**
 * A value of an owner under a key. A change fires its {@link ChangeEvent} on the owner under the
 * key, so the owner's observers of the key and the property's own listeners both see it.
 */
public class BouleProperty<T> implements BouleReadOnlyProperty<T> {
    private final BouleObject owner;
    private final Key key;
    private T value;
    private TearDownable binding;

    public BouleProperty(BouleObject owner, Key key) {
        this(owner, key, null);
    }

    public BouleProperty(BouleObject owner, Key key, T initialValue) {
        this.owner = owner;
        // A null key gets a fresh anonymous key, so this property's listeners never mix with other
        // keys on the owner.
        this.key = key == null ? new Key() {
        } : key;
        this.value = initialValue;
    }

    @Override
    public T getValue() {
        return value;
    }

    public void setValue(T newValue) {
        if (Objects.equals(value, newValue)) {
            return;
        }
        ChangeEvent event = owner.willTrigger(key, value, newValue);
        value = newValue;
        owner.trigger(event);
    }

    public void set(T newValue) {
        setValue(newValue);
    }

    /** Follows the other property's value until {@link #unbind()}. */
    public void bind(ReadOnlyProperty<? extends T> other) {
        // Dropping any earlier binding first means only the latest source drives the value; the
        // listener is added before the current value is copied. A direct setValue while bound
        // lasts only until the source next changes.
        unbind();
        binding = other.addSimpleListener(this::setValue);
        setValue(other.getValue());
    }

    public void unbind() {
        if (binding != null) {
            binding.tearDown();
            binding = null;
        }
    }

    public BouleReadOnlyProperty<T> getReadOnlyProperty() {
        return this;
    }

    @Override
    public TearDownable addObserver(Observer<? super ChangeEvent> observer) {
        return owner.addObserver(key, observer);
    }

    @Override
    public TearDownable addBeforeObserver(Observer<? super ChangeEvent> observer) {
        return owner.addBeforeObserver(key, observer);
    }
}
