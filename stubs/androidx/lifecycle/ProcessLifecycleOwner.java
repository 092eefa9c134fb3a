// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (lifecycle-process); not that library.
package androidx.lifecycle;

/** The process's lifecycle: started and resumed counts, and whether pause and stop were sent. */
public final class ProcessLifecycleOwner implements LifecycleOwner {
    public int f;
    public int g;
    public boolean h;
    public boolean i;
    public final LifecycleRegistry k = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return k;
    }
}
