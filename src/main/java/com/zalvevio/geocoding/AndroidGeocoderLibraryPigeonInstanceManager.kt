/*
 * Keeps a two-way map between objects and Long identifiers: one map is keyed by object identity,
 * the other by identifier. Dart-created instances are stored under the identifier Dart supplies.
 * Host-created instances get identifiers counting up from 65536.
 */
package com.zalvevio.geocoding

import java.util.IdentityHashMap

/** Keeps the instances that Dart and the host share, each under one identifier. */
class AndroidGeocoderLibraryPigeonInstanceManager {
  /**
   * An IdentityHashMap, so two equal but distinct objects keep separate identifiers.
   */
  private val identifiers = IdentityHashMap<Any, Long>()
  private val instances = HashMap<Long, Any>()
  private var nextIdentifier = MIN_HOST_CREATED_IDENTIFIER

  fun containsInstance(instance: Any?): Boolean = identifiers.containsKey(instance)

  /** Tracks an instance the host made, under a new identifier from 65536 up. */
  fun addHostCreatedInstance(instance: Any): Long {
    // Post-increment: the first call returns 65536 and leaves 65537 for the next call.
    val identifier = nextIdentifier++
    addDartCreatedInstance(instance, identifier)
    return identifier
  }

  fun addDartCreatedInstance(instance: Any, identifier: Long) {
    // Nothing checks for duplicates; a repeated instance or identifier overwrites its entry in
    // that map.
    identifiers[instance] = identifier
    instances[identifier] = instance
  }

  @Suppress("UNCHECKED_CAST")
  fun <T> getInstance(identifier: Long): T? = instances[identifier] as T?

  fun getIdentifierForStrongReference(instance: Any?): Long? = identifiers[instance]

  companion object {
    private const val MIN_HOST_CREATED_IDENTIFIER = 65536L
  }
}
