/*
 * Stand-in for androidx.constraintlayout.widget.ConstraintSet (AndroidX ConstraintLayout, not served here).
 * A set of constraints per view id: clone() copies them from a ConstraintLayout's children, connect /
 * constrainWidth / constrainHeight / setDimensionRatio / clear edit them, applyTo() writes them back.
 */
package androidx.constraintlayout.widget;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ConstraintSet {
    public static final int UNSET = ConstraintLayout.LayoutParams.UNSET;
    public static final int MATCH_CONSTRAINT = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
    public static final int WRAP_CONTENT = ConstraintLayout.LayoutParams.WRAP_CONTENT;
    public static final int MATCH_CONSTRAINT_WRAP = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_WRAP;
    public static final int MATCH_CONSTRAINT_SPREAD = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD;
    public static final int PARENT_ID = ConstraintLayout.LayoutParams.PARENT_ID;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int VISIBLE = View.VISIBLE;
    public static final int INVISIBLE = View.INVISIBLE;
    public static final int GONE = View.GONE;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int BASELINE = 5;
    public static final int START = 6;
    public static final int END = 7;

    private static final class Constraint {
        final ConstraintLayout.LayoutParams params;
        int visibility = View.VISIBLE;
        boolean visibilitySet;

        Constraint(ConstraintLayout.LayoutParams params) {
            this.params = params;
        }
    }

    private final Map<Integer, Constraint> mConstraints = new HashMap<>();

    private Constraint get(int id) {
        Constraint c = mConstraints.get(id);
        if (c == null) {
            c = new Constraint(new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
            mConstraints.put(id, c);
        }
        return c;
    }

    public void clone(ConstraintLayout constraintLayout) {
        mConstraints.clear();
        for (int i = 0; i < constraintLayout.getChildCount(); i++) {
            View view = constraintLayout.getChildAt(i);
            int id = view.getId();
            if (id == View.NO_ID) {
                throw new RuntimeException("All children of ConstraintLayout must have ids to use ConstraintSet");
            }
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            Constraint c = new Constraint(new ConstraintLayout.LayoutParams(lp));
            c.visibility = view.getVisibility();
            mConstraints.put(id, c);
        }
    }

    public void clone(ConstraintSet set) {
        mConstraints.clear();
        for (Map.Entry<Integer, Constraint> e : set.mConstraints.entrySet()) {
            Constraint c = new Constraint(new ConstraintLayout.LayoutParams(e.getValue().params));
            c.visibility = e.getValue().visibility;
            c.visibilitySet = e.getValue().visibilitySet;
            mConstraints.put(e.getKey(), c);
        }
    }

    public void applyTo(ConstraintLayout constraintLayout) {
        for (int i = 0; i < constraintLayout.getChildCount(); i++) {
            View view = constraintLayout.getChildAt(i);
            Constraint c = mConstraints.get(view.getId());
            if (c == null) {
                continue;
            }
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            ConstraintLayout.LayoutParams src = c.params;
            lp.copyFrom(src);
            lp.width = src.width;
            lp.height = src.height;
            lp.leftMargin = src.leftMargin;
            lp.rightMargin = src.rightMargin;
            lp.topMargin = src.topMargin;
            lp.bottomMargin = src.bottomMargin;
            lp.setMarginStart(src.getMarginStart());
            lp.setMarginEnd(src.getMarginEnd());
            view.setLayoutParams(lp);
            // Visibility copied by clone() is written back only once setVisibility has been called
            // for that id, unlike the library, whose applyTo also restores the cloned visibility
            // in its normal visibility mode.
            if (c.visibilitySet) {
                view.setVisibility(c.visibility);
            }
        }
        constraintLayout.requestLayout();
    }

    public void connect(int startID, int startSide, int endID, int endSide) {
        connect(startID, startSide, endID, endSide, -1);
    }

    public void connect(int startID, int startSide, int endID, int endSide, int margin) {
        ConstraintLayout.LayoutParams p = get(startID).params;
        // An endSide that does not pair with startSide (say TOP for a LEFT start) just unsets both
        // targets of that side in this stub, while the library's connect throws
        // IllegalArgumentException for such a pair.
        switch (startSide) {
            case LEFT:
                p.leftToLeft = endSide == LEFT ? endID : UNSET;
                p.leftToRight = endSide == RIGHT ? endID : UNSET;
                if (margin >= 0) {
                    p.leftMargin = margin;
                }
                break;
            case RIGHT:
                p.rightToLeft = endSide == LEFT ? endID : UNSET;
                p.rightToRight = endSide == RIGHT ? endID : UNSET;
                if (margin >= 0) {
                    p.rightMargin = margin;
                }
                break;
            case TOP:
                p.topToTop = endSide == TOP ? endID : UNSET;
                p.topToBottom = endSide == BOTTOM ? endID : UNSET;
                p.baselineToBaseline = UNSET;
                if (margin >= 0) {
                    p.topMargin = margin;
                }
                break;
            case BOTTOM:
                p.bottomToTop = endSide == TOP ? endID : UNSET;
                p.bottomToBottom = endSide == BOTTOM ? endID : UNSET;
                p.baselineToBaseline = UNSET;
                if (margin >= 0) {
                    p.bottomMargin = margin;
                }
                break;
            case BASELINE:
                // endSide is ignored here, so any value links the baselines; the library checks
                // endSide for BASELINE and throws for sides it does not accept.
                p.baselineToBaseline = endID;
                p.topToTop = p.topToBottom = p.bottomToTop = p.bottomToBottom = UNSET;
                break;
            case START:
                p.startToStart = endSide == START ? endID : UNSET;
                p.startToEnd = endSide == END ? endID : UNSET;
                if (margin >= 0) {
                    p.leftMargin = margin;
                    p.setMarginStart(margin);
                }
                break;
            case END:
                p.endToEnd = endSide == END ? endID : UNSET;
                p.endToStart = endSide == START ? endID : UNSET;
                if (margin >= 0) {
                    p.rightMargin = margin;
                    p.setMarginEnd(margin);
                }
                break;
            default:
                throw new IllegalArgumentException("side " + startSide + " unknown");
        }
    }

    public void constrainWidth(int viewId, int width) {
        get(viewId).params.width = width;
    }

    public void constrainHeight(int viewId, int height) {
        get(viewId).params.height = height;
    }

    public void setDimensionRatio(int viewId, String ratio) {
        get(viewId).params.setRatio(ratio);
    }

    public void setHorizontalBias(int viewId, float bias) {
        get(viewId).params.horizontalBias = bias;
    }

    public void setVerticalBias(int viewId, float bias) {
        get(viewId).params.verticalBias = bias;
    }

    public void setVisibility(int viewId, int visibility) {
        Constraint c = get(viewId);
        c.visibility = visibility;
        c.visibilitySet = true;
    }

    public void setMargin(int viewId, int anchor, int value) {
        ConstraintLayout.LayoutParams p = get(viewId).params;
        switch (anchor) {
            case LEFT:
                p.leftMargin = value;
                break;
            case RIGHT:
                p.rightMargin = value;
                break;
            case TOP:
                p.topMargin = value;
                break;
            case BOTTOM:
                p.bottomMargin = value;
                break;
            case START:
                p.setMarginStart(value);
                p.leftMargin = value;
                break;
            case END:
                p.setMarginEnd(value);
                p.rightMargin = value;
                break;
            // An anchor outside the handled sides, BASELINE included, is silently ignored in this
            // stub, whereas the library's setMargin throws IllegalArgumentException for an unknown
            // anchor.
            default:
                break;
        }
    }

    public void clear(int viewId) {
        mConstraints.remove(viewId);
    }

    public void clear(int viewId, int anchor) {
        ConstraintLayout.LayoutParams p = get(viewId).params;
        switch (anchor) {
            case LEFT:
                p.leftToLeft = p.leftToRight = UNSET;
                p.leftMargin = 0;
                break;
            case RIGHT:
                p.rightToLeft = p.rightToRight = UNSET;
                p.rightMargin = 0;
                break;
            case TOP:
                p.topToTop = p.topToBottom = UNSET;
                p.topMargin = 0;
                break;
            case BOTTOM:
                p.bottomToTop = p.bottomToBottom = UNSET;
                p.bottomMargin = 0;
                break;
            case BASELINE:
                p.baselineToBaseline = UNSET;
                break;
            case START:
                p.startToStart = p.startToEnd = UNSET;
                p.setMarginStart(0);
                break;
            case END:
                p.endToEnd = p.endToStart = UNSET;
                p.setMarginEnd(0);
                break;
            default:
                throw new IllegalArgumentException("unknown constraint");
        }
    }
}
