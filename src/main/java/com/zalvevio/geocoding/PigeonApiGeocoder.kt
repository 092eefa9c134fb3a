/*
 * Bridges Android's Geocoder to Dart over Flutter basic message channels. Calls started in Dart
 * reach handlers that the companion's setUpMessageHandlers registers. Each handler unpacks a
 * positional argument list, calls one of the abstract methods a subclass implements, and replies
 * with a one-element result list or an error list from wrapError. Geocoder objects created on the
 * host go the other way, through pigeon_newInstance. Both directions share the registrar's
 * instance manager, codec and binary messenger.
 */
package com.zalvevio.geocoding

import android.location.Address
import android.location.Geocoder
import android.os.Build
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import java.io.IOException
import java.util.Locale

/**
 * Subclasses supply the Geocoder behaviour. The registrar supplies the messenger, codec, instance
 * manager and ignoreCallsToDart flag that the channel code here reads.
 */
@Suppress("FunctionName", "LocalVariableName", "UNCHECKED_CAST")
abstract class PigeonApiGeocoder(open val pigeonRegistrar: AndroidGeocoderLibraryPigeonProxyApiRegistrar) {
  /**
   * Builds the Geocoder for a constructor call from Dart, with a locale that may be null. The
   * handler stores the result in the instance manager under the identifier Dart sent.
   */
  abstract fun pigeon_defaultConstructor(locale: Locale?): Geocoder

  abstract fun isPresent(): Boolean

  /**
   * Addresses go to the listener, not to the channel reply. The reply carries only null once this
   * method returns without throwing, and the handler is reached only on API 33 or later.
   */
  abstract fun getFromLocation(geocoder: Geocoder, latitude: Double, longitude: Double, maxResults: Long, listener: Geocoder.GeocodeListener)

  /**
   * The returned list becomes the reply value. An IOException, or any other Throwable, is caught
   * by the handler and goes back to Dart as an error reply.
   */
  @Throws(IOException::class)
  abstract fun getFromLocationPreAndroidApi33(geocoder: Geocoder, latitude: Double, longitude: Double, maxResults: Long): List<Address>

  /**
   * Works like getFromLocation but searches by name, and bounds is null when Dart gives no search
   * area.
   */
  abstract fun getFromLocationName(geocoder: Geocoder, locationName: String, maxResults: Long, listener: Geocoder.GeocodeListener, bounds: GeographicBounds?)

  @Throws(IOException::class)
  abstract fun getFromLocationNamePreAndroidApi33(geocoder: Geocoder, locationName: String, maxResults: Long, bounds: GeographicBounds?): List<Address>

  /**
   * Reports its outcome through callback, because Dart's acknowledgement arrives asynchronously.
   */
  fun pigeon_newInstance(pigeon_instanceArg: Geocoder, callback: (Result<Unit>) -> Unit)
  {
    // While calls to Dart are suppressed, the callback fails at once, nothing is registered and no
    // message is sent.
    if (pigeonRegistrar.ignoreCallsToDart) {
      callback(
        Result.failure(
          AndroidGeocoderError(
            "ignore-calls-error",
            "Calls to Dart are being ignored.",
            ""
          )
        )
      )
      return
    }

    // An object Dart already knows is not announced twice, so a repeated call succeeds without
    // using the channel.
    if (pigeonRegistrar.instanceManager.containsInstance(pigeon_instanceArg)) {
      callback(Result.success(Unit))
      return
    }

    // Registration comes before the send, so the identifier exists on the host before Dart
    // receives it. Nothing here removes it if the send fails.
    val pigeon_identifierArg = pigeonRegistrar.instanceManager.addHostCreatedInstance(pigeon_instanceArg)
    val binaryMessenger = pigeonRegistrar.binaryMessenger
    val codec = pigeonRegistrar.codec
    val channelName = "dev.flutter.pigeon.geocoding_android.Geocoder.pigeon_newInstance"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(pigeon_identifierArg)) {
      if (it is List<*>) {
        // Dart replies with a list. A single entry means success. A longer one, e.g. three entries
        // [code, message, details], becomes an AndroidGeocoderError built from its first three
        // items.
        if (it.size > 1) {
          callback(Result.failure(AndroidGeocoderError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        // A reply that is not a list, including null, is reported as a connection error for this
        // channel.
        callback(Result.failure(AndroidGeocoderLibraryPigeonUtils.createConnectionError(channelName)))
      } 
    }
  }

  companion object {
    /** Registers the handlers for every Geocoder channel, or clears them when [api] is null. */
    fun setUpMessageHandlers(binaryMessenger: BinaryMessenger, api: PigeonApiGeocoder?) {
      // When api is null the handlers are only cleared, so a new codec is enough to build the
      // channels.
      val codec: MessageCodec<Any?> = api?.pigeonRegistrar?.codec ?: AndroidGeocoderLibraryPigeonCodec()
      val pigeon_defaultConstructorChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.geocoding_android.Geocoder.pigeon_defaultConstructor", codec)
      if (api != null) {
        // Dart sends [identifier, locale]. The new Geocoder is added as a Dart-created instance
        // under that identifier, and the reply is [null].
        pigeon_defaultConstructorChannel.setMessageHandler { message, reply ->
          val args = message as List<Any?>
          val pigeon_identifierArg = args[0] as Long
          val localeArg = args[1] as Locale?
          val wrapped: List<Any?> = try {
            api.pigeonRegistrar.instanceManager.addDartCreatedInstance(api.pigeon_defaultConstructor(localeArg), pigeon_identifierArg)
            listOf<Any?>(null)
          } catch (exception: Throwable) {
            AndroidGeocoderLibraryPigeonUtils.wrapError(exception)
          }
          reply.reply(wrapped)
        }
      } else {
        pigeon_defaultConstructorChannel.setMessageHandler(null)
      }
      // GeocodeListener exists only from TIRAMISU (API 33) on, so the listener-based channels get
      // a working handler only there.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val getFromLocationChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.geocoding_android.Geocoder.getFromLocation", codec)
        if (api != null) {
          getFromLocationChannel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val geocoderArg = args[0] as Geocoder
            val latitudeArg = args[1] as Double
            val longitudeArg = args[2] as Double
            val maxResultsArg = args[3] as Long
            val listenerArg = args[4] as Geocoder.GeocodeListener
            val wrapped: List<Any?> = try {
              api.getFromLocation(geocoderArg, latitudeArg, longitudeArg, maxResultsArg, listenerArg)
              listOf<Any?>(null)
            } catch (exception: Throwable) {
              AndroidGeocoderLibraryPigeonUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          getFromLocationChannel.setMessageHandler(null)
        }
      } else {
        val getFromLocationChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.geocoding_android.Geocoder.getFromLocation", codec)
        if (api != null) {
          // Older devices still answer on this channel with an UnsupportedOperationException error
          // reply, so the call is not left unhandled.
          getFromLocationChannel.setMessageHandler { _, reply ->
            reply.reply(AndroidGeocoderLibraryPigeonUtils.wrapError(UnsupportedOperationException("Call references class `android.location.Geocoder.GeocodeListener`, which requires api version 33.")))
          }
        } else {
          getFromLocationChannel.setMessageHandler(null)
        }
      }
      // Registered on every API level, with args [geocoder, latitude, longitude, maxResults].
      val getFromLocationPreAndroidApi33Channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.geocoding_android.Geocoder.getFromLocationPreAndroidApi33", codec)
      if (api != null) {
        getFromLocationPreAndroidApi33Channel.setMessageHandler { message, reply ->
          val args = message as List<Any?>
          val geocoderArg = args[0] as Geocoder
          val latitudeArg = args[1] as Double
          val longitudeArg = args[2] as Double
          val maxResultsArg = args[3] as Long
          val wrapped: List<Any?> = try {
            // The address list is wrapped in a one-element list, so Dart reads it from index 0.
            listOf(api.getFromLocationPreAndroidApi33(geocoderArg, latitudeArg, longitudeArg, maxResultsArg))
          } catch (exception: Throwable) {
            AndroidGeocoderLibraryPigeonUtils.wrapError(exception)
          }
          reply.reply(wrapped)
        }
      } else {
        getFromLocationPreAndroidApi33Channel.setMessageHandler(null)
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val getFromLocationNameChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.geocoding_android.Geocoder.getFromLocationName", codec)
        if (api != null) {
          getFromLocationNameChannel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val geocoderArg = args[0] as Geocoder
            val locationNameArg = args[1] as String
            val maxResultsArg = args[2] as Long
            val listenerArg = args[3] as Geocoder.GeocodeListener
            val boundsArg = args[4] as GeographicBounds?
            val wrapped: List<Any?> = try {
              api.getFromLocationName(geocoderArg, locationNameArg, maxResultsArg, listenerArg, boundsArg)
              listOf<Any?>(null)
            } catch (exception: Throwable) {
              AndroidGeocoderLibraryPigeonUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          getFromLocationNameChannel.setMessageHandler(null)
        }
      } else {
        val getFromLocationNameChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.geocoding_android.Geocoder.getFromLocationName", codec)
        if (api != null) {
          getFromLocationNameChannel.setMessageHandler { _, reply ->
            reply.reply(AndroidGeocoderLibraryPigeonUtils.wrapError(UnsupportedOperationException("Call references class `android.location.Geocoder.GeocodeListener`, which requires api version 33.")))
          }
        } else {
          getFromLocationNameChannel.setMessageHandler(null)
        }
      }
      // Args are [geocoder, locationName, maxResults, bounds], and a null bounds is passed through
      // unchanged.
      val getFromLocationNamePreAndroidApi33Channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.geocoding_android.Geocoder.getFromLocationNamePreAndroidApi33", codec)
      if (api != null) {
        getFromLocationNamePreAndroidApi33Channel.setMessageHandler { message, reply ->
          val args = message as List<Any?>
          val geocoderArg = args[0] as Geocoder
          val locationNameArg = args[1] as String
          val maxResultsArg = args[2] as Long
          val boundsArg = args[3] as GeographicBounds?
          val wrapped: List<Any?> = try {
            listOf(api.getFromLocationNamePreAndroidApi33(geocoderArg, locationNameArg, maxResultsArg, boundsArg))
          } catch (exception: Throwable) {
            AndroidGeocoderLibraryPigeonUtils.wrapError(exception)
          }
          reply.reply(wrapped)
        }
      } else {
        getFromLocationNamePreAndroidApi33Channel.setMessageHandler(null)
      }
      // Takes no arguments, so the incoming message is ignored. The reply is [true] or [false], or
      // an error list if isPresent throws.
      val isPresentChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.geocoding_android.Geocoder.isPresent", codec)
      if (api != null) {
        isPresentChannel.setMessageHandler { _, reply ->
          val wrapped: List<Any?> = try {
            listOf(api.isPresent())
          } catch (exception: Throwable) {
            AndroidGeocoderLibraryPigeonUtils.wrapError(exception)
          }
          reply.reply(wrapped)
        }
      } else {
        isPresentChannel.setMessageHandler(null)
      }
    }
  }
}
