/*
 * Connects the geocoding proxy APIs to one BinaryMessenger. setUp installs the Geocoder and
 * GeographicBounds handlers, plus a channel on which Dart constructs GeocodeListener proxies.
 * tearDown removes those same three handlers by passing null. All of them share one instance
 * manager and the ProxyApiCodec, which turns host objects into identifiers on the wire and back
 * again. setUp must run before Dart sends calls.
 */
package com.zalvevio.geocoding

import android.content.Context
import android.location.Geocoder
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** Joins the proxy APIs to the messenger: one instance manager, one codec, and every channel's handler. */
class AndroidGeocoderLibraryPigeonProxyApiRegistrar(val binaryMessenger: BinaryMessenger, val context: Context) {
  val instanceManager = AndroidGeocoderLibraryPigeonInstanceManager()
  val codec: MessageCodec<Any?> = ProxyApiCodec()
  var ignoreCallsToDart = false
  private val geocoderApi = GeocoderProxyApi(this)
  private val geographicBoundsApi = GeographicBoundsProxyApi(this)
  private val listenerConstructorChannel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.geocoding_android.GeocodeListener.pigeon_defaultConstructor", codec)

  fun getPigeonApiGeocoder(): PigeonApiGeocoder = geocoderApi

  fun getPigeonApiGeographicBounds(): PigeonApiGeographicBounds = geographicBoundsApi

  fun setUp() {
    PigeonApiGeocoder.setUpMessageHandlers(binaryMessenger, geocoderApi)
    PigeonApiGeographicBounds.setUpMessageHandlers(binaryMessenger, geographicBoundsApi)
    listenerConstructorChannel.setMessageHandler { message, reply ->
      val wrapped: List<Any?> = try {
        // Dart chooses the identifier and sends it as the first list element. Storing the new
        // proxy under that identifier lets later messages carrying it decode to this listener.
        instanceManager.addDartCreatedInstance(GeocodeListenerProxy(this), (message as List<*>)[0] as Long)
        // A one-element list holding null is the success reply; a failure replies with wrapError's
        // three-element list instead.
        listOf<Any?>(null)
      } catch (exception: Throwable) {
        AndroidGeocoderLibraryPigeonUtils.wrapError(exception)
      }
      reply.reply(wrapped)
    }
  }

  fun tearDown() {
    PigeonApiGeocoder.setUpMessageHandlers(binaryMessenger, null)
    PigeonApiGeographicBounds.setUpMessageHandlers(binaryMessenger, null)
    listenerConstructorChannel.setMessageHandler(null)
  }

  /** Sends shared instances as their identifiers, making a new Geocoder or bounds known to Dart first. */
  private inner class ProxyApiCodec : AndroidGeocoderLibraryPigeonCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
      // Only the INSTANCE type byte is handled here; every other type goes to the standard codec.
      if (type != INSTANCE) {
        return super.readValueOfType(type, buffer)
      }
      // The payload is the Long identifier; an identifier the manager does not know decodes to
      // null.
      return instanceManager.getInstance<Any>(readValue(buffer) as Long)
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
      // Plain values keep their standard encoding; every other object is sent by identifier.
      if (value == null || value is Boolean || value is Number || value is String || value is List<*> || value is Map<*, *>) {
        super.writeValue(stream, value)
        return
      }
      when {
        // A Geocoder or GeographicBounds goes through its API's pigeon_newInstance, and the empty
        // callback ignores the outcome. Any other unknown object gets a fresh host identifier.
        value is Geocoder -> geocoderApi.pigeon_newInstance(value) {}
        value is GeographicBounds -> geographicBoundsApi.pigeon_newInstance(value) {}
        !instanceManager.containsInstance(value) -> instanceManager.addHostCreatedInstance(value)
      }
      // write keeps the low 8 bits, so -128 goes out as the byte 0x80. The identifier follows as a
      // standard value.
      stream.write(INSTANCE.toInt())
      super.writeValue(stream, instanceManager.getIdentifierForStrongReference(value))
    }
  }

  private companion object {
    const val INSTANCE: Byte = -128
  }
}
