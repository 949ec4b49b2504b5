/*
 * Changes only the first delay; once a run has happened, Throttle's timing applies.
 */
package tasty.runloop;

/** A throttle whose first run waits an interval after it is scheduled. */
public class InitialDelayThrottle extends Throttle {

    public InitialDelayThrottle(RunLoop runLoop, long interval, Runnable task) {
        super(runLoop, interval, task);
    }

    @Override
    protected long delay() {
        // With an interval of 500, a first schedule at t=0 runs at t=500 instead of at the next
        // pump.
        return lastRun == null ? interval : super.delay();
    }
}
