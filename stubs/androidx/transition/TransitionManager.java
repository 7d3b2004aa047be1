/*
 * Stand-in for androidx.transition.TransitionManager (AndroidX Transition library, not served here).
 * Starts delayed transitions through the platform TransitionManager.
 */
package androidx.transition;

import android.view.ViewGroup;

public class TransitionManager {
    public static void beginDelayedTransition(ViewGroup sceneRoot) {
        android.transition.TransitionManager.beginDelayedTransition(sceneRoot);
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        android.transition.TransitionManager.beginDelayedTransition(sceneRoot,
                transition == null ? null : transition.toPlatform());
    }

    public static void endTransitions(ViewGroup sceneRoot) {
        android.transition.TransitionManager.endTransitions(sceneRoot);
    }
}
