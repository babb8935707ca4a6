// Stand-in for a minified library helper that no registry serves, written on the framework's View API.
package b.d.k;

import android.view.ViewGroup;

public class q {
    /** Whether the group is treated as one unit in a transition. */
    public static boolean a(ViewGroup group) {
        return group.isTransitionGroup();
    }
}
