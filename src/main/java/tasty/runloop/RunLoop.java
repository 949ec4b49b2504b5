/*
 * Keeps tasks in a priority queue ordered by due time, then by scheduling order. later adds a task
 * and returns a handle that removes it. advance drains every task due within the step, and
 * throttle, scheduleOnce and interval wrap later in Schedulable subclasses. Everything runs on the
 * caller's thread inside advance, so nothing runs between pumps.
 */
package tasty.runloop;

import java.util.Comparator;
import java.util.PriorityQueue;

import com.dough.boule.TearDownable;

/**
 * The single-threaded scheduler that the UI drives, without threads: the host pumps it with
 * {@link #advance(long)}, which moves its clock (ms from 0) and runs the tasks falling due, in time
 * order, including those that they schedule.
 */
public class RunLoop {
    private static final class Task {
        final long time;
        /**
         * A running counter that breaks ties, so tasks due at the same time run in the order they
         * were scheduled.
         */
        final long seq;
        final Runnable runnable;

        Task(long time, long seq, Runnable runnable) {
            this.time = time;
            this.seq = seq;
            this.runnable = runnable;
        }
    }

    /**
     * Task has no equals override, so the cancelling remove matches this exact task.
     */
    private final PriorityQueue<Task> queue = new PriorityQueue<>(
            Comparator.comparingLong((Task task) -> task.time).thenComparingLong(task -> task.seq));
    private long now;
    private long seq;

    public long now() {
        return now;
    }

    public void advance(long ms) {
        long target = now + ms;
        // The queue is peeked again after each run, so a task scheduled by a running task and due
        // by the target runs in this same call.
        for (Task task = queue.peek(); task != null && task.time <= target; task = queue.peek()) {
            queue.remove();
            // The clock is set to the task's own time before it runs, so delays it schedules count
            // from that time, not from the target.
            now = task.time;
            task.runnable.run();
        }
        // The clock reaches the target even when no task was due.
        now = target;
    }

    /** Runs the tasks due now. */
    public void runDueTasks() {
        advance(0);
    }

    /** Runs the task after the delay ; the result cancels it. */
    public TearDownable later(Runnable runnable, long delay) {
        // A negative delay is clamped to 0, so a task is never due before now and runs at the next
        // pump.
        Task task = new Task(now + Math.max(0, delay), seq++, runnable);
        queue.add(task);
        // Cancelling after the task has run finds nothing to remove and does nothing.
        return () -> queue.remove(task);
    }

    public Throttle throttle(long interval, Runnable runnable) {
        return new Throttle(this, interval, runnable);
    }

    public ScheduleOnce scheduleOnce(Runnable runnable) {
        return new ScheduleOnce(this, runnable);
    }

    /** A repeating task: schedule() runs it at the next pump, then every interval until cancel(). */
    public Schedulable interval(long interval, Runnable runnable) {
        // Each run schedules the next one; super.run first records lastRun and clears the pending
        // handle, so this schedule isn't ignored.
        return new Throttle(this, interval, runnable) {
            // With an interval of 1000, the first run at t=0 is followed by runs at 1000, 2000 and
            // so on.
            @Override
            protected void run() {
                super.run();
                schedule();
            }
        };
    }
}
