/*
 * A sink for error reports, with a single report method.
 */
package reporting;

import reports.ErrorReport;

/** Takes error reports. */
public interface ErrorReporter {
    void report(ErrorReport report);
}
