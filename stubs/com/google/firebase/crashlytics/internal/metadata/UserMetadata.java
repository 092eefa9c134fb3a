// Stand-in for Firebase Crashlytics' UserMetadata; not that library.
package com.google.firebase.crashlytics.internal.metadata;

import java.util.List;

/** Metadata about the user, its rollouts among it. */
public final class UserMetadata {
    public List rollouts;

    public static void replaceRollouts(UserMetadata metadata, List rollouts) {
        metadata.rollouts = rollouts;
    }
}
