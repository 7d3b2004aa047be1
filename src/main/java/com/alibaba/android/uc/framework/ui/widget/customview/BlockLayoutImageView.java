package com.alibaba.android.uc.framework.ui.widget.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * An ImageView whose size is fixed by its parent, so a new drawable or scale type need not lay
 * out the whole list item again.
 * <p>
 * While blocking is enabled, requestLayout is dropped and only a redraw is asked for. Subclasses
 * may also set {@link #mBlock} around a single call to drop the layouts that call would request.
 */
public class BlockLayoutImageView extends ImageView {

    /** Drops layout requests while true; subclasses set it around one call. */
    protected boolean mBlock;

    private boolean enableBlock;

    public BlockLayoutImageView(Context context) {
        super(context);
    }

    public BlockLayoutImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param enableBlock whether layout requests are dropped from the start
     */
    public BlockLayoutImageView(Context context, boolean enableBlock) {
        super(context);
        this.enableBlock = enableBlock;
    }

    public void setEnableBlock(boolean enableBlock) {
        this.enableBlock = enableBlock;
    }

    @Override
    public void requestLayout() {
        // Before the first layout the view must still be measured, so nothing is dropped then.
        if ((mBlock || enableBlock) && getWidth() > 0 && getHeight() > 0) {
            invalidate();
            return;
        }
        super.requestLayout();
    }
}
