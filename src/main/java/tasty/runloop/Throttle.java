/*
 * Computes each wait from the time of the last run, and records that time just before running.
 */
package tasty.runloop;

/**
 * Runs its task once per burst of schedules, at most once per interval: at the next pump when the
 * last run is an interval or more ago, else an interval after the last run.
 */
public class Throttle extends Schedulable {
    protected final long interval;
    protected Long lastRun;

    public Throttle(RunLoop runLoop, long interval, Runnable task) {
        super(runLoop, task);
        this.interval = interval;
    }

    @Override
    protected long delay() {
        // With an interval of 1000 and a last run at 2000, a schedule at 2300 waits 700. At 3500
        // the result is -500, which later clamps to 0.
        return lastRun == null ? 0 : lastRun + interval - runLoop.now();
    }

    @Override
    protected void run() {
        // Recorded before the task so a task that schedules itself sees its own run time.
        lastRun = runLoop.now();
        super.run();
    }
}
