/*
 * Holds at most one pending handle from RunLoop.later. schedule only books a run when none is
 * pending, cancel tears the booking down, and run clears it before calling the task. Subclasses
 * choose the wait by overriding delay.
 */
package tasty.runloop;

import com.dough.boule.TearDownable;

/** A task that a run loop runs once per burst of schedules, after the delay a subclass gives. */
public abstract class Schedulable implements TearDownable {
    protected final RunLoop runLoop;
    private final Runnable task;
    /**
     * Non-null exactly while a run is booked and hasn't started.
     */
    private TearDownable pending;

    protected Schedulable(RunLoop runLoop, Runnable task) {
        this.runLoop = runLoop;
        this.task = task;
    }

    /** Makes the task run after {@link #delay()}, unless a run is pending already. */
    public void schedule() {
        if (pending == null) {
            runIn(delay());
        }
    }

    public void cancel() {
        if (pending != null) {
            // Cancelling twice, or with nothing booked, does nothing.
            pending.tearDown();
            pending = null;
        }
    }

    @Override
    public void tearDown() {
        cancel();
    }

    protected long delay() {
        return 0;
    }

    protected void runIn(long delay) {
        // The handle is kept so cancel can withdraw this exact booking.
        pending = runLoop.later(this::run, delay);
    }

    protected void run() {
        // Cleared before the task runs, so the task itself can call schedule again.
        pending = null;
        task.run();
    }
}
