/*
 * Forwards Geocoder callbacks to Dart. Each result or error is sent as a pair of this listener and
 * the value, on the channel named for the callback. The shared codec writes this listener as the
 * identifier Dart registered it under.
 */
package com.zalvevio.geocoding

import android.location.Address
import android.location.Geocoder
import io.flutter.plugin.common.BasicMessageChannel

/** The GeocodeListener that Dart creates: results reach Dart on the listener's channels. */
class GeocodeListenerProxy(private val pigeonRegistrar: AndroidGeocoderLibraryPigeonProxyApiRegistrar) : Geocoder.GeocodeListener {
  override fun onGeocode(addresses: MutableList<Address>) = send("onGeocode", addresses)

  override fun onError(errorMessage: String?) = send("onError", errorMessage)

  private fun send(method: String, value: Any?) {
    val channelName = "dev.flutter.pigeon.geocoding_android.GeocodeListener.$method"
    // A new channel is built for each send, and the empty reply handler drops Dart's answer.
    BasicMessageChannel(pigeonRegistrar.binaryMessenger, channelName, pigeonRegistrar.codec).send(listOf(this, value)) {}
  }
}
