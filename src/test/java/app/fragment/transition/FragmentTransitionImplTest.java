/*
 * Exercises the concrete helpers of FragmentTransitionImpl on real views under Robolectric:
 * collecting visible views and descendants, capturing and swapping transition names, name
 * overrides, shared-element maps and on-screen bounds. Impl stubs the abstract transition methods
 * so the helpers can be called on an instance. Name swaps and overrides are deferred, so the tests
 * check names both before and after draw. draw fires the decor's pre-draw listeners.
 */
package app.fragment.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FragmentTransitionImplTest {

    /** The helpers are the base class's own; a caller hands in a subclass for the transitions. */
    static class Impl extends FragmentTransitionImpl {
        public boolean canHandle(Object transition) { return true; }
        public void setTransitionTargets(Object transition, ArrayList<View> newViews, ArrayList<View> oldViews) { }
        public Object mergeTransitionsTogether(Object t1, Object t2, Object t3) { return null; }
        public void removeTarget(Object transition, View view) { }
        public Object mergeTransitionsInSequence(Object t1, Object t2, Object t3) { return null; }
        public void setEpicenter(Object transition, Rect epicenter) { }
        public void beginDelayedTransition(ViewGroup sceneRoot, Object transition) { }
        public Object cloneTransition(Object transition) { return null; }
        public Object wrapTransitionInSet(Object transition) { return null; }
        public void addTargets(Object transition, ArrayList<View> views) { }
        public void setEpicenterView(Object transition, View view) { }
        public void addTarget(Object transition, View view) { }
        public void setSharedElementTargets(Object transition, View nonExistentView, ArrayList<View> sharedViews) { }
        public void scheduleRemoveTargets(Object overall, Object enter, ArrayList<View> entering, Object shared,
                                          ArrayList<View> enteringShared, Object exit, ArrayList<View> exiting) { }
        public void replaceTargets(Object transition, ArrayList<View> views, ArrayList<View> newTargets) { }
        public void setTargetsWithView(Object transition, View oldView, ArrayList<View> newViews) { }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final Impl impl = new Impl();

    /**
     * Builds a detached view; a null name leaves it unnamed.
     */
    private View view(String name) {
        View view = new View(context);
        view.setTransitionName(name);
        return view;
    }

    /**
     * Children are added in argument order, which the order assertions below depend on.
     */
    private FrameLayout group(String name, View... children) {
        FrameLayout group = new FrameLayout(context);
        group.setTransitionName(name);
        for (View child : children) {
            group.addView(child);
        }
        return group;
    }

    /**
     * Runs the tree observer's pre-draw listeners without a real frame, which is where deferred
     * name changes take effect.
     */
    private static void draw(View decor) {
        decor.getViewTreeObserver().dispatchOnPreDraw();
    }

    @Test
    public void collectsVisibleViewsAndTransitionGroupsWhole() {
        View a = view(null), hiddenChild = view(null), inGroup = view(null);
        FrameLayout hidden = group(null, hiddenChild);
        hidden.setVisibility(View.INVISIBLE);
        FrameLayout transitionGroup = group(null, inGroup);
        transitionGroup.setTransitionGroup(true);
        FrameLayout root = group(null, a, hidden, transitionGroup);

        ArrayList<View> views = new ArrayList<>();
        // a is visible. hidden holds hiddenChild but is INVISIBLE. transitionGroup is flagged as a
        // group. The expected result is [a, transitionGroup]: the hidden branch is skipped
        // entirely, the group counts as one view without its child, and root itself is not listed.
        impl.collectVisibleViews(views, root);
        assertEquals(Arrays.asList(a, transitionGroup), views);
    }

    @Test
    public void addsDescendantsBreadthFirstWithoutRepeats() {
        View c = view(null), d = view(null), e = view(null), known = view(null);
        FrameLayout inner = group(null, e);
        FrameLayout b = group(null, c, inner, known, d);
        View a = view(null);
        List<View> views = new ArrayList<>(Arrays.asList(a, known));

        // The list starts as [a, known]; b holds c, inner, known and d, and inner holds e. The
        // result appends b, then b's children without the already listed known, and only then e,
        // the grandchild, which is breadth-first order.
        FragmentTransitionImpl.addDescendants(views, b);
        assertEquals(Arrays.asList(a, known, b, c, inner, d, e), views);
        // A second pass finds every view already listed and adds nothing.
        FragmentTransitionImpl.addDescendants(views, b);
        assertEquals(7, views.size());
        assertTrue(FragmentTransitionImpl.isNullOrEmpty(null));
        assertFalse(FragmentTransitionImpl.isNullOrEmpty(views));
    }

    @Test
    public void capturesSwapsAndRestoresNames() {
        View out1 = view("a"), out2 = view(null), in1 = view(null), in2 = view(null);
        FrameLayout decor = group(null);
        ArrayList<View> shared = new ArrayList<>(Arrays.asList(out1, out2));

        // Names come back in list order with null kept for the unnamed view, and the views lose
        // their names.
        ArrayList<String> captured = impl.captureTransitionNames(shared);
        assertEquals(Arrays.asList("a", null), captured);
        assertNull(out1.getTransitionName());

        out1.setTransitionName("a");
        ArrayList<String> inNames = new ArrayList<>(Arrays.asList("x", "b"));
        Map<String, String> overrides = new HashMap<>();
        overrides.put("a", "b");
        // The outgoing names are [a, null], the override maps a to b, and the incoming names are
        // [x, b]. The incoming view named b, in2, takes the outgoing name a, while out1 and in1
        // stay unnamed until the next draw.
        impl.swapSharedElementNames(decor, shared, new ArrayList<>(Arrays.asList(in1, in2)), inNames, overrides);
        assertNull(out1.getTransitionName());
        assertEquals("a", in2.getTransitionName());
        assertNull(in1.getTransitionName());

        // On the next draw each view gets its own name back: in1 x, in2 b and out1 a, while out2
        // stays unnamed.
        draw(decor);
        assertEquals("x", in1.getTransitionName());
        assertEquals("b", in2.getTransitionName());
        assertEquals("a", out1.getTransitionName());
        assertNull(out2.getTransitionName());
    }

    @Test
    public void overridesNamesJustBeforeTheNextDraw() {
        View old1 = view("a"), old2 = view("z"), new1 = view("b"), new2 = view(null), new3 = view("q");
        FrameLayout decor = group(null);
        // Both a and c map to b, and the LinkedHashMap keeps them in that insertion order.
        Map<String, String> mapping = new LinkedHashMap<>();
        mapping.put("a", "b");
        mapping.put("c", "b");

        impl.setOldNameOverrides(decor, new ArrayList<>(Arrays.asList(old1, old2)), mapping);
        impl.setNewNameOverrides(decor, new ArrayList<>(Arrays.asList(new1, new2, new3)), mapping);
        // Nothing is renamed before a draw.
        assertEquals("a", old1.getTransitionName());
        draw(decor);
        // old1 takes a's value, b, and old2's z is no key, so it is cleared. new1, named b, takes
        // a, the first key listed for b, while new2 and new3, whose names are no value, end up
        // unnamed.
        assertEquals("b", old1.getTransitionName());
        assertNull(old2.getTransitionName());
        assertEquals("a", new1.getTransitionName());
        assertNull(new2.getTransitionName());
        assertNull(new3.getTransitionName());

        // The overrides do not run on a later draw, so a name set by hand stays.
        old1.setTransitionName("a");
        draw(decor);
        assertEquals("a", old1.getTransitionName());
    }

    @Test
    public void mapsVisibleNamedViewsWithDescendantsLast() {
        View child = view("same"), hidden = view("hidden"), other = view("other");
        hidden.setVisibility(View.GONE);
        FrameLayout root = group("same", child, hidden, other);

        Map<String, View> names = new HashMap<>();
        impl.captureInSharedElements(names, root);
        // hidden is GONE and left out. The root and child share the name same and the child wins,
        // so descendants are put after their ancestor.
        assertEquals(2, names.size());
        assertEquals(child, names.get("same"));
        assertEquals(other, names.get("other"));
    }

    @Test
    public void boundsAreOnScreen() {
        View child = view(null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 50);
        params.setMargins(10, 20, 0, 0);
        FrameLayout parent = group(null);
        parent.addView(child, params);
        // The parent is attached to a started activity and the main looper is idled so layout runs
        // and positions are real.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();

        int[] origin = new int[2];
        parent.getLocationOnScreen(origin);
        // The start value is overwritten completely: the bounds are the parent's screen origin
        // plus the margins, from 10,20 to 110,70 for a 100 by 50 view.
        Rect epicenter = new Rect(1, 1, 1, 1);
        impl.getBoundsOnScreen(child, epicenter);
        assertEquals(new Rect(origin[0] + 10, origin[1] + 20, origin[0] + 110, origin[1] + 70), epicenter);
    }
}
