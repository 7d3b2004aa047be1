/*
 * Draws one cell of the day strip: a week label above a date label, inside a content view that
 * gets a rounded background when selected. bindData splits the item's display string on a newline
 * into the two labels, styles the cell from the item's selected and has-data flags, and attaches
 * the click listener only to days that have data. The bound item is kept so onThemeChanged can
 * restyle the cell with the new skin colors.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.calendar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.CalendarPerDayData;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.rlog.RLog;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.theme.extra.widget.ThemeFrameLayout;

/**
 * 日历卡片日期项
 */
public class HeaderCalendar109ListItemView extends ThemeFrameLayout {
    private static transient IpChange $ipChange;
    /**
     * Last item passed to bindData; it stays null until then, which onThemeChanged checks.
     */
    private CalendarPerDayData boundData;
    /**
     * Carries the selection background; both labels are looked up inside it.
     */
    private View contentView;
    private TextView dateView;
    private TextView weekView;

    /**
     * Adds a left padding of 4 dp between cells. Inflating into this view makes the content view
     * and both labels children before they are looked up.
     */
    public HeaderCalendar109ListItemView(Context context) {
        super(context);
        setPadding(getLetPadding(), 0, 0, 0);
        FrameLayout.inflate(context, R.layout.card_header_calendar_109_item_layout, this);
        this.contentView = findViewById(R.id.item_content);
        this.weekView = (TextView) this.contentView.findViewById(R.id.week_tv);
        this.weekView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.dateView = (TextView) this.contentView.findViewById(R.id.date_tv);
        this.dateView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    /**
     * 4 dp converted to whole pixels, for example 12 px at a density of 3.
     */
    public static int getLetPadding() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "83203") ? ((Integer) ipChange.ipc$dispatch("83203", new Object[0])).intValue() : ResHelper.dpToPxI(4.0f);
    }

    /**
     * Needs exactly two parts: "A\nB" puts A in the week label and B in the date label. An empty
     * or null string, a single line, or "A\n" (whose trailing empty part split drops) fails an
     * assertion, is logged and leaves both labels blank.
     */
    private void setText(String text) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83205")) {
            ipChange.ipc$dispatch("83205", new Object[]{this, text});
            return;
        }
        // Expected format: week line and date line separated by a newline
        String[] textArray = StringUtil.isEmpty(text) ? null : text.split("\n");
        if (textArray == null || textArray.length != 2) {
            AssertUtil.fail("HeaderCalendar109ListItemView setText illegal " + text);
            RLog.e("Feed", "HeaderCalendar109ListItemView", "setText illegal " + text);
            this.weekView.setText("");
            this.dateView.setText("");
            return;
        }
        this.weekView.setText(textArray[0]);
        this.dateView.setText(textArray[1]);
    }

    /**
     * Applies one color to both labels so the week and date always match.
     */
    private void setTextColor(@ColorInt int color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83206")) {
            ipChange.ipc$dispatch("83206", new Object[]{this, Integer.valueOf(color)});
            return;
        }
        this.weekView.setTextColor(color);
        this.dateView.setTextColor(color);
    }

    /**
     * Days without data get a null listener. This replaces any listener left from an earlier
     * binding of this recycled cell, so the cell no longer calls it.
     */
    public void bindData(CalendarPerDayData data, View.OnClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83202")) {
            ipChange.ipc$dispatch("83202", new Object[]{this, data, listener});
            return;
        }
        this.boundData = data;
        setText(data.showDateStr);
        updateSelectState(data);
        if (!data.hasData) {
            listener = null;
        }
        setOnClickListener(listener);
    }

    /**
     * Restyles only when the cell is attached and has bound data, because the selection colors are
     * read from the skin at the moment updateSelectState runs.
     */
    @Override
    public void onThemeChanged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83204")) {
            ipChange.ipc$dispatch("83204", new Object[]{this});
            return;
        }
        super.onThemeChanged();
        if (isAttachedToWindow() && this.boundData != null) {
            updateSelectState(this.boundData);
        }
    }

    /**
     * Selected: a skin-colored background with 3 dp corners, a bold week label and the skin's
     * selected text color. Not selected: no background and a normal week label, with gray text for
     * days with data and the same gray at alpha_50 for days without. Only the week label's
     * typeface changes; the date label keeps the one set in the constructor.
     */
    public void updateSelectState(CalendarPerDayData data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83207")) {
            ipChange.ipc$dispatch("83207", new Object[]{this, data});
            return;
        }
        this.contentView.setBackground(data.isSelected ? DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3.0f), SkinColorUtils.getColor(getContext(), R.color.skin_calendar_day_selected_bg_color)) : null);
        this.weekView.setTypeface(TypeFaceUtil.getSysTypeface(data.isSelected ? "DEFAULT_BOLD" : "DEFAULT"));
        if (data.isSelected) {
            setTextColor(SkinColorUtils.getColor(getContext(), R.color.skin_calendar_day_selected_text_color));
        } else if (data.hasData) {
            setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        } else {
            setTextColor(ResHelper.getColor(R.integer.alpha_50, R.color.common_default_gray75_color));
        }
    }
}
