/*
 * Holds the Delegate that receives refresh and update(what, force) calls; the field stays null
 * until set.
 */
package control;

/** Tells its delegate of refreshes and updates. */
public final class Controller {
    public Delegate delegate;

    /** The caller's side of the controller. */
    public interface Delegate {
        void refresh();

        void update(int what, boolean force);
    }
}
