/*
 * Stand-in for androidx.transition.TransitionSet (AndroidX Transition library, not served here).
 * A set of transitions played together or one after another (platform TransitionSet underneath).
 */
package androidx.transition;

/**
 * Forwards ordering and child transitions to a platform TransitionSet held in mPlatform, whereas
 * the AndroidX class runs its own transition engine.
 */
public class TransitionSet extends Transition {
    public static final int ORDERING_TOGETHER = android.transition.TransitionSet.ORDERING_TOGETHER;
    public static final int ORDERING_SEQUENTIAL = android.transition.TransitionSet.ORDERING_SEQUENTIAL;

    public TransitionSet() {
        super(new android.transition.TransitionSet());
    }

    private android.transition.TransitionSet set() {
        return (android.transition.TransitionSet) mPlatform;
    }

    public TransitionSet setOrdering(int ordering) {
        set().setOrdering(ordering);
        return this;
    }

    public int getOrdering() {
        return set().getOrdering();
    }

    public TransitionSet addTransition(Transition transition) {
        set().addTransition(transition.toPlatform());
        return this;
    }

    public int getTransitionCount() {
        return set().getTransitionCount();
    }

    @Override
    public TransitionSet setDuration(long duration) {
        super.setDuration(duration);
        return this;
    }
}
