// Stand-in for the AndroidX Core helper, which no registry here serves, written on the framework's View API.
package androidx.core.view;

import android.view.View;
import android.view.ViewTreeObserver;

public class OneShotPreDrawListener {
    /** Runs the Runnable once, just before the view is next drawn. */
    public static void add(final View view, final Runnable runnable) {
        // Unlike AndroidX, returns nothing and ignores detach.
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
