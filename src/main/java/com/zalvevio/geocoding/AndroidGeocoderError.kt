package com.zalvevio.geocoding

/** An error that reaches Dart as its code, message and details. */
class AndroidGeocoderError(val code: String, override val message: String?, val details: Any?) : Throwable()
