package reports;

/** A report of an error. */
public final class ErrorReport {
}
