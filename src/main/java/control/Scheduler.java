/*
 * Keeps a list of Runnables that runScheduled drains in first-in, first-out order.
 */
package control;

import java.util.ArrayList;

/** Tasks that wait for the next run. */
public final class Scheduler {
    public final ArrayList<Runnable> scheduled = new ArrayList<>();

    /** Runs, in order, the tasks scheduled so far; tasks scheduled meanwhile wait for the next run. */
    public static void runScheduled(Scheduler scheduler) {
        // n is fixed before the loop. With 3 tasks queued, exactly 3 run even if they schedule
        // more; remove(0) keeps the order first-in, first-out.
        for (int n = scheduler.scheduled.size(); n > 0; n--) {
            scheduler.scheduled.remove(0).run();
        }
    }
}
