/*
 * Declares, as abstract methods on untyped transition objects, the operations a transition backend
 * must supply, plus shared helpers that work on views directly. The helpers walk view hierarchies
 * to gather visible views, descendants or views keyed by transition name, and they rename
 * shared-element views. Some renaming helpers change names at once and register a one-shot
 * pre-draw listener on a root view, which restores or rewrites the names just before the next
 * frame draws. Because of that listener, the order of these calls relative to drawing matters.
 */
package app.fragment.transition;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OneShotPreDrawListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FragmentTransitionImpl {


    public abstract boolean canHandle(Object transition);

    public abstract void setTransitionTargets(Object transition, ArrayList<View> newViews,ArrayList<View> oldViews);

    public abstract Object mergeTransitionsTogether(Object transition1,
                                                    Object transition2, Object transition3);

    public abstract void removeTarget(Object transition, View view);




    public abstract Object mergeTransitionsInSequence(Object transitionFirst,
            Object transitionNext, Object transitionNone);

    public abstract void setEpicenter(Object transition, Rect epicenter);

    public abstract void beginDelayedTransition(ViewGroup sceneRoot, Object transition);

    public abstract Object cloneTransition(Object transition);

    public abstract Object wrapTransitionInSet(Object transition);

    public abstract void addTargets(Object transition,ArrayList<View> views);

    public abstract void setEpicenterView(Object transition, View view);

    /**
     * Recursively add all visible views in the hierarchy to views. A ViewGroup that
     * reports itself as a transition group is added as a whole instead of having its
     * children traversed.
     */
    void collectVisibleViews(ArrayList<View> views, View view) {
        // Invisible and gone views are skipped along with every view under them, because the
        // recursion only descends from visible views.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                // A transition group is added even when it has no children, and none of its
                // descendants ever appear in the list.
                if (viewGroup.isTransitionGroup()) {
                    // This ViewGroup is a transition group, capture it
                    views.add(viewGroup);
                } else {

                    int count = viewGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = viewGroup.getChildAt(i);
                            // Recursion is depth-first in child index order, so the list follows
                            // that order and the stack grows one frame per hierarchy level.
                            collectVisibleViews(views, child);

                    }
                }
            } else {
                // Only non-group views reach this line, and each contributes exactly itself.
                views.add(view);
            }
        }
    }

    /**
     * Add the view and all views below it to views, skipping those that were
     * already in the list before this call.
     */
    protected static void addDescendants(List<View> views, View view) {
        // startIndex marks where this call's additions begin; entries before it are the caller's
        // existing contents and are only read for the duplicate check.
        final int startIndex = views.size();
        if (containsViewUpTo(views, view, startIndex)) {
            return; // This child is already in the list, so all its children are in the list too.
        }
        views.add(view);
        // Breadth-first walk that uses the list itself as the queue: the bound re-reads
        // views.size() on each pass, so children appended below are visited on later passes.
        // Example: with an empty list and a root R holding A and B, R lands at 0, A and B at 1 and
        // 2, and their children follow.
        for (int index = startIndex; index < views.size(); index++) {
            View child = views.get(index);
            if (child instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup) child;
                final int count = viewGroup.getChildCount();
                for (int childIndex = 0; childIndex < count; childIndex++) {
                    final View childAt = viewGroup.getChildAt(childIndex);
                    // A child found in the earlier part of the list is not appended, so this call
                    // does not walk its subtree again.
                    if (!containsViewUpTo(views, childAt, startIndex)) {
                        views.add(childAt);
                    }
                }
            }
        }
    }

    /**
     * Linear search over only the first maxIndex entries, using == so that it matches the same
     * View instance rather than an equal one.
     */
    private static boolean containsViewUpTo(List<View> views, View view, int maxIndex) {
        for (int i = 0; i < maxIndex; i++) {
            if (views.get(i) == view) {
                return true;
            }
        }
        return false;
    }

    public abstract void addTarget(Object transition, View view);

    /**
     * Schedules setting each view's transition name to the name its current name maps to.
     */
    void setOldNameOverrides(ViewGroup decor, final ArrayList<View> nonExistentViews,
            final Map<String, String> sharedElementNameMapping) {
        // The renaming waits for the next pre-draw pass of decor and runs once, after which the
        // listener removes itself.
        OneShotPreDrawListener.add(decor, new Runnable() {
            @Override
            public void run() {
                // The size is read when the listener fires, not when it is scheduled, so views
                // added to the list before then are renamed as well.
                int numSharedElements = nonExistentViews.size();
                for (int i = 0; i < numSharedElements; i++) {
                    final View view = nonExistentViews.get(i);
                    String name = view.getTransitionName();
                    // A name that has no entry in the mapping gets null back from the map, which
                    // clears the view's transition name.
                    view.setTransitionName(sharedElementNameMapping.get(name));
                }
            }
        });
    }

    public abstract void setSharedElementTargets(Object transition,
                                                 View nonExistentView,
                                                 ArrayList<View> sharedViews);

    void swapSharedElementNames(View decor, ArrayList<View> from, ArrayList<View> to,
                                ArrayList<String> names, Map<String, String> nameOverrides) {
        // from, to and names are all indexed over the range set by to.size(), so from and names
        // need at least that many entries.
        int numSharedElements = to.size();
        // The listener reads names and to through these references when it runs, so whatever those
        // lists hold at the next draw is what gets restored.
        final ArrayList<String> inNames = names;
        final ArrayList<View> inViews = to;

        final ArrayList<View> outViews = from;
        // outNames keeps each outgoing name, null included, at its view's index so the restore
        // below can pair them.
        final ArrayList<String> outNames = new ArrayList<String>();

        for (int i = 0; i < numSharedElements; i++) {
            View view = from.get(i);
            String name = view.getTransitionName();
            outNames.add(name);
            if (name != null) {
                // The name is cleared from the outgoing view before being given to the matching
                // incoming view, so it sits on only one of the two.
                view.setTransitionName(null);
                String inName = nameOverrides.get(name);
                // Example: if from[0] is named "a", nameOverrides maps "a" to "b" and names[2] is
                // "b", then to[2] is renamed "a"; the search stops at the first match and changes
                // nothing if none matches.
                for (int j = 0; j < numSharedElements; j++) {
                    if (inName.equals(names.get(j))) {
                        to.get(j).setTransitionName(name);
                        break;
                    }
                }
            }
        }

        final int count = numSharedElements;
        // On the next pre-draw each incoming view gets back its entry from names and each outgoing
        // view its recorded name, which undoes the swap.
        OneShotPreDrawListener.add(decor, new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    inViews.get(i).setTransitionName(inNames.get(i));
                    outViews.get(i).setTransitionName(outNames.get(i));
                }
            }
        });
    }

    /**
     * Returns the first key, in the map's iteration order, whose value equals value, or null if
     * there is none; value must be non-null because equals is called on it.
     */
    static String findKeyByValue(Map<String, String> map, String value) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Schedules renaming each named view to the key that maps to its current name.
     */
    void setNewNameOverrides(View decor, final ArrayList<View> nonExistentViews,
            final Map<String, String> sharedElementNameMapping) {
        // Works the other way round from setOldNameOverrides: it maps a view's current name back
        // to the key that points to it, once, at the next pre-draw.
        OneShotPreDrawListener.add(decor, new Runnable() {
            @Override
            public void run() {
                int numSharedElements = nonExistentViews.size();
                for (int i = 0; i < numSharedElements; i++) {
                    final View view = nonExistentViews.get(i);
                    String name = view.getTransitionName();
                    // Unnamed views are left alone, but a named view whose name is no value in the
                    // mapping is cleared; when several keys share the value, the first one
                    // iterated wins.
                    if (name != null) {
                        String newName = findKeyByValue(sharedElementNameMapping, name);
                        view.setTransitionName(newName);
                    }
                }
            }
        });
    }

    protected static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public abstract void scheduleRemoveTargets(Object overallTransitionObj,
                                               Object enterTransition,  ArrayList<View> enteringViews,
                                               Object sharedElementTransition, ArrayList<View> enteringSharedElements,
                                               Object exitTransition,      ArrayList<View> exitingViews);

    /**
     * Returns the names of the Views in an ArrayList and sets the names to null.
     */
    ArrayList<String> captureTransitionNames(ArrayList<View> sharedElements) {
        ArrayList<String> names = new ArrayList<String>();
        int numSharedElements = sharedElements.size();
        for (int i = 0; i < numSharedElements; i++) {
            View view = sharedElements.get(i);
            String name = view.getTransitionName();
            // Null names are kept in place so the returned list lines up index for index with
            // sharedElements.
            names.add(name);
            // Once cleared, these views no longer match anything by transition name until the
            // caller names them again.
            view.setTransitionName(null);
        }
        return names;
    }

    public abstract void replaceTargets(Object transition,ArrayList<View> views,
                                        ArrayList<View> newTargets);

    public abstract void setTargetsWithView(Object transition,View oldView,ArrayList<View> newViews);

    /**
     * Recursively maps the transition name of every visible view in the hierarchy to that view.
     */
    void captureInSharedElements(Map<String, View> nameOverrides,View containerView) {

        // Hidden or gone views are skipped together with their whole subtrees.
        if (containerView.getVisibility() == View.VISIBLE) {
            String name = containerView.getTransitionName();
            if (name != null) {
                // When two visible views share a name, the one visited later in this depth-first
                // pass replaces the earlier entry, so a child overrides its parent.
                nameOverrides.put(name, containerView);
            }
            if (containerView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) containerView;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    captureInSharedElements(nameOverrides, viewGroup.getChildAt(i));
                }
            }
        }

    }

    /**
     * Sets epicenter to the bounds of the view in screen coordinates.
     */
    protected void getBoundsOnScreen(View view, Rect epicenter) {
        // getLocationOnScreen fills loc with the left and top on screen; width and height then
        // give the right and bottom edges. Example: a 100x40 view at (10, 20) yields the rect (10,
        // 20, 110, 60).
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        epicenter.set(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }
}
