/*
 * Renders one sub-channel tab as a centred text label. Its colours, rounded background and font
 * size come from skin resources, and the colours change with its checked state. The style is
 * reapplied when setChecked flips the state, when configTabView is called, and on theme changes.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.title;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Checkable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;

public class SubTabView extends TextView implements Checkable {
    private boolean checked;

    public SubTabView(Context context) {
        super(context);
        this.setGravity(Gravity.CENTER);
        this.setPadding(ResHelper.getDimenInt(
                R.dimen.sub_channel_item_top_bottom_padding),
                ResHelper.getDimenInt(R.dimen.sub_channel_item_left_right_padding),
                ResHelper.getDimenInt(R.dimen.sub_channel_item_top_bottom_padding),
                ResHelper.getDimenInt(R.dimen.sub_channel_item_left_right_padding));
    }

    private void refreshView() {
        this.configTabView();
    }

    /**
     * Both states use the default system typeface and the same corner radius. They differ only in
     * text colour and in the colour of the rounded background.
     */
    private void applyCheckedStyle() {
        if (this.checked) {
            this.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            this.setTextColor(SkinColorUtils.getColor(this.getContext(), R.color.skin_home_subchannel_title_select));
            this.setBackgroundDrawable(DrawableUtils.getGradientDrawable(SkinColorUtils.getColor(this.getContext(),
                            R.color.skin_home_subchannel_background_select),
                    ResHelper.getDimenInt(R.dimen.sub_channel_item_radius)));
        } else {
            this.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            this.setTextColor(SkinColorUtils.getColor(this.getContext(), R.color.skin_home_subchannel_title_normal));
            this.setBackgroundDrawable(DrawableUtils.getGradientDrawable(SkinColorUtils.getColor(this.getContext(),
                            R.color.skin_home_subchannel_background_normal),
                    ResHelper.getDimenInt(R.dimen.sub_channel_item_radius)));
        }
    }

    /**
     * Enables font-size scaling on the label, sets the base text size in pixels, then applies the
     * style for the current checked state.
     */
    public void configTabView() {
        this.setEnableChangeFontSize(true);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.sub_channel_item_text_size));
        this.applyCheckedStyle();
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Colours are looked up again, so a theme switch recolours the tab without changing its
        // checked state.
        this.applyCheckedStyle();
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change triggers configTabView, so repeated calls with the same value do no
        // restyling.
        boolean changed = this.checked != checked;
        this.checked = checked;
        if (changed) {
            this.refreshView();
        }
    }

    @Override
    public void toggle() {
    }
}
