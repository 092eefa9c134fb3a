/*
 * Robolectric shadow for Geocoder's name lookups: each overload returns at most maxResults of the
 * static addresses and leaves the bounds it was given in the static bounds field. The bounded and
 * listener overloads build on the plain one, which resets bounds to null, so after any lookup the
 * field reflects that call alone.
 */
package com.zalvevio.geocoding;

import android.location.Address;
import android.location.Geocoder;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Geocoder's name lookups, which Robolectric's own shadow lacks: the addresses a test sets, and the bounds asked for. */
@Implements(Geocoder.class)
public class NameLookupShadow {
    /**
     * Static, so it is shared across tests; a test sets it before looking up.
     */
    public static List<Address> addresses = List.of();
    public static List<Double> bounds;

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        bounds = null;
        // For maxResults 5 and one address, min gives 1, so subList never runs past the end.
        return addresses.subList(0, Math.min(maxResults, addresses.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
        // The plain overload runs first because it clears bounds; these bounds are recorded after
        // it.
        List<Address> found = getFromLocationName(name, maxResults);
        bounds = List.of(lowerLeftLatitude, lowerLeftLongitude, upperRightLatitude, upperRightLongitude);
        return found;
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
            double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
        // Delivers the bounded lookup's result to the listener synchronously, before this method
        // returns.
        listener.onGeocode(getFromLocationName(name, maxResults, lowerLeftLatitude, lowerLeftLongitude,
                upperRightLatitude, upperRightLongitude));
    }
}
