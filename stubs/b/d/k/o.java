// Stand-in for a minified library helper that no registry serves, written on the framework's View API.
package b.d.k;

import android.view.View;

public class o {
    /** The view's transition name. */
    public static String i(View view) {
        return view.getTransitionName();
    }

    /** Sets the view's transition name. */
    public static void u(View view, String transitionName) {
        view.setTransitionName(transitionName);
    }
}
