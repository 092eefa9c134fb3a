/*
 * Creates a registrar when the plug-in is attached to an engine and tears it down on detach. The
 * channel handlers therefore exist only between those two callbacks.
 */
package com.zalvevio.geocoding

import io.flutter.embedding.engine.plugins.FlutterPlugin

/** The plug-in the Flutter engine attaches: it serves the geocoding channels while attached. */
class GeocodingPlugin : FlutterPlugin {
  var registrar: AndroidGeocoderLibraryPigeonProxyApiRegistrar? = null
    private set

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // apply runs setUp before the assignment, so the handlers are installed whenever registrar is
    // non-null.
    registrar = AndroidGeocoderLibraryPigeonProxyApiRegistrar(binding.binaryMessenger, binding.applicationContext).apply { setUp() }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // The ?. call skips teardown when no registrar was made.
    registrar?.tearDown()
    registrar = null
  }
}
