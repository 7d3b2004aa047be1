/*
 * Builds a channel tile for the edit grid: a FrameLayout with a rounded gray background and a
 * centered, single-line, end-ellipsized name label. initData stores the ChannelItem and shows its
 * name. resetChannelNameBgColor colors the text from that stored item, so initData must run before
 * it. setAddState shows or removes a small add icon to the left of the name; the constructor
 * starts every tile with the icon shown.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channeledit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 频道编辑中的频道条目
 */
public class EditItemTextView extends FrameLayout {
    private static transient IpChange $ipChange;
    private ChannelItem channelItem;
    private AutoSizeTextView nameView;

    public EditItemTextView(Context context) {
        super(context);
        this.nameView = new AutoSizeTextView(context);
        this.nameView.setEnableChangeFontSize(false);
        this.nameView.setSingleLine();
        this.nameView.setEllipsize(TextUtils.TruncateAt.END);
        this.nameView.setGravity(Gravity.CENTER);
        // Drawing cache is off for the label here, and dispatchDraw also turns it off for all
        // children on every draw.
        this.nameView.setDrawingCacheEnabled(false);
        int padding = ResHelper.dpToPxI(8);
        this.nameView.setPadding(padding, 0, padding, 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(this.nameView, layoutParams);
        setAddState(true);

        // mutate() gives this tile its own drawable state, so later changes to this background do
        // not reach other drawables that share that state.
        GradientDrawable mGradientDrawable = (GradientDrawable) DrawableUtils.getCornerDrawable(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4), ResHelper.getColor(R.color.common_default_gray03_color)).mutate();

        setBackground(mGradientDrawable);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84247")) {
            ipChange.ipc$dispatch("84247", new Object[]{this, canvas});
            return;
        }
        this.setChildrenDrawingCacheEnabled(false);
        super.dispatchDraw(canvas);
    }

    public void initData(ChannelItem item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84248")) {
            ipChange.ipc$dispatch("84248", new Object[]{this, item});
            return;
        }
        this.channelItem = item;
        // The item is stored even when null; a null item or an empty name keeps the label's
        // earlier text and drawable padding.
        if (item != null && !StringUtil.isEmpty(item.getName())) {
            this.nameView.setCompoundDrawablePadding(ResHelper.dpToPxI(4));
            this.nameView.setText(item.getName());
        }
    }

    public void resetChannelNameBgColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84249")) {
            ipChange.ipc$dispatch("84249", new Object[]{this});
            return;
        } else if (this.channelItem.isCurrentSelect()) {
            this.nameView.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
        } else if (this.channelItem.is_fixed) {
            this.nameView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        } else {
            this.nameView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        }
        invalidate();
    }

    public void setAddState(boolean isAddState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84250")) {
            ipChange.ipc$dispatch("84250", new Object[]{this, Boolean.valueOf(isAddState)});
        } else if (isAddState) {
            Drawable drawable = ResHelper.getDrawable(R.drawable.st_channel_edit_add_icon);
            if (drawable != null) {
                // Bounds must be set because setCompoundDrawables uses the drawable's own bounds;
                // if the resource is null, null is passed and no icon shows.
                int i = ResHelper.dpToPxI(10);
                drawable.setBounds(0, 0, i, i);
            }
            this.nameView.setCompoundDrawables(drawable, null, null, null);
        } else {
            this.nameView.setCompoundDrawables(null, null, null, null);
        }
    }
}
