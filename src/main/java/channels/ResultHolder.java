/*
 * A single slot for a MethodChannel.Result, used to answer a pending call.
 */
package channels;

import io.flutter.plugin.common.MethodChannel;

/** Holds the method channel result that a call answers. */
public final class ResultHolder {
    public MethodChannel.Result result;
}
