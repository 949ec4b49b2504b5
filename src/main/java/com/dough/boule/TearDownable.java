/*
 * The single release method implemented by every add method's return value and every registered
 * resource.
 */
package com.dough.boule;

/** Releases listeners, schedules and other resources that an object holds. */
@FunctionalInterface
public interface TearDownable {
    void tearDown();
}
