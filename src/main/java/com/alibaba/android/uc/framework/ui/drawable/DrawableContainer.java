/*
 * Draws only the selected child. Alpha, color filter, bounds, state, level and visibility are
 * forwarded to that child, and its invalidate and schedule calls are relayed to the container's
 * own callback. The container keeps alpha and filter itself, so selectDrawable can push them onto
 * a newly chosen child. Children added to the state start hidden, with the container as their
 * callback. getConstantState hands the state out only when every child can be rebuilt from a
 * constant state of its own. setConstantState has to run before selectDrawable, because selection
 * reads the children from that state.
 */
package com.alibaba.android.uc.framework.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable that holds several children and draws one of them, the one last chosen with
 * selectDrawable. The children live in a {@link DrawableContainerState}, which drawables built
 * from the same constant state share until mutate() is called. Subclasses pick the child (for
 * example by state, as {@link StateListDrawable} does).
 */
public class DrawableContainer extends Drawable implements Drawable.Callback {

    /**
     * Null until a subclass calls setConstantState; every method that reads it checks for null
     * first.
     */
    private DrawableContainerState containerState;
    private Drawable currentDrawable;
    /**
     * -1 means nothing is selected; selectDrawable and setConstantState always set it together
     * with currentDrawable.
     */
    private int currentIndex = -1;
    /**
     * Kept here, not only on the child, so a child selected later gets the same alpha.
     */
    private int alpha = 0xFF;
    private ColorFilter colorFilter;
    /**
     * Set after the first successful mutate, so children are mutated only once.
     */
    private boolean mutated;

    @Override
    public void draw(Canvas canvas) {
        if (currentDrawable != null) {
            currentDrawable.draw(canvas);
        }
    }

    @Override
    public int getChangingConfigurations() {
        int configs = super.getChangingConfigurations();
        // Adds the configurations of every child added, which addChild gathers into the state.
        return containerState == null ? configs : configs | containerState.changingConfigurations;
    }

    @Override
    public boolean getPadding(Rect padding) {
        if (currentDrawable != null) {
            return currentDrawable.getPadding(padding);
        }
        return super.getPadding(padding);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only a changed value is forwarded; selectDrawable pushes the stored value onto each
        // newly chosen child.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            if (currentDrawable != null) {
                currentDrawable.setAlpha(alpha);
            }
        }
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter is compared by reference, so an equal but different ColorFilter object is
        // still forwarded.
        if (this.colorFilter != colorFilter) {
            this.colorFilter = colorFilter;
            if (currentDrawable != null) {
                currentDrawable.setColorFilter(colorFilter);
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Only the current child follows the bounds; selectDrawable gives a newly chosen child the
        // bounds at that point.
        if (currentDrawable != null) {
            currentDrawable.setBounds(bounds);
        }
    }

    @Override
    public boolean isStateful() {
        // Reports true when any child is stateful, not only the current one, so state changes keep
        // arriving and selectDrawable can hand the latest state to a later child.
        return containerState != null && containerState.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        if (currentDrawable != null) {
            // The child's answer tells the caller whether a redraw is needed.
            return currentDrawable.setState(state);
        }
        return false;
    }

    @Override
    protected boolean onLevelChange(int level) {
        if (currentDrawable != null) {
            return currentDrawable.setLevel(level);
        }
        return false;
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 is the platform's value for a drawable with no intrinsic size.
        return currentDrawable != null ? currentDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return currentDrawable != null ? currentDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public int getMinimumWidth() {
        return currentDrawable != null ? currentDrawable.getMinimumWidth() : 0;
    }

    @Override
    public int getMinimumHeight() {
        return currentDrawable != null ? currentDrawable.getMinimumHeight() : 0;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Calls from children that are not current are dropped, so a hidden child cannot redraw or
        // schedule through the host.
        if (who == currentDrawable && getCallback() != null) {
            getCallback().invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (who == currentDrawable && getCallback() != null) {
            getCallback().scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (who == currentDrawable && getCallback() != null) {
            getCallback().unscheduleDrawable(this, what);
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Returns the container's own changed flag; the child's result is ignored.
        boolean changed = super.setVisible(visible, restart);
        if (currentDrawable != null) {
            currentDrawable.setVisible(visible, restart);
        }
        return changed;
    }

    @Override
    public int getOpacity() {
        // With nothing selected, or with a hidden child, the container reports itself transparent.
        if (currentDrawable == null || !currentDrawable.isVisible()) {
            return PixelFormat.TRANSPARENT;
        }
        return currentDrawable.getOpacity();
    }

    /**
     * Makes the child at index the one drawn; an index out of range shows nothing. Returns false
     * when that child was already selected.
     */
    public boolean selectDrawable(int index) {
        if (index == currentIndex) {
            return false;
        }
        if (currentDrawable != null) {
            // The old child is hidden first, so only the selected child is ever visible.
            currentDrawable.setVisible(false, false);
        }
        // Example with three children: selectDrawable(3) clears the selection and returns true.
        // selectDrawable(-1) does the same, unless nothing was selected, in which case it returns
        // false at the check above.
        if (containerState != null && index >= 0 && index < containerState.childCount) {
            Drawable d = containerState.children[index];
            currentDrawable = d;
            currentIndex = index;
            if (d != null) {
                // The new child takes the container's visibility, alpha, filter, state, level and
                // bounds, so it draws as if it had been current all along; restart=true restarts
                // it.
                d.setVisible(isVisible(), true);
                d.setAlpha(alpha);
                d.setColorFilter(colorFilter);
                d.setState(getState());
                d.setLevel(getLevel());
                d.setBounds(getBounds());
            }
        } else {
            currentDrawable = null;
            currentIndex = -1;
        }
        // A redraw is asked for even when the new child is null, so the old one disappears from
        // the screen.
        invalidateSelf();
        return true;
    }

    @Override
    public Drawable getCurrent() {
        return currentDrawable;
    }

    @Override
    public ConstantState getConstantState() {
        if (containerState != null && containerState.canConstantState()) {
            // Refreshed before it is handed out, so drawables built from this state report the
            // same configurations.
            containerState.changingConfigurations = getChangingConfigurations();
            return containerState;
        }
        return null;
    }

    @Override
    public Drawable mutate() {
        // super.mutate() returning this means the base mutation took effect; each child is then
        // mutated so that changing it stops affecting drawables that share its state.
        if (!mutated && super.mutate() == this && containerState != null) {
            Drawable[] children = containerState.children;
            for (int i = 0; i < containerState.childCount; i++) {
                if (children[i] != null) {
                    children[i].mutate();
                }
            }
            mutated = true;
        }
        return this;
    }

    /** Sets the state holding the children; subclasses call it from their constructor. */
    protected void setConstantState(DrawableContainerState state) {
        containerState = state;
        // Keeps the previous index when the new state is long enough: index 2 survives a state
        // with 5 children but resets to -1 with only 2.
        if (currentIndex >= 0 && state != null && currentIndex < state.childCount) {
            currentDrawable = state.children[currentIndex];
        } else {
            currentDrawable = null;
            currentIndex = -1;
        }
    }

    /**
     * The children of a container, kept in an array that grows as children are added. A state
     * copied from another one shares that one's children.
     */
    public abstract static class DrawableContainerState extends ConstantState {

        /**
         * The container that receives the children's callbacks; copied children are given it too.
         */
        final DrawableContainer owner;
        int changingConfigurations;
        Drawable[] children;
        /**
         * Number of slots in use; children.length is the capacity and can be larger.
         */
        int childCount;

        DrawableContainerState(DrawableContainerState orig, DrawableContainer owner) {
            this.owner = owner;
            if (orig != null) {
                this.changingConfigurations = orig.changingConfigurations;
                Drawable[] origChildren = orig.children;
                // The copy keeps the original capacity, so every index stays valid.
                this.children = new Drawable[origChildren.length];
                this.childCount = orig.childCount;
                for (int i = 0; i < childCount; i++) {
                    ConstantState cs = origChildren[i] == null ? null : origChildren[i].getConstantState();
                    // A child with no constant state is not copied: the same object is shared with
                    // the original, and the next line moves its callback to the new owner.
                    Drawable child = cs != null ? cs.newDrawable() : origChildren[i];
                    if (child != null) {
                        child.setCallback(owner);
                    }
                    this.children[i] = child;
                }
            } else {
                // A fresh state starts with room for ten children.
                this.children = new Drawable[10];
                this.childCount = 0;
            }
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations;
        }

        /** Adds a child at the end, growing the array when it is full; returns its index. */
        public final int addChild(Drawable drawable) {
            int pos = childCount;
            // Example: the eleventh child (pos 10) finds the array full and grows it to 20 slots.
            // growArray is overridable, so subclasses can resize their parallel arrays in the same
            // call.
            if (pos >= children.length) {
                growArray(pos, pos + 10);
            }
            if (drawable != null) {
                // Added children start hidden; only selectDrawable makes one visible.
                drawable.setVisible(false, true);
                drawable.setCallback(owner);
                changingConfigurations |= drawable.getChangingConfigurations();
            }
            children[pos] = drawable;
            childCount++;
            return pos;
        }

        public final int getChildCount() {
            return childCount;
        }

        public final Drawable[] getChildren() {
            // Returns the backing array itself; only the first getChildCount entries are in use.
            return children;
        }

        /** Grows the children array from oldSize to newSize slots; subclasses grow their own arrays too. */
        public void growArray(int oldSize, int newSize) {
            Drawable[] grown = new Drawable[newSize];
            // Only the first oldSize slots are copied; an override has to call this method, or
            // children does not grow and the next addChild write goes past its end.
            System.arraycopy(children, 0, grown, 0, oldSize);
            children = grown;
        }

        public boolean isStateful() {
            // Null children are skipped, so an empty state is not stateful.
            for (int i = 0; i < childCount; i++) {
                if (children[i] != null && children[i].isStateful()) {
                    return true;
                }
            }
            return false;
        }

        /** True when every child can hand out a constant state of its own. */
        public boolean canConstantState() {
            for (int i = 0; i < childCount; i++) {
                // Null children do not block a constant state, and a state with no children can
                // always give one.
                if (children[i] != null && children[i].getConstantState() == null) {
                    return false;
                }
            }
            return true;
        }
    }
}
