/*
 * Stand-in for androidx.constraintlayout.widget.Barrier (AndroidX ConstraintLayout, not served here).
 * A line at the outermost edge (left, right, top, bottom, start or end) of the views it refers to;
 * ConstraintLayout resolves it after them, so other views can be constrained to it.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

public class Barrier extends ConstraintHelper {
    public static final int LEFT = 0;
    public static final int TOP = 2;
    public static final int RIGHT = 1;
    public static final int BOTTOM = 3;
    public static final int START = 5;
    public static final int END = 6;

    private int mType = LEFT;
    private boolean mAllowsGoneWidgets = true;
    private int mMargin;

    public Barrier(Context context) {
        this(context, null);
    }

    public Barrier(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Barrier(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setVisibility(INVISIBLE);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("barrierDirection".equals(name)) {
                    mType = attrs.getAttributeIntValue(i, LEFT);
                } else if ("barrierAllowsGoneWidgets".equals(name)) {
                    mAllowsGoneWidgets = attrs.getAttributeBooleanValue(i, true);
                } else if ("barrierMargin".equals(name)) {
                    String v = attrs.getAttributeValue(i);
                    String number = v == null ? "" : v.replaceAll("[^0-9.\\-]", "");
                    if (!number.isEmpty()) {
                        // This stub takes the number as dp whatever the unit, so "8px" gives 8dp,
                        // while the library converts by the unit given.
                        mMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(number),
                                context.getResources().getDisplayMetrics());
                    }
                }
            }
        }
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
        requestLayout();
    }

    public boolean getAllowsGoneWidgets() {
        return mAllowsGoneWidgets;
    }

    public void setAllowsGoneWidgets(boolean supportGone) {
        mAllowsGoneWidgets = supportGone;
    }

    public int getMargin() {
        return mMargin;
    }

    public void setMargin(int margin) {
        mMargin = margin;
    }
}
