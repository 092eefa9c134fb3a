/*
 * Maps a network's capabilities to transport names by checking five transports in a fixed order.
 * The output follows this table order, not the order in which the transports were added: a network
 * with VPN and WiFi gives ["wifi", "vpn"].
 */
package transform;

import android.net.NetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/** Turns network capabilities into the names of their transports. */
public final class Transform {
    /**
     * TRANSPORTS and NAMES are parallel arrays, so entry i of NAMES names entry i of TRANSPORTS;
     * change both together.
     */
    private static final int[] TRANSPORTS = {NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_ETHERNET,
            NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_BLUETOOTH};
    private static final String[] NAMES = {"wifi", "ethernet", "vpn", "mobile", "bluetooth"};

    private Transform() {
    }

    /** One name for each transport; "other" for none of them; ["none"] without a network. */
    public static List<String> fromCapabilities(NetworkCapabilities capabilities) {
        List<String> names = new ArrayList<>();
        // A null capabilities object is treated as no active network.
        if (capabilities == null) {
            names.add("none");
            return names;
        }
        for (int i = 0; i < TRANSPORTS.length; i++) {
            if (capabilities.hasTransport(TRANSPORTS[i])) {
                names.add(NAMES[i]);
            }
        }
        // A network with none of the five transports, including one with no transport at all, gets
        // ["other"] instead of an empty list.
        if (names.isEmpty()) {
            names.add("other");
        }
        return names;
    }
}
