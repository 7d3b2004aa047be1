/*
 * A Drawable that shows one child drawable per view state, chosen by matching the state against
 * registered state sets, and cross-fades from the old child to the new one when the choice changes
 * after setState. StateListState keeps the children through the parent container state and a
 * parallel stateSets array, so entry i pairs with child i. setState raises stateChanged before
 * delegating, and onStateChange then resolves an index and calls selectDrawable. Only a flagged
 * change to a different index records the previous and current drawables and starts a fade, which
 * draw advances frame by frame over duration milliseconds while both shade flags are on.
 */
package com.alibaba.android.uc.framework.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class StateListDrawable extends DrawableContainer {

    /**
     * When AndroidInstantRuntime.support reports a handler for a method's key, every
     * non-constructor method here passes its arguments to this object and returns its result
     * instead of running its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Shared by all instances; draw fades only while this and the instance's shadeEnabled are both
     * true, otherwise it draws the selected child directly.
     */
    private static boolean enableShadeGloble = true;
    /**
     * Opacity of the outgoing drawable during a fade, counting down from 255 to 0 as elapsedTime
     * approaches duration.
     */
    private int alpha;
    private boolean animating;
    /**
     * Starts at 0 and is updated only on the animated path of selectDrawable, so a flagged
     * selection of the stored index goes straight to the container without touching the fade
     * fields.
     */
    private int currentIndex;
    private Drawable currentDrawable;
    private long elapsedTime;
    /**
     * Fade length in milliseconds, kept as a float so elapsedTime / duration divides in floating
     * point.
     */
    private float duration = 256;
    private long lastFrameTime;
    private long memorySize;
    /**
     * Ensures mutate copies the state sets at most once per instance.
     */
    private boolean mutated;
    private Drawable previousDrawable;
    private boolean shadeEnabled = true;
    private final StateListState stateListState;
    /**
     * Set by setState and cleared once selectDrawable resolves a different index, so only
     * selections caused by a state change can start a fade.
     */
    private boolean stateChanged;

    /**
     * Adds to the container state a stateSets array kept the same length as the children array, so
     * a child's position is also the index of its state set.
     */
    public static final class StateListState extends DrawableContainer.DrawableContainerState {

        private static transient IpChange $ipChange;
        private int[][] stateSets;

        /**
         * A copy made from orig points at the same stateSets array rather than a duplicate; mutate
         * later replaces it with per-set clones.
         */
        StateListState(StateListState orig, StateListDrawable owner) {
            super(orig, owner);
            if (orig != null) {
                this.stateSets = orig.stateSets;
                return;
            }
            this.stateSets = new int[getChildren().length][];
        }

        /**
         * Scans in insertion order and returns the first match, so earlier addState calls take
         * priority; with sets [{pressed}, {}] a state {pressed, enabled} gives 0 and {enabled}
         * gives 1, since an empty set matches any state. Returns -1 when nothing matches.
         */
        private int indexOfStateSet(int[] stateSet) {
            if (AndroidInstantRuntime.support($ipChange, "92699")) {
                return ((Integer) $ipChange.ipc$dispatch("92699", new Object[]{this, stateSet})).intValue();
            }
            int[][] stateSets = this.stateSets;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Keeps stateSets in step with the children arrays grown by the parent; the first oldSize
         * entries are carried over and the new slots stay null until addStateSet fills them.
         */
        @Override
        public void growArray(int oldSize, int newSize) {
            if (AndroidInstantRuntime.support($ipChange, "92698")) {
                $ipChange.ipc$dispatch("92698", new Object[]{this, Integer.valueOf(oldSize), Integer.valueOf(newSize)});
                return;
            }
            super.growArray(oldSize, newSize);
            int[][] newStateSets = new int[newSize][];
            System.arraycopy(this.stateSets, 0, newStateSets, 0, oldSize);
            this.stateSets = newStateSets;
        }

        @Override
        public Drawable newDrawable() {
            return AndroidInstantRuntime.support($ipChange, "92700") ? (Drawable) $ipChange.ipc$dispatch("92700", new Object[]{this}) : new StateListDrawable(this);
        }

        /**
         * The set is stored at whatever slot addChild returned, which must already exist in
         * stateSets; growArray is what keeps that true.
         */
        int addStateSet(int[] stateSet, Drawable drawable) {
            if (AndroidInstantRuntime.support($ipChange, "92697")) {
                return ((Integer) $ipChange.ipc$dispatch("92697", new Object[]{this, stateSet, drawable})).intValue();
            }
            int pos = addChild(drawable);
            this.stateSets[pos] = stateSet;
            return pos;
        }
    }

    public static boolean isEnableShadeGloble() {
        return AndroidInstantRuntime.support($ipChange, "92710") ? ((Boolean) $ipChange.ipc$dispatch("92710", new Object[0])).booleanValue() : enableShadeGloble;
    }

    public static void setEnableShadeGloble(boolean enable) {
        if (AndroidInstantRuntime.support($ipChange, "92716")) {
            $ipChange.ipc$dispatch("92716", new Object[]{Boolean.valueOf(enable)});
        } else {
            enableShadeGloble = enable;
        }
    }

    public StateListDrawable() {
        this(null);
    }

    /**
     * Also used by newDrawable to build a drawable from an existing state; the closing
     * onStateChange picks the child for the drawable's current state immediately.
     */
    private StateListDrawable(StateListState state) {
        this.stateListState = new StateListState(state, this);
        setConstantState(this.stateListState);
        onStateChange(getState());
    }

    /**
     * A null drawable is ignored. Adding does not set stateChanged, so the reselection here starts
     * a fade only if a setState flag is still pending.
     */
    public void addState(int[] stateSet, Drawable drawable) {
        if (AndroidInstantRuntime.support($ipChange, "92701")) {
            $ipChange.ipc$dispatch("92701", new Object[]{this, stateSet, drawable});
        } else if (drawable != null) {
            this.stateListState.addStateSet(stateSet, drawable);
            onStateChange(getState());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange, "92702")) {
            $ipChange.ipc$dispatch("92702", new Object[]{this, canvas});
        } else if (this.animating && this.shadeEnabled && enableShadeGloble) {
            long time = System.currentTimeMillis();
            // Math.abs counts a backward clock jump as elapsed time too, so the fade still moves
            // forward.
            this.elapsedTime += Math.abs(time - this.lastFrameTime);
            this.lastFrameTime = time;
            this.alpha = (int) ((1.0f - this.elapsedTime / this.duration) * 255.0f);
            if (this.alpha < 0) {
                this.alpha = 0;
            }
            // Cross-fade: the previous drawable fades out while the current one stays at least half opaque
            if (this.previousDrawable != null) {
                this.previousDrawable.setAlpha(this.alpha);
                this.previousDrawable.draw(canvas);
            }
            if (this.currentDrawable != null) {
                int currentAlpha = 255 - this.alpha + 128;
                this.currentDrawable.setAlpha(currentAlpha > 255 ? 255 : currentAlpha);
                this.currentDrawable.draw(canvas);
            }
            // On the last frame both children are reset to full opacity so later plain draws are
            // not left faded.
            if (this.elapsedTime >= this.duration) {
                this.animating = false;
                this.alpha = 0;
                this.stateChanged = false;
                if (this.previousDrawable != null) {
                    this.previousDrawable.setAlpha(255);
                }
                if (this.currentDrawable != null) {
                    this.currentDrawable.setAlpha(255);
                }
            }
            // Requests another frame so the fade keeps advancing; after the last frame this redraw
            // takes the plain path.
            invalidateSelf();
        } else {
            // No fade in progress, or shading is off: the container draws its selected child.
            super.draw(canvas);
        }
    }

    public void enableShade(boolean shade) {
        if (AndroidInstantRuntime.support($ipChange, "92703")) {
            $ipChange.ipc$dispatch("92703", new Object[]{this, Boolean.valueOf(shade)});
        } else {
            this.shadeEnabled = shade;
        }
    }

    public long getMemorySize() {
        return AndroidInstantRuntime.support($ipChange, "92704") ? ((Long) $ipChange.ipc$dispatch("92704", new Object[]{this})).longValue() : this.memorySize;
    }

    public int getStateCount() {
        return AndroidInstantRuntime.support($ipChange, "92705") ? ((Integer) $ipChange.ipc$dispatch("92705", new Object[]{this})).intValue() : this.stateListState.getChildCount();
    }

    /**
     * The index is not range-checked; values past the children array throw, and slots past the
     * child count may hold null.
     */
    public Drawable getStateDrawable(int index) {
        return AndroidInstantRuntime.support($ipChange, "92706") ? (Drawable) $ipChange.ipc$dispatch("92706", new Object[]{this, Integer.valueOf(index)}) : this.stateListState.getChildren()[index];
    }

    public int getStateDrawableIndex(int[] stateSet) {
        return AndroidInstantRuntime.support($ipChange, "92707") ? ((Integer) $ipChange.ipc$dispatch("92707", new Object[]{this, stateSet})).intValue() : this.stateListState.indexOfStateSet(stateSet);
    }

    public StateListState getStateListState() {
        return AndroidInstantRuntime.support($ipChange, "92708") ? (StateListState) $ipChange.ipc$dispatch("92708", new Object[]{this}) : this.stateListState;
    }

    public int[] getStateSet(int index) {
        return AndroidInstantRuntime.support($ipChange, "92709") ? (int[]) $ipChange.ipc$dispatch("92709", new Object[]{this, Integer.valueOf(index)}) : this.stateListState.stateSets[index];
    }

    /**
     * Always true, so state changes reach this drawable even before any state has been added.
     */
    @Override
    public boolean isStateful() {
        return AndroidInstantRuntime.support($ipChange, "92711") ? ((Boolean) $ipChange.ipc$dispatch("92711", new Object[]{this})).booleanValue() : true;
    }

    @Override
    public Drawable mutate() {
        if (AndroidInstantRuntime.support($ipChange, "92712")) {
            return (Drawable) $ipChange.ipc$dispatch("92712", new Object[]{this});
        }
        // Each state set is cloned so later edits to this instance's sets do not show through in
        // other drawables built from the same state; null slots stay null.
        if (!this.mutated && super.mutate() == this) {
            int[][] sets = this.stateListState.stateSets;
            int len = sets.length;
            this.stateListState.stateSets = new int[len][];
            for (int i = 0; i < len; i++) {
                if (sets[i] != null) {
                    this.stateListState.stateSets[i] = sets[i].clone();
                }
            }
            this.mutated = true;
        }
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (AndroidInstantRuntime.support($ipChange, "92713")) {
            $ipChange.ipc$dispatch("92713", new Object[]{this, bounds});
            return;
        }
        // Both fade participants get the new bounds so the outgoing child lines up with the
        // incoming one during a fade.
        super.onBoundsChange(bounds);
        if (this.previousDrawable != null) {
            this.previousDrawable.setBounds(bounds);
        }
        if (this.currentDrawable != null) {
            this.currentDrawable.setBounds(bounds);
        }
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        if (AndroidInstantRuntime.support($ipChange, "92714")) {
            return ((Boolean) $ipChange.ipc$dispatch("92714", new Object[]{this, stateSet})).booleanValue();
        }
        // With no direct match the wildcard entry is tried; if that is also missing, -1 is passed
        // to selectDrawable.
        int idx = this.stateListState.indexOfStateSet(stateSet);
        if (selectDrawable(idx < 0 ? this.stateListState.indexOfStateSet(StateSet.WILD_CARD) : idx)) {
            return true;
        }
        return super.onStateChange(stateSet);
    }

    @Override
    public boolean selectDrawable(int index) {
        if (AndroidInstantRuntime.support($ipChange, "92715")) {
            return ((Boolean) $ipChange.ipc$dispatch("92715", new Object[]{this, Integer.valueOf(index)})).booleanValue();
        }
        // Without a pending state change, or with the same index, selection is left to the
        // container and no fade starts.
        if (!this.stateChanged || this.currentIndex == index) {
            return super.selectDrawable(index);
        }
        this.currentIndex = index;
        // The outgoing drawable must be captured before the container switches its current child.
        this.previousDrawable = getCurrent();
        boolean rs = super.selectDrawable(index);
        this.currentDrawable = getCurrent();
        // Different indexes can map to the same drawable object; then there is nothing to fade, so
        // alphas are restored to 255 and the flag is cleared.
        if (this.previousDrawable != this.currentDrawable) {
            this.animating = true;
            this.alpha = 0;
            this.elapsedTime = 0;
            this.lastFrameTime = System.currentTimeMillis();
            this.stateChanged = false;
        } else {
            this.animating = false;
            this.alpha = 0;
            this.stateChanged = false;
            if (this.previousDrawable != null) {
                this.previousDrawable.setAlpha(255);
            }
            if (this.currentDrawable != null) {
                this.currentDrawable.setAlpha(255);
            }
        }
        return rs;
    }

    public void setMemorySize(long memorySize) {
        if (AndroidInstantRuntime.support($ipChange, "92717")) {
            $ipChange.ipc$dispatch("92717", new Object[]{this, Long.valueOf(memorySize)});
        } else {
            this.memorySize = memorySize;
        }
    }

    @Override
    public boolean setState(int[] stateSet) {
        if (AndroidInstantRuntime.support($ipChange, "92718")) {
            return ((Boolean) $ipChange.ipc$dispatch("92718", new Object[]{this, stateSet})).booleanValue();
        }
        // The flag is raised before delegating so onStateChange, reached from the container, sees
        // it.
        this.stateChanged = true;
        return super.setState(stateSet);
    }
}
