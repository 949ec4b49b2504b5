/*
 * Coalesces change notices into one event per run-loop pump. Subclasses call changed() as often as
 * they like and supply createEvent, which runs inside the scheduled task rather than at each
 * change.
 */
package com.dough.ui.manager;

import com.dough.boule.BouleObject;
import com.dough.boule.Event;

import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;

/**
 * Tells its observers that something it watches changed: all changes made before the next pump
 * of the run loop give one event, which carries the state at that pump.
 */
public abstract class BaseChangedEventer<E extends Event> extends BouleObject {
    private final ScheduleOnce scheduler;

    protected BaseChangedEventer(RunLoop runLoop) {
        // The once-scheduler is registered with this object's teardown and triggers whatever
        // createEvent returns when it runs.
        scheduler = registerForTearDown(runLoop.scheduleOnce(() -> trigger(createEvent())));
    }

    /** Schedules the event. */
    protected void changed() {
        scheduler.schedule();
    }

    protected abstract E createEvent();
}
