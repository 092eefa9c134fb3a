/*
 * Serves Dart's GeographicBounds calls. The constructor builds a plain GeographicBounds from four
 * doubles. Each getter returns the matching corner coordinate of the instance that Dart refers to
 * by identifier.
 */
package com.zalvevio.geocoding

/** The GeographicBounds calls, done on the bounds themselves. */
class GeographicBoundsProxyApi(pigeonRegistrar: AndroidGeocoderLibraryPigeonProxyApiRegistrar) : PigeonApiGeographicBounds(pigeonRegistrar) {
  override fun pigeon_defaultConstructor(lowerLeftLatitude: Double, lowerLeftLongitude: Double, upperRightLatitude: Double, upperRightLongitude: Double): GeographicBounds {
    // The arguments pass straight through in lower-left then upper-right order. Nothing checks
    // that the lower-left corner actually lies below or to the left of the other.
    return GeographicBounds(lowerLeftLatitude, lowerLeftLongitude, upperRightLatitude, upperRightLongitude)
  }

  override fun lowerLeftLatitude(pigeon_instance: GeographicBounds): Double = pigeon_instance.lowerLeftLatitude

  override fun lowerLeftLongitude(pigeon_instance: GeographicBounds): Double = pigeon_instance.lowerLeftLongitude

  override fun upperRightLatitude(pigeon_instance: GeographicBounds): Double = pigeon_instance.upperRightLatitude

  override fun upperRightLongitude(pigeon_instance: GeographicBounds): Double = pigeon_instance.upperRightLongitude
}
