/*
 * Checks RunLoop on a manually advanced clock. A throttle runs once per burst of schedule calls
 * and waits its interval before the next run. A cancelled one-shot never runs. A RunLoopUpdater
 * schedules its task on property changes only while it is attached.
 */
package tasty.runloop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleObject;
import com.dough.runloop.RunLoopUpdater;

class RunLoopTest {
    private final RunLoop loop = new RunLoop();
    private int runs;

    @Test
    void throttleRunsOncePerBurst() {
        var throttle = loop.throttle(33, () -> runs++);
        throttle.schedule();
        throttle.schedule();
        // Two schedule calls before the due run give a single run.
        loop.runDueTasks();
        throttle.schedule();
        // The next run waits for the 33 ms interval: it has not run at 32 ms and has run at 33.
        loop.advance(32);
        assertEquals(1, runs);
        loop.advance(1);
        assertEquals(2, runs);
    }

    @Test
    void cancelledTaskDoesNotRun() {
        var once = loop.scheduleOnce(() -> runs++);
        once.schedule();
        // Cancelling after scheduling keeps the task from running, even 100 ms later.
        once.cancel();
        loop.advance(100);
        assertEquals(0, runs);
    }

    @Test
    void updaterStopsOnOffAndTearDown() {
        BouleDoubleProperty value = new BouleDoubleProperty(new BouleObject(), null);
        var updater = RunLoopUpdater.wrap(loop.scheduleOnce(() -> runs++)).on(value);
        value.set(1d);
        loop.runDueTasks();
        assertEquals(1, runs);
        // After off, the change to 3 schedules nothing.
        updater.off(value);
        value.set(3d);
        loop.runDueTasks();
        // Attaching again and then tearing down leaves the change to 4 unheard as well, so runs
        // stays at 1.
        updater.on(value).tearDown();
        value.set(4d);
        loop.runDueTasks();
        assertEquals(1, runs);
    }
}
