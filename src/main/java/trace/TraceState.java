package trace;

/** The trace level. */
public final class TraceState {
    public static int level;

    private TraceState() {
    }
}
