package com.zalvevio.geocoding

/** A rectangle on the map, by its lower-left and upper-right corners. */
class GeographicBounds(
  val lowerLeftLatitude: Double,
  val lowerLeftLongitude: Double,
  val upperRightLatitude: Double,
  val upperRightLongitude: Double
)
