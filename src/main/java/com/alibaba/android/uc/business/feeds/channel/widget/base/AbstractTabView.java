/*
 * Base for a channel tab that tracks its channel id and selection and leaves the visual state to
 * subclasses through setProgress. select and unSelect set the flag and drive progress to 1 or 0.
 * initial prepares a red paint plus dp-based padding and radius for subclasses to draw with.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.graphics.Paint;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;

/**
 * 频道 栏目view
 */

public abstract class AbstractTabView extends ThemeLinearLayout {

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mProgress;
    protected boolean mSelected;
    protected int mTipsPadding;
    protected int mTipsRadius;
    private long channelId;

    public AbstractTabView(Context context) {
        super(context);
        initial();
    }

    public long getChannelId() {
        return channelId;
    }

    /**
     * Runs from the constructor, so an override executes before subclass fields are initialised.
     * The 10dp and 3dp values are converted to pixels and truncated to int.
     */
    protected void initial() {
        mPaint.setColor(ResHelper.getColor(R.color.common_default_red_color));
        mTipsPadding = (int) ResHelper.dpToPxF(10);
        mTipsRadius = (int) ResHelper.dpToPxF(3);
    }

    /**
     * 是否被选中了
     *
     * @return true 表示已被选中
     */
    public boolean isSelect() {
        return mSelected;
    }

    public abstract void setProgress(float progress);

    /**
     * 设置选中
     */
    public void select() {
        // The flag is set before setProgress, so an override that reads isSelect() sees the new
        // selection.
        mSelected = true;
        setProgress(1);
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void unSelect() {
        mSelected = false;
        setProgress(0);
    }

}
