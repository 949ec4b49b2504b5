/*
 * Uses Schedulable unchanged: a zero delay plus the pending check collapse repeated schedules into
 * one run.
 */
package tasty.runloop;

/** Runs its task once at the next pump, however often it is scheduled before then. */
public class ScheduleOnce extends Schedulable {

    public ScheduleOnce(RunLoop runLoop, Runnable task) {
        super(runLoop, task);
    }
}
