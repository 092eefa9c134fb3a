/*
 * Carries a geographic search area between Dart and the host as a proxy object. Dart creates one
 * through the pigeon_defaultConstructor channel, whose handler builds it from four coordinates and
 * stores it under the identifier Dart chose. The host announces its own instances through
 * pigeon_newInstance, which reads the four corners back through the abstract accessors and sends
 * them with a new identifier. Both paths use the registrar's instance manager, so an object made
 * on either side is known by one identifier.
 */
package com.zalvevio.geocoding

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Subclasses map each GeographicBounds to and from its four coordinates. Within this class,
 * pigeon_newInstance reads the accessors to fill its message.
 */
@Suppress("FunctionName", "LocalVariableName", "UNCHECKED_CAST")
abstract class PigeonApiGeographicBounds(open val pigeonRegistrar: AndroidGeocoderLibraryPigeonProxyApiRegistrar) {
  /**
   * Takes the coordinates in the order Dart sends them: the lower-left corner first, then the
   * upper-right corner.
   */
  abstract fun pigeon_defaultConstructor(lowerLeftLatitude: Double, lowerLeftLongitude: Double, upperRightLatitude: Double, upperRightLongitude: Double): GeographicBounds

  abstract fun lowerLeftLatitude(pigeon_instance: GeographicBounds): Double

  abstract fun lowerLeftLongitude(pigeon_instance: GeographicBounds): Double

  abstract fun upperRightLatitude(pigeon_instance: GeographicBounds): Double

  abstract fun upperRightLongitude(pigeon_instance: GeographicBounds): Double

  fun pigeon_newInstance(pigeon_instanceArg: GeographicBounds, callback: (Result<Unit>) -> Unit)
  {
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

    // A bounds object Dart already knows is not sent again, so Dart keeps the values it received
    // the first time.
    if (pigeonRegistrar.instanceManager.containsInstance(pigeon_instanceArg)) {
      callback(Result.success(Unit))
      return
    }

    val pigeon_identifierArg = pigeonRegistrar.instanceManager.addHostCreatedInstance(pigeon_instanceArg)
    // The coordinates are read here, after registration, so Dart receives all four values inside
    // the creation message.
    val lowerLeftLatitudeArg = lowerLeftLatitude(pigeon_instanceArg)
    val lowerLeftLongitudeArg = lowerLeftLongitude(pigeon_instanceArg)
    val upperRightLatitudeArg = upperRightLatitude(pigeon_instanceArg)
    val upperRightLongitudeArg = upperRightLongitude(pigeon_instanceArg)
    val binaryMessenger = pigeonRegistrar.binaryMessenger
    val codec = pigeonRegistrar.codec
    val channelName = "dev.flutter.pigeon.geocoding_android.GeographicBounds.pigeon_newInstance"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // The message is [identifier, lowerLeftLatitude, lowerLeftLongitude, upperRightLatitude,
    // upperRightLongitude]. A one-entry reply means success, and a longer one, such as three
    // entries, becomes an AndroidGeocoderError.
    channel.send(listOf(pigeon_identifierArg, lowerLeftLatitudeArg, lowerLeftLongitudeArg, upperRightLatitudeArg, upperRightLongitudeArg)) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(AndroidGeocoderError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        // A reply that is not a list, including null, is reported as a connection error on this
        // channel.
        callback(Result.failure(AndroidGeocoderLibraryPigeonUtils.createConnectionError(channelName)))
      } 
    }
  }

  companion object {
    /** Registers the GeographicBounds constructor handler, or clears it when [api] is null. */
    fun setUpMessageHandlers(binaryMessenger: BinaryMessenger, api: PigeonApiGeographicBounds?) {
      // Falls back to a new codec when api is null, since the handler is then only cleared.
      val codec: MessageCodec<Any?> = api?.pigeonRegistrar?.codec ?: AndroidGeocoderLibraryPigeonCodec()
      val pigeon_defaultConstructorChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.geocoding_android.GeographicBounds.pigeon_defaultConstructor", codec)
      if (api != null) {
        pigeon_defaultConstructorChannel.setMessageHandler { message, reply ->
          val args = message as List<Any?>
          val pigeon_identifierArg = args[0] as Long
          val lowerLeftLatitudeArg = args[1] as Double
          val lowerLeftLongitudeArg = args[2] as Double
          val upperRightLatitudeArg = args[3] as Double
          val upperRightLongitudeArg = args[4] as Double
          val wrapped: List<Any?> = try {
            // The new object is stored under the identifier Dart chose, and the reply is [null].
            // Any Throwable from the constructor or the registration becomes an error reply
            // instead.
            api.pigeonRegistrar.instanceManager.addDartCreatedInstance(api.pigeon_defaultConstructor(lowerLeftLatitudeArg, lowerLeftLongitudeArg, upperRightLatitudeArg, upperRightLongitudeArg), pigeon_identifierArg)
            listOf<Any?>(null)
          } catch (exception: Throwable) {
            AndroidGeocoderLibraryPigeonUtils.wrapError(exception)
          }
          reply.reply(wrapped)
        }
      } else {
        pigeon_defaultConstructorChannel.setMessageHandler(null)
      }
    }
  }
}
