/*
 * Helpers that combine tear-downs and follow a property sitting inside another property's value.
 */
package com.dough.boule.util;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;

import java.util.function.Consumer;
import java.util.function.Function;

public final class BouleUtil {

    private BouleUtil() {
    }

    public static TearDownable multiTearDown(TearDownable... tearDownables) {
        // Runs the tear-downs in the order given, unlike TearDownRegistry's newest first.
        return () -> {
            for (TearDownable tearDownable : tearDownables) {
                tearDownable.tearDown();
            }
        };
    }

    /** Follows the inner property of the outer's current value (null while that is null). */
    public static <A, B> BouleReadOnlyProperty<B> nestedProperty(ReadOnlyProperty<? extends A> outer,
            Function<? super A, ? extends ReadOnlyProperty<? extends B>> inner) {
        BouleProperty<B> nested = new BouleProperty<>(new BouleObject(), null);
        // E.g. when outer moves from A to B, bind unbinds inner(A) and copies inner(B)'s value; on
        // null the binding goes and the value becomes null. The listener on outer is never
        // removed.
        Consumer<A> follow = value -> {
            if (value == null) {
                nested.unbind();
                nested.setValue(null);
            } else {
                nested.bind(inner.apply(value));
            }
        };
        follow.accept(outer.getValue());
        outer.addSimpleListener(follow::accept);
        return nested;
    }
}
