// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (lifecycle-process); not that library.
package androidx.lifecycle;

/** The process's lifecycle: started and resumed counts, and whether pause and stop were sent. */
public final class ProcessLifecycleOwner implements LifecycleOwner {
    /**
     * Nothing here changes these counts, unlike the library, whose activity callbacks update them.
     */
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
