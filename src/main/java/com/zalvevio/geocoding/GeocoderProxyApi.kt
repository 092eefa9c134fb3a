/*
 * Carries out Dart's Geocoder calls on android.location.Geocoder, using the registrar's context.
 * Methods that take a listener use the asynchronous overloads, which deliver results through the
 * GeocodeListener. The PreAndroidApi33 variants call the older blocking overloads and return the
 * list directly; those overloads are deprecated, hence the suppression.
 */
package com.zalvevio.geocoding

import android.location.Address
import android.location.Geocoder
import java.util.Locale

/** The Geocoder calls Dart makes, done with android.location.Geocoder. */
@Suppress("DEPRECATION")
class GeocoderProxyApi(pigeonRegistrar: AndroidGeocoderLibraryPigeonProxyApiRegistrar) : PigeonApiGeocoder(pigeonRegistrar) {
  override fun pigeon_defaultConstructor(locale: Locale?): Geocoder {
    // A null locale selects the one-argument constructor, which uses the default locale.
    return if (locale == null) Geocoder(pigeonRegistrar.context) else Geocoder(pigeonRegistrar.context, locale)
  }

  override fun isPresent(): Boolean = Geocoder.isPresent()

  override fun getFromLocation(geocoder: Geocoder, latitude: Double, longitude: Double, maxResults: Long, listener: Geocoder.GeocodeListener) {
    // maxResults arrives as a Long and is narrowed with toInt. Values above Int.MAX_VALUE wrap;
    // for example, 4294967297 becomes 1.
    geocoder.getFromLocation(latitude, longitude, maxResults.toInt(), listener)
  }

  override fun getFromLocationPreAndroidApi33(geocoder: Geocoder, latitude: Double, longitude: Double, maxResults: Long): List<Address> {
    // The blocking call may return null; that becomes an empty list, so Dart always receives a
    // list.
    return geocoder.getFromLocation(latitude, longitude, maxResults.toInt()) ?: emptyList()
  }

  override fun getFromLocationName(geocoder: Geocoder, locationName: String, maxResults: Long, listener: Geocoder.GeocodeListener, bounds: GeographicBounds?) {
    if (bounds == null) {
      geocoder.getFromLocationName(locationName, maxResults.toInt(), listener)
    } else {
      // The corners are passed as lower-left latitude, lower-left longitude, upper-right latitude,
      // upper-right longitude.
      geocoder.getFromLocationName(locationName, maxResults.toInt(), bounds.lowerLeftLatitude, bounds.lowerLeftLongitude, bounds.upperRightLatitude, bounds.upperRightLongitude, listener)
    }
  }

  override fun getFromLocationNamePreAndroidApi33(geocoder: Geocoder, locationName: String, maxResults: Long, bounds: GeographicBounds?): List<Address> {
    val addresses = if (bounds == null) {
      geocoder.getFromLocationName(locationName, maxResults.toInt())
    } else {
      geocoder.getFromLocationName(locationName, maxResults.toInt(), bounds.lowerLeftLatitude, bounds.lowerLeftLongitude, bounds.upperRightLatitude, bounds.upperRightLongitude)
    }
    // A null result becomes an empty list here too, with or without bounds.
    return addresses ?: emptyList()
  }
}
