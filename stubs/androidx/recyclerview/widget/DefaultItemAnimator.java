/*
 * Stand-in for androidx.recyclerview.widget.DefaultItemAnimator (AndroidX RecyclerView library).
 * Changes are shown at once; no animation is ever running.
 */
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends SimpleItemAnimator {
    @Override
    public void runPendingAnimations() {
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
    }

    @Override
    public void endAnimations() {
    }

    @Override
    public boolean isRunning() {
        return false;
    }
}
