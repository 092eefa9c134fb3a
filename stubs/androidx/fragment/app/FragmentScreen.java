// Stand-in for a screen class of androidx.fragment; not that library.
package androidx.fragment.app;

import activity.ComponentScreen;

/** A screen. */
public class FragmentScreen extends ComponentScreen {
}
