/*
 * Builds the error payloads that the channels send back as a list of code, message and details.
 */
package com.zalvevio.geocoding

import android.util.Log

/** Builds the error replies that Dart reads as code, message and details. */
object AndroidGeocoderLibraryPigeonUtils {
  fun createConnectionError(channelName: String): AndroidGeocoderError {
    return AndroidGeocoderError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
  }

  fun wrapError(exception: Throwable): List<Any?> {
    // A plain IllegalArgumentException("bad") becomes the code IllegalArgumentException and the
    // message java.lang.IllegalArgumentException: bad. Its details hold the cause and the stack
    // trace.
    return if (exception is AndroidGeocoderError) {
      listOf(exception.code, exception.message, exception.details)
    } else {
      listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
    }
  }
}
