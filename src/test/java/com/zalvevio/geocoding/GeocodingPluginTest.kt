/*
 * Tests the geocoding plugin's message channels end to end by playing Dart's side on a real
 * DartMessenger. call encodes its arguments with the registrar's codec and sends them to a host
 * channel, and dart installs a handler that records what the host sends and answers it. Host
 * objects are addressed by identifiers in the registrar's instance manager, so tests create a
 * geocoder, listener or bounds under a chosen id before passing it in. The Robolectric geocoder
 * shadow supplies the addresses that location lookups return, and NameLookupShadow adds the name
 * lookups.
 */
package com.zalvevio.geocoding

import android.location.Address
import android.location.Geocoder
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class GeocodingPluginTest {
  private val messenger = DartMessenger()
  private val binding = FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger)
  private val plugin = GeocodingPlugin().apply { onAttachedToEngine(binding) }
  /**
   * Exists only once onAttachedToEngine has run above, so these properties must stay in this
   * order.
   */
  private val registrar = plugin.registrar!!
  /**
   * Every message the host sends to a Dart handler, decoded and in arrival order.
   */
  private val toDart = mutableListOf<Any?>()
  private val address = Address(Locale.US).apply { locality = "Paris" }

  /** Calls a host channel as Dart does, and gives back the reply. */
  private fun call(channel: String, vararg args: Any?): Any? {
    var reply: Any? = null
    // The reply callback runs before send returns, so reply is set by then; a channel with no
    // handler leaves it null.
    messenger.send(PREFIX + channel, registrar.codec.encodeMessage(args.toList())) { reply = registrar.codec.decodeMessage(it) }
    return reply
  }

  /** Plays Dart's handler of a channel: keeps what arrives, and answers. */
  private fun dart(channel: String, answer: List<Any?> = listOf(null)) {
    messenger.setMessageHandler(PREFIX + channel) { message, reply ->
      toDart.add(registrar.codec.decodeMessage(message))
      reply.reply(registrar.codec.encodeMessage(answer))
    }
  }

  private fun geocoder(): Geocoder {
    // Creates a geocoder under id 1 with no locale, then makes the shadow answer location lookups
    // with the one Paris address.
    call("Geocoder.pigeon_defaultConstructor", 1L, null)
    return registrar.instanceManager.getInstance<Geocoder>(1L)!!.also { shadowOf(it).setFromLocation(listOf(address)) }
  }

  private fun listener(): Geocoder.GeocodeListener {
    // Installs Dart's onGeocode handler first, so the listener's callbacks are recorded in toDart;
    // the listener gets id 2.
    dart("GeocodeListener.onGeocode")
    call("GeocodeListener.pigeon_defaultConstructor", 2L)
    return registrar.instanceManager.getInstance(2L)!!
  }

  private fun bounds(): GeographicBounds {
    // Id 3 followed by the four bounds values; the single null reply shows the constructor
    // succeeded.
    assertEquals(listOf(null), call("GeographicBounds.pigeon_defaultConstructor", 3L, 1.0, 2.0, 3.0, 4.0))
    return registrar.instanceManager.getInstance(3L)!!
  }

  @Test
  fun theEngineAttachesAndDetachesThePlugin() {
    assertEquals(listOf(true), call("Geocoder.isPresent"))
    plugin.onDetachedFromEngine(binding)
    // After detach the channel handlers are gone, so the call gets no reply and returns null.
    assertNull(call("Geocoder.isPresent"))
  }

  @Test
  fun geocodersAreCreatedWithAndWithoutALocale() {
    assertEquals(listOf(null), call("Geocoder.pigeon_defaultConstructor", 1L, null))
    assertEquals(listOf(null), call("Geocoder.pigeon_defaultConstructor", 2L, Locale.FRANCE))
    assertTrue(registrar.instanceManager.getInstance<Any>(1L) is Geocoder)
    assertTrue(registrar.instanceManager.getInstance<Any>(2L) is Geocoder)
  }

  @Test
  fun lookupsByLocationReachDartThroughTheListenerOrTheReply() {
    val geocoder = geocoder()
    val listener = listener()
    // With a listener the reply is a bare success and the addresses go to Dart as the listener
    // followed by the list.
    assertEquals(listOf(null), call("Geocoder.getFromLocation", geocoder, 48.85, 2.35, 5L, listener))
    assertEquals(listOf(listOf(listener, listOf(address))), toDart)
    // The variant without a listener returns the address list inside the reply instead.
    assertEquals(listOf(listOf(address)), call("Geocoder.getFromLocationPreAndroidApi33", geocoder, 48.85, 2.35, 5L))
  }

  @Test
  fun aLookupByNameReachesDartThroughTheListener() {
    val geocoder = geocoder()
    val listener = listener()
    assertEquals(listOf(null), call("Geocoder.getFromLocationName", geocoder, "Paris", 5L, listener, null))
    assertEquals(listOf(listOf(listener, listOf(address))), toDart)
  }

  @Test
  @Config(shadows = [NameLookupShadow::class])
  fun lookupsByNameWithBoundsAndBeforeApi33() {
    NameLookupShadow.addresses = listOf(address)
    call("Geocoder.pigeon_defaultConstructor", 1L, null)
    val geocoder = registrar.instanceManager.getInstance<Geocoder>(1L)
    val listener = listener()
    // The bounds passed are recorded in order as lower-left then upper-right.
    assertEquals(listOf(null), call("Geocoder.getFromLocationName", geocoder, "Paris", 5L, listener, bounds()))
    assertEquals(listOf(listOf(listener, listOf(address))), toDart)
    assertEquals(listOf(1.0, 2.0, 3.0, 4.0), NameLookupShadow.bounds)
    assertEquals(listOf(listOf(address)), call("Geocoder.getFromLocationNamePreAndroidApi33", geocoder, "Paris", 5L, null))
    // The lookup without bounds clears the recorded bounds, so null shows none were used.
    assertNull(NameLookupShadow.bounds)
    assertEquals(listOf(listOf(address)), call("Geocoder.getFromLocationNamePreAndroidApi33", geocoder, "Paris", 5L, bounds()))
    assertEquals(listOf(1.0, 2.0, 3.0, 4.0), NameLookupShadow.bounds)
  }

  @Test
  fun theHostMakesItsGeocodersAndBoundsKnownToDartOnce() {
    dart("Geocoder.pigeon_newInstance")
    dart("GeographicBounds.pigeon_newInstance")
    val results = mutableListOf<Result<Unit>>()
    val geocoder = Geocoder(RuntimeEnvironment.getApplication())
    registrar.getPigeonApiGeocoder().pigeon_newInstance(geocoder) { results.add(it) }
    registrar.getPigeonApiGeographicBounds().pigeon_newInstance(GeographicBounds(1.0, 2.0, 3.0, 4.0)) { results.add(it) }
    registrar.getPigeonApiGeocoder().pigeon_newInstance(geocoder) { results.add(it) }
    // Host-created instances get ids from 65536 upward; the second send of the same geocoder adds
    // nothing to toDart yet still succeeds, so each object is announced once.
    assertEquals(listOf(listOf(65536L), listOf(65537L, 1.0, 2.0, 3.0, 4.0)), toDart)
    assertTrue(results.all { it.isSuccess } && results.size == 3)
  }

  /**
   * Announces a new bounds object to Dart and returns the error it failed with; the callback runs
   * before pigeon_newInstance returns.
   */
  private fun newInstanceError(): AndroidGeocoderError {
    var result: Result<Unit>? = null
    registrar.getPigeonApiGeographicBounds().pigeon_newInstance(GeographicBounds(0.0, 0.0, 1.0, 1.0)) { result = it }
    return result!!.exceptionOrNull() as AndroidGeocoderError
  }

  @Test
  fun callsToDartFailWhenIgnoredUnansweredOrAnsweredWithAnError() {
    // With no Dart handler the call fails with channel-error.
    assertEquals("channel-error", newInstanceError().code)
    dart("GeographicBounds.pigeon_newInstance", listOf("bad", "went wrong", "details"))
    val error = newInstanceError()
    // An error reply's three elements become the error's code, message and details.
    assertEquals(listOf("bad", "went wrong", "details"), listOf(error.code, error.message, error.details))
    registrar.ignoreCallsToDart = true
    // With ignoreCallsToDart set, nothing is sent and the result is ignore-calls-error.
    assertEquals("ignore-calls-error", newInstanceError().code)
  }

  @Test
  fun aCallThatThrowsRepliesWithTheWrappedError() {
    // Latitude 100 is outside -90 to 90, so the geocoder throws; the reply carries the exception's
    // class name first and its message second.
    val reply = call("Geocoder.getFromLocationPreAndroidApi33", geocoder(), 100.0, 2.35, 5L) as List<*>
    assertEquals("IllegalArgumentException", reply[0])
    assertTrue((reply[1] as String).contains("Latitude"))
  }

  private companion object {
    const val PREFIX = "dev.flutter.pigeon.geocoding_android."
  }
}
