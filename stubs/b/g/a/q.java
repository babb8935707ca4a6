// Stand-in for a minified library helper that no registry serves, written on the framework's View API.
package b.g.a;

import android.view.View;
import android.view.ViewTreeObserver;

public class q {
    /** Runs the Runnable once, just before the view is next drawn. */
    public static void a(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The view's current observer: a detached view's observer is merged into the
                // window's when it is attached.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();
                return true;
            }
        });
    }
}
