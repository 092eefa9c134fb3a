/*
 * Fields only: a raw list of pending tasks and the current owner.
 */
package lease;

import java.util.ArrayList;

/** Queued tasks that run while no owner holds the lease. */
public final class Lease {
    public final ArrayList pending = new ArrayList();
    public Object owner;
}
