/*
 * Stand-in for androidx.recyclerview.widget.SimpleItemAnimator (AndroidX RecyclerView library).
 * Holds the animation settings; this RecyclerView stand-in shows changes at once without animating.
 */
package androidx.recyclerview.widget;

public abstract class SimpleItemAnimator extends RecyclerView.ItemAnimator {
    boolean mSupportsChangeAnimations = true;

    public boolean getSupportsChangeAnimations() {
        return mSupportsChangeAnimations;
    }

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        mSupportsChangeAnimations = supportsChangeAnimations;
    }
}
