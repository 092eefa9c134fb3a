package com.zalvevio.geocoding

import io.flutter.plugin.common.StandardMessageCodec

/** The codec of the geocoding channels: the standard one. */
open class AndroidGeocoderLibraryPigeonCodec : StandardMessageCodec()
