/*
 * A text view that switches its text color between two colors given at construction, according to
 * a usable flag set through setCanUse.
 */
package com.alibaba.android.uc.business.favorite.widget;

import android.content.Context;

import com.alibaba.android.uc.framework.ui.widget.TextView;

public class EnableTextView extends TextView {

    private int enableColor;
    private int disableColor;

    /**
     * Starts false, but no color is applied until setCanUse is first called.
     */
    private boolean canUse;

    public EnableTextView(Context context, int enableColor, int disableColor) {
        super(context);
        this.enableColor = enableColor;
        this.disableColor = disableColor;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
        if (canUse) {
            setTextColor(enableColor);
        } else {
            setTextColor(disableColor);
        }
    }
}
