/*
 * A checkable text tab for a filter sub channel, centred and padded from dimension resources. Its
 * typeface, text colour and rounded background follow its checked flag. setChecked restyles the
 * tab only when the flag actually changes, going through configTabView, which also sets the text
 * size. A theme change applies the style again, so the skin colours are read afresh.
 */
package com.alibaba.android.uc.business.filter.component.widget.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Checkable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;

public class FilterSubTabView extends TextView implements Checkable {
    private static transient IpChange $ipChange;
    /**
     * Starts false. Calling setChecked(false) on a new view is no change, so the unchecked style
     * is applied only when configTabView or onThemeChanged runs.
     */
    private boolean checked;

    public FilterSubTabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(ResHelper.getDimenInt(R.dimen.sub_channel_item_top_bottom_padding), ResHelper.getDimenInt(R.dimen.sub_channel_item_left_right_padding), ResHelper.getDimenInt(R.dimen.sub_channel_item_top_bottom_padding), ResHelper.getDimenInt(R.dimen.sub_channel_item_left_right_padding));
    }

    private void applyCheckedStyle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86944")) {
            change.ipc$dispatch("86944", new Object[]{this});
        } else if (this.checked) {
            // Checked look: bold system typeface, the selected title colour, and a gradient
            // drawable in the filter background colour with the item corner radius.
            setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
            setTextColor(SkinColorUtils.getColor(getContext(), R.color.skin_home_channel_title_select));
            setBackgroundDrawable(DrawableUtils.getGradientDrawable(SkinColorUtils.getColor(getContext(), R.color.skin_filter_channel_background), ResHelper.getDimenInt(R.dimen.sub_channel_item_radius)));
        } else {
            // Unchecked look: plain typeface and the normal title colour. The background is
            // removed, so no highlight remains from an earlier checked state.
            setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            setTextColor(SkinColorUtils.getColor(getContext(), R.color.skin_home_channel_title_normal));
            setBackgroundDrawable(null);
        }
    }

    private void refreshTabStyle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86940")) {
            change.ipc$dispatch("86940", new Object[]{this});
        } else {
            // Goes through configTabView rather than applyCheckedStyle alone, so the text size is
            // set again on every change of the checked flag.
            configTabView();
        }
    }

    public void configTabView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86938")) {
            change.ipc$dispatch("86938", new Object[]{this});
            return;
        }
        setEnableChangeFontSize(true);
        // The dimension value is used as raw pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.sub_channel_item_text_size));
        // Applied after the text size, so the checked style is laid over a text view that is
        // already sized.
        applyCheckedStyle();
    }

    @Override
    public boolean isChecked() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86939") ? ((Boolean) change.ipc$dispatch("86939", new Object[]{this})).booleanValue() : this.checked;
    }

    @Override
    public void onThemeChanged() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86941")) {
            change.ipc$dispatch("86941", new Object[]{this});
            return;
        }
        // The superclass handles the theme change first; the checked style is then applied with
        // colours read from the current skin.
        super.onThemeChanged();
        applyCheckedStyle();
    }

    @Override
    public void setChecked(boolean checked) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86942")) {
            change.ipc$dispatch("86942", new Object[]{this, checked});
            return;
        }
        // The old and new values are compared before the new one is stored, so a repeat call with
        // the same value causes no restyle.
        boolean checkChg = this.checked != checked;
        this.checked = checked;
        if (checkChg) {
            refreshTabStyle();
        }
    }

    @Override
    public void toggle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86943")) {
            change.ipc$dispatch("86943", new Object[]{this});
        }
    }
}
