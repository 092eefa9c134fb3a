/*
 * Acts as the Dart side of the geocoding plug-in's channels, which share one prefix, over the
 * in-process DartMessenger, and prints every reply. call encodes its arguments as one list with
 * the registrar's codec and sends that list on the prefixed channel; show turns each Address, also
 * one inside a list, into its locality. The handler on GeocodeListener.onGeocode prints what the
 * plug-in sends back to Dart. The calls must run in this order: instances 1 and 2 are created
 * first, and the Robolectric shadow of the geocoder held as id 1 gets its result before the two
 * lookups.
 */
package examples

import android.location.Address
import android.location.Geocoder
import com.zalvevio.geocoding.GeocodingPlugin
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import java.util.Locale
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The plug-in attached to the stand-in messenger, with this file acting as Dart for two lookups; the README says how to start it. */
@RunWith(RobolectricTestRunner::class)
class GeocodingExample {
  @Test
  fun main() {
    val messenger = DartMessenger()
    val plugin = GeocodingPlugin()
    plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger))
    val registrar = plugin.registrar!!
    val prefix = "dev.flutter.pigeon.geocoding_android."
    fun show(value: Any?): Any? = if (value is List<*>) value.map(::show) else if (value is Address) value.locality else value
    fun call(channel: String, vararg args: Any?) = messenger.send(prefix + channel, registrar.codec.encodeMessage(args.toList())) {
      println("$channel replies ${show(registrar.codec.decodeMessage(it))}")
    }
    messenger.setMessageHandler(prefix + "GeocodeListener.onGeocode") { message, _ ->
      println("GeocodeListener.onGeocode brings Dart ${show((registrar.codec.decodeMessage(message) as List<*>)[1])}")
    }

    call("Geocoder.pigeon_defaultConstructor", 1L, Locale.FRANCE)
    call("GeocodeListener.pigeon_defaultConstructor", 2L)
    // The !! throws if the constructor call on id 1 left no Geocoder under that id.
    val geocoder = registrar.instanceManager.getInstance<Geocoder>(1L)!!
    shadowOf(geocoder).setFromLocation(listOf(Address(Locale.FRANCE).apply { locality = "Paris" }))
    call("Geocoder.getFromLocationPreAndroidApi33", geocoder, 48.8566, 2.3522, 1L)
    call("Geocoder.getFromLocationName", geocoder, "Paris", 1L, registrar.instanceManager.getInstance<Any>(2L), null)
  }
}
