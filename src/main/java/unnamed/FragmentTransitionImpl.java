/*
 * Defines an abstract adapter over a transition framework whose transition objects are passed
 * around as plain Objects. Subclasses do all the work on the transitions themselves, while the
 * concrete code here works only on views and transition names. The helpers walk a view hierarchy
 * to collect visible views, views with a transition name, or a name-to-view map. They also compute
 * a view's on-screen bounds for use as an epicenter and rename shared elements. The renaming
 * helpers either defer the change to the next draw through TransitionHelper.runOnNextDraw, or
 * change names at once and defer the restore.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Transition arguments are typed Object so that one API serves whichever transition class a
 * subclass works with.
 */
@SuppressLint("UnknownNullness")
public abstract class FragmentTransitionImpl {
    public abstract void beginDelayedTransition(ViewGroup container, Object transition);

    public abstract boolean canHandle(Object transition);

    public abstract Object cloneTransition(Object transition);

    public abstract Object mergeTransitionsTogether(Object transition1, Object transition2,
                                                    Object transition3);

    public abstract Object wrapTransitionInSet(Object transition);

    public abstract void scheduleRemoveTargets(Object overallTransitionObject,
                                               Object enterTransition, ArrayList<View> enteringViews,
                                               Object exitTransition, ArrayList<View> exitingViews,
                                               Object sharedElementTransition, ArrayList<View> sharedElementsIn);

    public abstract void addTarget(Object transitionObject, View view);

    public abstract void setEpicenter(Object transitionObject, Rect epicenter);

    public abstract void setEpicenterView(Object transitionObject, View view);

    public abstract void addTargets(Object transitionObject, ArrayList<View> views);

    public abstract void setSharedElementTargets2(Object transitionObject,
                                                  View nonExistentView, final ArrayList<View> sharedViews);

    public abstract void removeTarget(Object transitionObject, View view);

    public abstract void removeTargets(Object transitionObject, final ArrayList<View> views,
                                       final ArrayList<View> epicenterView);

    public abstract void replaceTargets(Object transitionObject, ArrayList<View> oldViews,
                                        ArrayList<View> newViews);

    /**
     * Treats a null list the same as an empty one, so callers need no separate null check.
     */
    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public abstract Object mergeTransitionsInSequence(Object exitTransitionObject,
                                                      Object enterTransitionObject, Object sharedElementTransitionObject);

    /**
     * Does a reverse lookup by a linear scan of the entries. It returns the first key in the map's
     * iteration order whose value equals value, or null when none matches. value must not be null
     * because equals is called on it, while a null map value simply never matches. Example: for
     * {a=x, b=y} and value y the result is b.
     */
    public static String findKeyForValue(Map<String, String> map, String value) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Compares by identity (==), not equals, and looks only at the first maxIndex elements.
     * maxIndex must not exceed the list size or get throws. With maxIndex 0 the result is always
     * false.
     */
    public static boolean containedBeforeIndex(List<View> sceneViews, View view, int maxIndex) {
        for (int i = 0; i < maxIndex; i++) {
            if (sceneViews.get(i) == view) {
                return true;
            }
        }
        return false;
    }

    public void setNameOverridesSimple(ViewGroup sceneRoot,
                                       final ArrayList<View> sharedElementsIn, final Map<String, String> inNames) {
        // The renaming waits for the next draw of sceneRoot. Both collections are read at that
        // time, so changes made to them before the draw are seen.
        TransitionHelper.runOnNextDraw(sceneRoot, new Runnable() {
            @Override
            public void run() {
                for (int i = 0, size = sharedElementsIn.size(); i < size; i++) {
                    View view = sharedElementsIn.get(i);
                    String name = ViewCompatHelper.getTransitionName(view);
                    // Each view gets the name that inNames maps its current name to. A current
                    // name missing from the map gives null, which is passed on as the new name.
                    ViewCompatHelper.setTransitionName(view, inNames.get(name));
                }
            }
        });
    }

    /**
     * This base version ignores fragment, transition and signal, and runs runnable at once on the
     * calling thread.
     */
    public void runOnTransitionEnd(Fragment fragment, Object transition, TransitionSignal signal,
                                   Runnable runnable) {
        runnable.run();
    }

    public abstract void setSharedElementTargets(Object incomingTransitionObject, View container,
                                                 ArrayList<View> sharedElementsIn);

    /**
     * Adds all visible views of the hierarchy to views. A ViewGroup that is a transition group
     * is added as a whole instead of its children.
     *
     * @param views All visible views collected so far
     * @param view  The base View to recurse through to find descendant Views.
     */
    public void addVisibleViews(ArrayList<View> views, View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                if (ViewGroupFilter.matches(viewGroup)) {
                    views.add(viewGroup);
                } else {
                    // Children are visited in index order, so views ends up in depth-first order
                    // of the hierarchy.
                    for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
                        View child = viewGroup.getChildAt(i);
                        addVisibleViews(views, child);
                    }
                }
            } else {
                views.add(view);
            }
        }
    }

    /**
     * Adds the view and those of its descendants that have a transition name to
     * transitionViews. Descends only through views that were added.
     *
     * @param transitionViews The list the named views are added to.
     * @param view            The root of the view hierarchy to begin the search.
     */
    public static void addTransitioningViews(List<View> transitionViews, View view) {
        // Entries before this index were collected by earlier calls and serve only as the
        // duplicate check. Entries from here on belong to this call.
        int transitioningViewsStartIndex = transitionViews.size();
        if (containedBeforeIndex(transitionViews, view, transitioningViewsStartIndex)) {
            return; // This View is already collected
        }
        if (ViewCompatHelper.getTransitionName(view) != null) {
            transitionViews.add(view);
        }

        // The list grows while this loop runs, and its size is reread on each pass, so every view
        // added is itself visited. This walks the named subtree breadth-first without recursion. A
        // child with no name is neither added nor descended into, so named views below an unnamed
        // one are not found. If view itself has no name, nothing is added and the loop body never
        // runs.
        for (int i = transitioningViewsStartIndex; i < transitionViews.size(); i++) {
            View child = transitionViews.get(i);
            if (child instanceof ViewGroup) {
                ViewGroup viewgroup = (ViewGroup) child;
                int count = viewgroup.getChildCount();
                for (int childIndex = 0; childIndex < count; childIndex++) {
                    View grandChild = viewgroup.getChildAt(childIndex);
                    // The duplicate check covers only entries from before this call. Within this
                    // call each child is reached once, because each view has one parent and each
                    // parent is visited once.
                    if (!containedBeforeIndex(transitionViews, grandChild,
                            transitioningViewsStartIndex)
                            && ViewCompatHelper.getTransitionName(grandChild) != null) {
                        transitionViews.add(grandChild);
                    }
                }
            }
        }
    }

    /**
     * Recursively maps transition name to view for the visible part of the tree, and an invisible
     * view hides its whole subtree. When two views share a name, put keeps the one found later in
     * depth-first order.
     */
    public void captureNamedViews(Map<String, View> namedViews, View view) {
        if (view.getVisibility() == View.VISIBLE) {
            String name = ViewCompatHelper.getTransitionName(view);
            if (name != null) {
                namedViews.put(name, view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewgroup = (ViewGroup) view;
                int count = viewgroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = viewgroup.getChildAt(i);
                    captureNamedViews(namedViews, child);
                }
            }
        }
    }

    /**
     * Writes view's bounds in screen pixels into epicenter. A view that is not laid out returns
     * early and leaves epicenter unchanged.
     */
    public void getBoundsOnScreen(View view, Rect epicenter) {
        if (!ViewCompatHelper.isLaidOut(view)) {
            return;
        }
        RectF epicenterF = new RectF();
        epicenterF.set(0, 0, view.getWidth(), view.getHeight());

        // The view's own matrix (translation, scale, rotation) is applied in its local coordinates
        // before it is offset by its position in the parent.
        view.getMatrix().mapRect(epicenterF);
        epicenterF.offset(view.getLeft(), view.getTop());

        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            View parentView = (View) parent;
            // Each ancestor removes its scroll, applies its own matrix, then adds its position,
            // moving the rectangle up one level per pass. The loop ends at the root, whose parent
            // is not a View.
            epicenterF.offset(-parentView.getScrollX(), -parentView.getScrollY());
            parentView.getMatrix().mapRect(epicenterF);
            epicenterF.offset(parentView.getLeft(), parentView.getTop());
            parent = parentView.getParent();
        }

        int[] loc = new int[2];
        // Adds the root view's screen position. Example: take a 100x50 view at (10,20) in an
        // untransformed, unscrolled root at position 0,0 whose screen location is (0,75). The
        // result is (10,95,110,145).
        view.getRootView().getLocationOnScreen(loc);
        epicenterF.offset(loc[0], loc[1]);
        // Each edge is rounded on its own, so the integer width can differ by one from the float
        // width.
        epicenter.set(Math.round(epicenterF.left), Math.round(epicenterF.top),
                Math.round(epicenterF.right), Math.round(epicenterF.bottom));
    }

    /**
     * Returns one name per view in list order, nulls included, and clears each view's name as it
     * goes. The returned list is the only record of the old names.
     */
    public ArrayList<String> captureTransitionNames(ArrayList<View> sharedElements) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0, size = sharedElements.size(); i < size; i++) {
            View view = sharedElements.get(i);
            names.add(ViewCompatHelper.getTransitionName(view));
            ViewCompatHelper.setTransitionName(view, null);
        }
        return names;
    }

    public void setNameOverrides(final View nonExistentView, final ArrayList<View> sharedElements,
                                 final Map<String, String> nameOverrides) {
        // The work runs on the next draw of nonExistentView, so the list and map are read at that
        // time.
        TransitionHelper.runOnNextDraw(nonExistentView, new Runnable() {
            @Override
            public void run() {
                final int numSharedElements = sharedElements.size();
                for (int i = 0; i < numSharedElements; i++) {
                    View sharedElement = sharedElements.get(i);
                    String originalName = ViewCompatHelper.getTransitionName(sharedElement);
                    // Unnamed views are left alone. A named view gets the key whose value is its
                    // current name, the reverse of the lookup in setNameOverridesSimple, and null
                    // when nothing matches. Example: overrides {a=b} turn name b into a.
                    if (originalName != null) {
                        String newName = findKeyForValue(nameOverrides, originalName);
                        ViewCompatHelper.setTransitionName(sharedElement, newName);
                    }
                }
            }
        });
    }

    /**
     * Clears the names of the incoming views and gives each matching outgoing view the incoming
     * name. On the next draw the original names of both lists are restored.
     */
    public void setNameOverridesReordered(final View nonExistentView,
                                          final ArrayList<View> sharedElementsIn, final ArrayList<View> sharedElementsOut,
                                          ArrayList<String> inNames, Map<String, String> nameOverrides) {
        // The count comes from sharedElementsOut. sharedElementsIn and inNames are indexed by the
        // same positions, so they need at least as many entries.
        final int numSharedElements = sharedElementsOut.size();
        // Holds each incoming view's name, nulls included, so the deferred step can put every one
        // back.
        final ArrayList<String> inComingNames = new ArrayList<>();

        for (int i = 0; i < numSharedElements; i++) {
            View view = sharedElementsIn.get(i);
            String inName = ViewCompatHelper.getTransitionName(view);
            inComingNames.add(inName);
            if (inName != null) {
                ViewCompatHelper.setTransitionName(view, null);
                // nameOverrides maps an incoming name to an outgoing one. The outgoing view is
                // then found by position in inNames, which holds the outgoing names. Example:
                // incoming name a, overrides {a=x} and inNames [y, x] give sharedElementsOut[1]
                // the name a.
                String outName = nameOverrides.get(inName);
                for (int j = 0; j < numSharedElements; j++) {
                    if (outName.equals(inNames.get(j))) {
                        ViewCompatHelper.setTransitionName(sharedElementsOut.get(j), inName);
                        // Only the first outgoing view whose name matches is renamed.
                        break;
                    }
                }
            }
        }

        TransitionHelper.runOnNextDraw(nonExistentView, new Runnable() {
            @Override
            public void run() {
                // Restore the original transition names
                for (int i = 0; i < numSharedElements; i++) {
                    // inNames is read at restore time rather than copied, so changes to it before
                    // the next draw change what gets restored.
                    ViewCompatHelper.setTransitionName(sharedElementsOut.get(i), inNames.get(i));
                    ViewCompatHelper.setTransitionName(sharedElementsIn.get(i), inComingNames.get(i));
                }
            }
        });
    }
}
