// Stand-in for Firebase Installations, a server-backed id service; not that library.
package com.google.firebase.installations;

import java.util.UUID;

/** This installation's id. */
public final class FirebaseInstallations {
    public String id;

    /** Gives the installation a new random id when it has none. */
    public static void ensureId(FirebaseInstallations installations) {
        if (installations.id == null) {
            installations.id = UUID.randomUUID().toString();
        }
    }
}
