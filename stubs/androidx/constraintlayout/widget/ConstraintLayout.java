/*
 * Stand-in for androidx.constraintlayout.widget.ConstraintLayout (AndroidX ConstraintLayout, not served here).
 * A ViewGroup that places each child by its constraints: left/start, right/end, top, bottom and baseline
 * anchored to the parent, to sibling edges or to Guidelines and Barriers, with margins, bias, match
 * constraint (0dp) sizes and dimension ratios. Constraints are read from the layout XML by attribute name
 * (app:layout_constraint...) or set in code on ConstraintLayout.LayoutParams / through ConstraintSet.
 * A chain (views whose facing sides point at each other) is laid out from its head: its views packed one
 * after another, then spread or packed between the chain's ends by the head's chain style and bias. Any other
 * cycle is broken by ignoring the unresolved side. A wrap_content side ignores constraints to the parent's far
 * edge while finding its size, so it is as big as its content.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class ConstraintLayout extends ViewGroup {

    public static final int DESIGN_INFO_ID = 0;

    private final SparseArray<View> mChildrenById = new SparseArray<>();
    private int[] mLeft = new int[0];
    private int[] mTop = new int[0];
    private int[] mRight = new int[0];
    private int[] mBottom = new int[0];
    private int mChainEnd;

    public ConstraintLayout(Context context) {
        this(context, null);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getViewById(int id) {
        return mChildrenById.get(id);
    }

    /**
     * The set is applied once, right away. The library keeps the set and applies it again on each
     * measure pass, and there null stops it being applied.
     */
    public void setConstraintSet(ConstraintSet set) {
        if (set != null) {
            set.applyTo(this);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        }
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    // ---------------------------------------------------------------- solving

    private static final int H = 0;
    private static final int V = 1;

    private int indexOfId(int id) {
        View v = mChildrenById.get(id);
        return v == null ? -1 : indexOfChild(v);
    }

    /** Edge of the parent or a resolved child; returns Integer.MIN_VALUE when the target is not resolved yet. */
    private int edge(int targetId, boolean far, int axis, boolean[] resolved, int width, int height) {
        if (targetId == LayoutParams.PARENT_ID) {
            if (axis == H) {
                return far ? width - getPaddingRight() : getPaddingLeft();
            }
            return far ? height - getPaddingBottom() : getPaddingTop();
        }
        int index = indexOfId(targetId);
        if (index < 0) {
            return Integer.MIN_VALUE + 1;
        }
        if (!resolved[index]) {
            return Integer.MIN_VALUE;
        }
        if (axis == H) {
            return far ? mRight[index] : mLeft[index];
        }
        return far ? mBottom[index] : mTop[index];
    }

    private void solve(int width, int height, int widthMode, int heightMode) {
        int count = getChildCount();
        mChildrenById.clear();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getId() != View.NO_ID) {
                mChildrenById.put(child.getId(), child);
            }
        }
        mLeft = new int[count];
        mTop = new int[count];
        mRight = new int[count];
        mBottom = new int[count];
        for (int axis = H; axis <= V; axis++) {
            boolean[] resolved = new boolean[count];
            boolean relaxed = false;
            while (true) {
                boolean progress = false;
                for (int i = 0; i < count; i++) {
                    if (resolved[i]) {
                        continue;
                    }
                    if (resolveChild(i, axis, resolved, width, height, widthMode, heightMode, relaxed, false)) {
                        resolved[i] = true;
                        progress = true;
                        relaxed = false;
                    }
                }
                if (!progress) {
                    if (relaxed) {
                        break;
                    }
                    relaxed = true;
                }
            }
        }
    }

    private int measureSpecFor(int size, int lpSize, int available) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        if (lpSize == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.EXACTLY);
        }
        if (lpSize >= 0) {
            return MeasureSpec.makeMeasureSpec(lpSize, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST);
    }

    /** The next view of a chain: the one this view's end side points at and whose start side points back. */
    private int chainNext(int i, int axis) {
        int id = getChildAt(i).getId();
        LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
        int next = indexOfId(axis == H ? (lp.rightToLeft != LayoutParams.UNSET ? lp.rightToLeft : lp.endToStart)
                : lp.bottomToTop);
        LayoutParams n = next < 0 ? null : (LayoutParams) getChildAt(next).getLayoutParams();
        return n != null && id != View.NO_ID && (axis == H ? n.leftToRight == id || n.startToEnd == id
                : n.topToBottom == id) ? next : -1;
    }

    /** Lays out the chain starting at head: each view after the one before, then shifted into the space left. */
    private boolean resolveChain(int head, int axis, boolean[] resolved, int width, int height, int widthMode,
            int heightMode, boolean relaxed) {
        int tail = head;
        int visible = 0;
        for (int m = head; m >= 0; m = chainNext(m, axis)) {
            if (!resolveChild(m, axis, resolved, width, height, widthMode, heightMode, relaxed, true)) {
                return false;
            }
            resolved[m] = true;
            tail = m;
            visible += getChildAt(m).getVisibility() == GONE ? 0 : 1;
        }
        if (mChainEnd == Integer.MIN_VALUE && !relaxed) {
            for (int m = head; m >= 0; m = chainNext(m, axis)) {
                resolved[m] = false;
            }
            return false;
        }
        LayoutParams lp = (LayoutParams) getChildAt(head).getLayoutParams();
        int[] lo = axis == H ? mLeft : mTop;
        int[] hi = axis == H ? mRight : mBottom;
        int free = mChainEnd > Integer.MIN_VALUE + 1 ? mChainEnd - hi[tail] : 0;
        int style = free < 0 ? LayoutParams.CHAIN_PACKED : axis == H ? lp.horizontalChainStyle : lp.verticalChainStyle;
        float bias = axis == H ? lp.horizontalBias : lp.verticalBias;
        int k = 0;
        for (int m = head; m >= 0; m = chainNext(m, axis)) {
            int shift = style == LayoutParams.CHAIN_PACKED ? Math.round(free * bias)
                    : style == LayoutParams.CHAIN_SPREAD_INSIDE && visible > 1 ? free * k / (visible - 1)
                    : free * (k + 1) / (visible + 1);
            lo[m] += shift;
            hi[m] += shift;
            k += getChildAt(m).getVisibility() == GONE ? 0 : 1;
        }
        return true;
    }

    /** When chained, the end side is left to the chain's head, which gets the tail's end edge in mChainEnd. */
    private boolean resolveChild(int i, int axis, boolean[] resolved, int width, int height, int widthMode,
            int heightMode, boolean relaxed, boolean chained) {
        View child = getChildAt(i);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        boolean gone = child.getVisibility() == GONE;
        if (child instanceof Guideline) {
            int pos;
            int total = axis == H ? width : height;
            boolean along = (lp.orientation == LayoutParams.VERTICAL) == (axis == H);
            if (!along) {
                if (axis == H) {
                    mLeft[i] = 0;
                    mRight[i] = width;
                } else {
                    mTop[i] = 0;
                    mBottom[i] = height;
                }
                return true;
            }
            if (lp.guideBegin != LayoutParams.UNSET) {
                pos = lp.guideBegin;
            } else if (lp.guideEnd != LayoutParams.UNSET) {
                pos = total - lp.guideEnd;
            } else if (lp.guidePercent != LayoutParams.UNSET) {
                pos = (int) (total * lp.guidePercent);
            } else {
                pos = 0;
            }
            if (axis == H) {
                mLeft[i] = mRight[i] = pos;
            } else {
                mTop[i] = mBottom[i] = pos;
            }
            return true;
        }
        if (child instanceof Barrier) {
            Barrier barrier = (Barrier) child;
            int type = barrier.getType();
            boolean horizontalBarrier = type == Barrier.LEFT || type == Barrier.RIGHT || type == Barrier.START
                    || type == Barrier.END;
            if (horizontalBarrier != (axis == H)) {
                if (axis == H) {
                    mLeft[i] = 0;
                    mRight[i] = width;
                } else {
                    mTop[i] = 0;
                    mBottom[i] = height;
                }
                return true;
            }
            int[] ids = barrier.getReferencedIds();
            boolean max = type == Barrier.RIGHT || type == Barrier.END || type == Barrier.BOTTOM;
            int pos = max ? Integer.MIN_VALUE : Integer.MAX_VALUE;
            for (int id : ids) {
                int index = indexOfId(id);
                if (index < 0) {
                    continue;
                }
                if (!resolved[index] && !relaxed) {
                    return false;
                }
                if (getChildAt(index).getVisibility() == GONE && !barrier.getAllowsGoneWidgets()) {
                    continue;
                }
                int e = axis == H ? (max ? mRight[index] : mLeft[index]) : (max ? mBottom[index] : mTop[index]);
                pos = max ? Math.max(pos, e) : Math.min(pos, e);
            }
            if (pos == Integer.MIN_VALUE || pos == Integer.MAX_VALUE) {
                pos = axis == H ? getPaddingLeft() : getPaddingTop();
            }
            pos += max ? barrier.getMargin() : -barrier.getMargin();
            if (axis == H) {
                mLeft[i] = mRight[i] = pos;
            } else {
                mTop[i] = mBottom[i] = pos;
            }
            return true;
        }

        int startTarget;
        boolean startFar;
        int endTarget;
        boolean endFar;
        int startMargin;
        int endMargin;
        float bias;
        int lpSize;
        if (axis == H) {
            // Start and end are treated as left and right here whatever the layout direction,
            // while the library swaps them for right-to-left layouts.
            startTarget = lp.leftToLeft != LayoutParams.UNSET ? lp.leftToLeft
                    : lp.leftToRight != LayoutParams.UNSET ? lp.leftToRight
                    : lp.startToStart != LayoutParams.UNSET ? lp.startToStart : lp.startToEnd;
            startFar = lp.leftToLeft == LayoutParams.UNSET && (lp.leftToRight != LayoutParams.UNSET
                    || (lp.startToStart == LayoutParams.UNSET && lp.startToEnd != LayoutParams.UNSET));
            endTarget = lp.rightToRight != LayoutParams.UNSET ? lp.rightToRight
                    : lp.rightToLeft != LayoutParams.UNSET ? lp.rightToLeft
                    : lp.endToEnd != LayoutParams.UNSET ? lp.endToEnd : lp.endToStart;
            endFar = lp.rightToRight != LayoutParams.UNSET || (lp.rightToLeft == LayoutParams.UNSET
                    && lp.endToEnd != LayoutParams.UNSET);
            startMargin = lp.leftMargin;
            endMargin = lp.rightMargin;
            bias = lp.horizontalBias;
            lpSize = lp.width;
        } else {
            startTarget = lp.topToTop != LayoutParams.UNSET ? lp.topToTop : lp.topToBottom;
            startFar = lp.topToTop == LayoutParams.UNSET && lp.topToBottom != LayoutParams.UNSET;
            endTarget = lp.bottomToBottom != LayoutParams.UNSET ? lp.bottomToBottom : lp.bottomToTop;
            endFar = lp.bottomToBottom != LayoutParams.UNSET;
            startMargin = lp.topMargin;
            endMargin = lp.bottomMargin;
            bias = lp.verticalBias;
            lpSize = lp.height;
            if (startTarget == LayoutParams.UNSET && endTarget == LayoutParams.UNSET
                    && lp.baselineToBaseline != LayoutParams.UNSET) {
                startTarget = lp.baselineToBaseline;
                startFar = false;
            }
        }
        int a = startTarget == LayoutParams.UNSET ? Integer.MIN_VALUE + 1
                : edge(startTarget, startFar, axis, resolved, width, height);
        int b = endTarget == LayoutParams.UNSET ? Integer.MIN_VALUE + 1
                : edge(endTarget, endFar, axis, resolved, width, height);
        if (endTarget == LayoutParams.PARENT_ID && (axis == H ? widthMode : heightMode) != MeasureSpec.EXACTLY) {
            b = Integer.MIN_VALUE + 1;
        }
        int prev = indexOfId(startTarget);
        boolean member = prev >= 0 && chainNext(prev, axis) == i;
        if (!chained && !member && chainNext(i, axis) >= 0) {
            return resolveChain(i, axis, resolved, width, height, widthMode, heightMode, relaxed);
        }
        if (!chained && member && !relaxed) {
            return false;
        }
        if (chained) {
            mChainEnd = b > Integer.MIN_VALUE + 1 ? b - endMargin : b;
            b = Integer.MIN_VALUE + 1;
        }
        if ((a == Integer.MIN_VALUE || b == Integer.MIN_VALUE) && !relaxed) {
            return false;
        }
        boolean hasA = a > Integer.MIN_VALUE + 1;
        boolean hasB = b > Integer.MIN_VALUE + 1;
        if (gone) {
            int p = hasA ? a : hasB ? b : (axis == H ? getPaddingLeft() : getPaddingTop());
            if (axis == H) {
                mLeft[i] = mRight[i] = p;
            } else {
                mTop[i] = mBottom[i] = p;
            }
            return true;
        }
        int available = (axis == H ? width - getPaddingLeft() - getPaddingRight()
                : height - getPaddingTop() - getPaddingBottom()) - startMargin - endMargin;
        int size;
        if (lpSize == LayoutParams.MATCH_CONSTRAINT) {
            size = hasA && hasB ? Math.max(0, b - a - startMargin - endMargin) : -2;
            if (lp.dimensionRatioValue > 0) {
                if (axis == V && lp.dimensionRatioSide != 0 && (!(hasA && hasB) || lp.dimensionRatioSide == 1
                        || lp.width == LayoutParams.MATCH_CONSTRAINT)) {
                    int w = mRight[i] - mLeft[i];
                    if (w > 0) {
                        size = Math.round(w / lp.dimensionRatioValue);
                    }
                } else if (axis == H && lp.height > 0 && (!(hasA && hasB) || lp.dimensionRatioSide == 0)) {
                    // This stub derives a width from the ratio only when the height is a fixed
                    // size, while the library also uses a height set by constraints.
                    size = Math.round(lp.height * lp.dimensionRatioValue);
                }
            }
        } else if (lpSize == LayoutParams.MATCH_PARENT) {
            size = Math.max(0, available);
        } else {
            size = -2;
        }
        int measured;
        if (axis == H) {
            int ws = size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                    : measureSpecFor(-1, lpSize == LayoutParams.MATCH_CONSTRAINT ? LayoutParams.WRAP_CONTENT : lpSize,
                    available);
            int hs = lp.height >= 0 && lp.height != LayoutParams.MATCH_CONSTRAINT
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()),
                    heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
            child.measure(ws, hs);
            measured = child.getMeasuredWidth();
        } else {
            int w = mRight[i] - mLeft[i];
            int ws = MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY);
            int hs = size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                    : measureSpecFor(-1, lpSize == LayoutParams.MATCH_CONSTRAINT ? LayoutParams.WRAP_CONTENT : lpSize,
                    heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : available);
            child.measure(ws, hs);
            measured = child.getMeasuredHeight();
        }
        int start;
        if (hasA && hasB) {
            int lo = a + startMargin;
            int hi = b - endMargin;
            start = lo + Math.round((hi - lo - measured) * bias);
        } else if (hasA) {
            start = a + startMargin;
        } else if (hasB) {
            start = b - endMargin - measured;
        } else {
            start = (axis == H ? getPaddingLeft() : getPaddingTop()) + startMargin;
        }
        if (axis == V && startTarget == lp.baselineToBaseline && lp.baselineToBaseline != LayoutParams.UNSET
                && lp.topToTop == LayoutParams.UNSET && lp.topToBottom == LayoutParams.UNSET) {
            View target = mChildrenById.get(lp.baselineToBaseline);
            if (target != null && target.getBaseline() >= 0 && child.getBaseline() >= 0) {
                start = a + target.getBaseline() - child.getBaseline();
            }
        }
        if (axis == H) {
            mLeft[i] = start;
            mRight[i] = start + measured;
        } else {
            mTop[i] = start;
            mBottom[i] = start + measured;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int tryWidth = widthMode == MeasureSpec.UNSPECIFIED ? 0 : width;
        int tryHeight = heightMode == MeasureSpec.UNSPECIFIED ? 0 : height;
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            // first pass: find the content size, then lay out again against the chosen size
            solve(widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : tryWidth,
                    heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : tryHeight, widthMode, heightMode);
            int contentRight = getPaddingLeft();
            int contentBottom = getPaddingTop();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE || child instanceof Guideline || child instanceof Barrier) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                contentRight = Math.max(contentRight, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                        + getPaddingLeft());
                contentRight = Math.max(contentRight, Math.min(mRight[i], tryWidth > 0 ? tryWidth : mRight[i])
                        + lp.rightMargin);
                contentBottom = Math.max(contentBottom, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                        + getPaddingTop());
                if (lp.bottomToBottom != LayoutParams.PARENT_ID || lp.topToTop != LayoutParams.UNSET
                        || lp.topToBottom != LayoutParams.UNSET) {
                    contentBottom = Math.max(contentBottom, mBottom[i] + lp.bottomMargin);
                }
            }
            if (widthMode != MeasureSpec.EXACTLY) {
                int w = Math.max(getSuggestedMinimumWidth(), contentRight + getPaddingRight());
                width = widthMode == MeasureSpec.AT_MOST ? Math.min(w, width) : w;
            }
            if (heightMode != MeasureSpec.EXACTLY) {
                int h = Math.max(getSuggestedMinimumHeight(), contentBottom + getPaddingBottom());
                height = heightMode == MeasureSpec.AT_MOST ? Math.min(h, height) : h;
            }
        }
        solve(width, height, MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = Math.min(getChildCount(), mLeft.length);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(mLeft[i], mTop[i], mLeft[i] + child.getMeasuredWidth(), mTop[i] + child.getMeasuredHeight());
        }
    }

    // ---------------------------------------------------------------- layout params

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int MATCH_CONSTRAINT = 0;
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int TOP = 3;
        public static final int BOTTOM = 4;
        public static final int BASELINE = 5;
        public static final int START = 6;
        public static final int END = 7;
        public static final int MATCH_CONSTRAINT_WRAP = 1;
        public static final int MATCH_CONSTRAINT_SPREAD = 0;
        public static final int MATCH_CONSTRAINT_PERCENT = 2;
        public static final int CHAIN_SPREAD = 0;
        public static final int CHAIN_SPREAD_INSIDE = 1;
        public static final int CHAIN_PACKED = 2;

        public int guideBegin = UNSET;
        public int guideEnd = UNSET;
        public float guidePercent = UNSET;
        public int leftToLeft = UNSET;
        public int leftToRight = UNSET;
        public int rightToLeft = UNSET;
        public int rightToRight = UNSET;
        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int bottomToBottom = UNSET;
        public int baselineToBaseline = UNSET;
        public int startToEnd = UNSET;
        public int startToStart = UNSET;
        public int endToStart = UNSET;
        public int endToEnd = UNSET;
        /**
         * Gone margins are neither read from XML nor used by the solver here, while the library
         * uses them in place of the normal margin when the target is gone.
         */
        public int goneLeftMargin = UNSET;
        public int goneTopMargin = UNSET;
        public int goneRightMargin = UNSET;
        public int goneBottomMargin = UNSET;
        public int goneStartMargin = UNSET;
        public int goneEndMargin = UNSET;
        public float horizontalBias = 0.5f;
        public float verticalBias = 0.5f;
        public String dimensionRatio = null;
        float dimensionRatioValue = 0;
        int dimensionRatioSide = UNSET;
        /**
         * Weights are not used by the solver in this stub, while the library shares a chain's free
         * space among its 0dp views by weight.
         */
        public float horizontalWeight = UNSET;
        public float verticalWeight = UNSET;
        public int horizontalChainStyle = CHAIN_SPREAD;
        public int verticalChainStyle = CHAIN_SPREAD;
        /**
         * These match-constraint defaults, limits and percents, and constrainedWidth/Height, have
         * no effect in this stub, so a 0dp side only fills between its anchors. The library
         * applies them.
         */
        public int matchConstraintDefaultWidth = MATCH_CONSTRAINT_SPREAD;
        public int matchConstraintDefaultHeight = MATCH_CONSTRAINT_SPREAD;
        public int matchConstraintMinWidth = 0;
        public int matchConstraintMinHeight = 0;
        public int matchConstraintMaxWidth = 0;
        public int matchConstraintMaxHeight = 0;
        public float matchConstraintPercentWidth = 1;
        public float matchConstraintPercentHeight = 1;
        public boolean constrainedWidth = false;
        public boolean constrainedHeight = false;
        public int orientation = UNSET;
        public int editorAbsoluteX = UNSET;
        public int editorAbsoluteY = UNSET;
        public boolean helped = false;

        public LayoutParams(LayoutParams source) {
            super(source);
            copyFrom(source);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs == null) {
                return;
            }
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (name == null) {
                    continue;
                }
                int colon = name.indexOf(':');
                if (colon >= 0) {
                    name = name.substring(colon + 1);
                }
                // Only the names below are read. Chain style, gone margin, match-constraint,
                // percent-size and circle attributes in the XML are ignored here, unlike the
                // library.
                switch (name) {
                    case "layout_constraintLeft_toLeftOf":
                        leftToLeft = ref(attrs, i);
                        break;
                    case "layout_constraintLeft_toRightOf":
                        leftToRight = ref(attrs, i);
                        break;
                    case "layout_constraintRight_toLeftOf":
                        rightToLeft = ref(attrs, i);
                        break;
                    case "layout_constraintRight_toRightOf":
                        rightToRight = ref(attrs, i);
                        break;
                    case "layout_constraintTop_toTopOf":
                        topToTop = ref(attrs, i);
                        break;
                    case "layout_constraintTop_toBottomOf":
                        topToBottom = ref(attrs, i);
                        break;
                    case "layout_constraintBottom_toTopOf":
                        bottomToTop = ref(attrs, i);
                        break;
                    case "layout_constraintBottom_toBottomOf":
                        bottomToBottom = ref(attrs, i);
                        break;
                    case "layout_constraintBaseline_toBaselineOf":
                        baselineToBaseline = ref(attrs, i);
                        break;
                    case "layout_constraintStart_toEndOf":
                        startToEnd = ref(attrs, i);
                        break;
                    case "layout_constraintStart_toStartOf":
                        startToStart = ref(attrs, i);
                        break;
                    case "layout_constraintEnd_toStartOf":
                        endToStart = ref(attrs, i);
                        break;
                    case "layout_constraintEnd_toEndOf":
                        endToEnd = ref(attrs, i);
                        break;
                    case "layout_constraintHorizontal_bias":
                        horizontalBias = floatValue(attrs, i, horizontalBias);
                        break;
                    case "layout_constraintVertical_bias":
                        verticalBias = floatValue(attrs, i, verticalBias);
                        break;
                    case "layout_constraintDimensionRatio":
                        setRatio(attrs.getAttributeValue(i));
                        break;
                    case "layout_constraintGuide_begin":
                        guideBegin = dimension(c, attrs, i);
                        break;
                    case "layout_constraintGuide_end":
                        guideEnd = dimension(c, attrs, i);
                        break;
                    case "layout_constraintGuide_percent":
                        guidePercent = floatValue(attrs, i, guidePercent);
                        break;
                    case "layout_constraintHorizontal_weight":
                        horizontalWeight = floatValue(attrs, i, horizontalWeight);
                        break;
                    case "layout_constraintVertical_weight":
                        verticalWeight = floatValue(attrs, i, verticalWeight);
                        break;
                    case "layout_constrainedWidth":
                        constrainedWidth = attrs.getAttributeBooleanValue(i, false);
                        break;
                    case "layout_constrainedHeight":
                        constrainedHeight = attrs.getAttributeBooleanValue(i, false);
                        break;
                    case "orientation":
                        orientation = attrs.getAttributeIntValue(i, UNSET);
                        break;
                    default:
                        break;
                }
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        /**
         * Chain styles, gone margins, match-constraint settings and editor positions are not
         * copied here, so a copy gets their defaults, while the library's copy constructor copies
         * them.
         */
        void copyFrom(LayoutParams s) {
            guideBegin = s.guideBegin;
            guideEnd = s.guideEnd;
            guidePercent = s.guidePercent;
            leftToLeft = s.leftToLeft;
            leftToRight = s.leftToRight;
            rightToLeft = s.rightToLeft;
            rightToRight = s.rightToRight;
            topToTop = s.topToTop;
            topToBottom = s.topToBottom;
            bottomToTop = s.bottomToTop;
            bottomToBottom = s.bottomToBottom;
            baselineToBaseline = s.baselineToBaseline;
            startToEnd = s.startToEnd;
            startToStart = s.startToStart;
            endToStart = s.endToStart;
            endToEnd = s.endToEnd;
            horizontalBias = s.horizontalBias;
            verticalBias = s.verticalBias;
            dimensionRatio = s.dimensionRatio;
            dimensionRatioValue = s.dimensionRatioValue;
            dimensionRatioSide = s.dimensionRatioSide;
            horizontalWeight = s.horizontalWeight;
            verticalWeight = s.verticalWeight;
            constrainedWidth = s.constrainedWidth;
            constrainedHeight = s.constrainedHeight;
            orientation = s.orientation;
        }

        void setRatio(String ratio) {
            dimensionRatio = ratio;
            dimensionRatioValue = 0;
            dimensionRatioSide = UNSET;
            if (ratio == null) {
                return;
            }
            String r = ratio.trim();
            int comma = r.indexOf(',');
            if (comma > 0) {
                String side = r.substring(0, comma).trim();
                dimensionRatioSide = "W".equalsIgnoreCase(side) ? 0 : "H".equalsIgnoreCase(side) ? 1 : UNSET;
                r = r.substring(comma + 1).trim();
            }
            try {
                int colon = r.indexOf(':');
                if (colon >= 0) {
                    float w = Float.parseFloat(r.substring(0, colon));
                    float h = Float.parseFloat(r.substring(colon + 1));
                    if (w > 0 && h > 0) {
                        dimensionRatioValue = w / h;
                    }
                } else {
                    dimensionRatioValue = Float.parseFloat(r);
                }
            } catch (NumberFormatException e) {
                dimensionRatioValue = 0;
            }
        }

        /**
         * The body is empty in this stub, while the library works out internal layout state from
         * the fields here.
         */
        public void validate() {
        }

        private static int ref(AttributeSet attrs, int i) {
            int res = attrs.getAttributeResourceValue(i, 0);
            if (res != 0) {
                return res;
            }
            String value = attrs.getAttributeValue(i);
            if (value == null || "parent".equals(value) || "0".equals(value)) {
                return PARENT_ID;
            }
            return attrs.getAttributeIntValue(i, PARENT_ID);
        }

        private static float floatValue(AttributeSet attrs, int i, float def) {
            return attrs.getAttributeFloatValue(i, def);
        }

        private static int dimension(Context c, AttributeSet attrs, int i) {
            int res = attrs.getAttributeResourceValue(i, 0);
            if (res != 0) {
                return c.getResources().getDimensionPixelSize(res);
            }
            String value = attrs.getAttributeValue(i);
            if (value == null) {
                return UNSET;
            }
            String number = value.replaceAll("[^0-9.\\-]", "");
            if (number.isEmpty()) {
                return UNSET;
            }
            float v = Float.parseFloat(number);
            // Units other than px and sp, such as pt, in or mm, are taken as dp here, while the
            // library converts each value by its own unit.
            int unit = value.endsWith("px") ? TypedValue.COMPLEX_UNIT_PX
                    : value.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
            return (int) TypedValue.applyDimension(unit, v, c.getResources().getDisplayMetrics());
        }
    }
}
