/*
 * Lets the user pick a start and an end date for a filter group, using one embedded wheel picker
 * shared by two date labels. bindData stores the group's times twice: in defaultTimes as the
 * allowed range and the reset origin, and in currentTimes as the values being edited. It then
 * builds the picker inside this view. Wheel changes go to the label whose id is in selectedDateId.
 * applyDateInRange clamps them to the default range, then setDateText writes the text and
 * currentTimes together. confirm copies currentTimes back into the RuleGroupInfo, and reset
 * restores either the defaults or those stored values; both do nothing before bindData.
 */
package com.alibaba.android.uc.business.filter.component.widget.item;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.view.picker.builder.TimePickerBuilder;
import com.alibaba.android.uc.base.view.picker.view.TimePickerView;
import com.alibaba.android.uc.base.view.wheelview.view.WheelView;
import com.alibaba.android.uc.business.comment.util.TimeUtil;
import com.alibaba.android.uc.business.filter.component.widget.IFilterItemBinder;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.RuleGroupInfo;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FilterDatePickerItemView extends FrameLayout implements IFilterItemBinder {
    /**
     * Keyed by the label ids filter_date_start and filter_date_end; holds the times currently
     * shown in those labels.
     */
    private final SparseArray<Long> currentTimes = new SparseArray<>();
    /**
     * Same keys; holds the times from the last bindData, used as clamp limits and by reset(true).
     */
    private final SparseArray<Long> defaultTimes = new SparseArray<>();
    private RuleGroupInfo ruleGroupInfo;
    /**
     * Id of the label the wheel currently edits; it is 0 until a label is bound as selected or
     * clicked.
     */
    @IdRes
    private int selectedDateId;
    private int confirmedDateId;
    private TimePickerView timePicker;
    /**
     * While true, wheel changes are ignored.
     */
    private boolean hidden;

    public FilterDatePickerItemView(@NonNull Context context) {
        super(context);
    }

    private static void onTimeSelected(Date date, View v) {
    }

    private void bindDateItem(View dateItemView, @IdRes int viewId, @IdRes int subViewId,
                              Date date, boolean select) {
        final TextView tvTitle = dateItemView.findViewById(viewId);
        final TextView subTvTitle = dateItemView.findViewById(subViewId);
        tvTitle.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        subTvTitle.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        // Only the selected item marks itself and moves the picker. syncPickerDate does nothing
        // until timePicker has been assigned.
        if (select) {
            tvTitle.setSelected(true);
            selectedDateId = viewId;
            syncPickerDate(viewId);
        }
        tvTitle.setText(getDateFormat().format(date));

        // Tapping a label makes it the active one; the other label is passed along so its
        // selection can be cleared.
        tvTitle.setOnClickListener(v -> onDateItemClick(tvTitle, subTvTitle, v));
    }

    @NonNull
    private static Calendar createCalendar(long time, int month, int date) {
        // Keeps the year and time of day of time but forces the month and day. With JANUARY and 1,
        // any time gives January 1 of its year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, date);
        return calendar;
    }

    /**
     * 将日期设置到合理区间内
     *
     * @param dateItemView root
     * @param time         当前时间
     */
    private void applyDateInRange(View dateItemView, long time) {
        // Requires bindData to have filled defaultTimes. A pick before the default start is pulled
        // back to the start, and a pick after the default end to the end; the wheel is then
        // re-synced to show the clamped value. In-range picks are only written, since the wheel
        // already shows them.
        if (time < defaultTimes.get(R.id.filter_date_start)) {
            long startTime = defaultTimes.get(R.id.filter_date_start);

            if (selectedDateId == R.id.filter_date_end) {
                // When the end label is being edited, the clamped start time is passed through
                // TimeUtil.getLastTime; the start label gets the plain start value.
                startTime = TimeUtil.getLastTime(startTime);
            }

            setDateText(dateItemView, selectedDateId, startTime);
            syncPickerDate(selectedDateId);
        } else if (time > defaultTimes.get(R.id.filter_date_end)) {
            long endTime = defaultTimes.get(R.id.filter_date_end);
            // Mirror case: when the start label is clamped to the end time, that time goes through
            // TimeUtil.getEarliestTime.
            if (selectedDateId == R.id.filter_date_start) {
                endTime = TimeUtil.getEarliestTime(endTime);
            }
            setDateText(dateItemView, selectedDateId, endTime);
            syncPickerDate(selectedDateId);
        } else {
            setDateText(dateItemView, selectedDateId, time);
        }
    }

    @NonNull
    private static SimpleDateFormat getDateFormat() {
        // A new formatter is built on each call; its pattern has the year and an unpadded month
        // and day, under Locale.CHINA.
        return new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5", Locale.CHINA);
    }

    /**
     * 点击 开始或结束日期item
     *
     * @param tvTitle    开始日期
     * @param subTvTitle 结束日期
     * @param v          view
     */
    private void onDateItemClick(TextView tvTitle, TextView subTvTitle, View v) {
        tvTitle.setSelected(true);
        subTvTitle.setSelected(false);
        selectedDateId = v.getId();
        syncPickerDate(v.getId());
    }

    /**
     * 设置picker的布局 R.layout.feed_filter_date_picker_view
     *
     * @param calendar0 开始时间
     * @param calendar1 结束时间
     * @param v         root
     */
    private void setupPickerLayout(Calendar calendar, Calendar calendar1, View v) {
        // The start label is bound as selected and the end label is not, so editing begins on the
        // start date. Each call passes the other label's id so that a click can deselect it.
        bindDateItem(v, R.id.filter_date_start, R.id.filter_date_end, calendar.getTime(), true);
        bindDateItem(v, R.id.filter_date_end, R.id.filter_date_start, calendar1.getTime(), false);
    }

    private void onPickerDateChanged(ViewGroup variableParent, Date date) {
        if (hidden) {
            return;
        }
        // Changes that arrive while hidden are dropped, so they cannot overwrite the stored times.
        applyDateInRange(variableParent, date.getTime());
    }

    /**
     * 在父布局中显示日期选择器，并恢复已选的起止日期
     */
    private void showDatePicker(@NonNull ViewGroup variableParent, long startTime, long endTime) {
        // The wheel spans whole years, from January 1 of the start time's year to December 31 of
        // the end time's year. That range is wider than defaultTimes, so applyDateInRange narrows
        // picks back to the defaults.
        Calendar minCalendar = createCalendar(startTime, Calendar.JANUARY, 1);
        Calendar maxCalendar = createCalendar(endTime, Calendar.DECEMBER, 31);

        // Only the first three of the six column flags are on; the first column is not cyclic and
        // the next two are. The picker is placed in variableParent rather than shown as a dialog,
        // and it cannot be cancelled.
        timePicker = new TimePickerBuilder(variableParent.getContext(), (date, v) -> onTimeSelected(date, v))
                .setLayoutRes(R.layout.feed_filter_date_picker_view,
                        v -> setupPickerLayout(minCalendar, maxCalendar, v))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setContentTextSize(18)
                .setCyclic(false, true, true)
                .setNumberAlign(false)
                .isDialog(false)
                .setDecorView(variableParent)
                .setCancelable(false)
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .setCanceledOnTouchOutside(false)
                .setTextXOffset(0, 0, 0, 0, 0, 0)
                .setDividerType(WheelView.DividerType.RECT)
                .setDividerColor(ResHelper.getColor(R.color.common_default_gray10_color))
                .setTimeSelectChangeListener(date -> onPickerDateChanged(variableParent, date))
                .setRangDate(minCalendar, maxCalendar)
                .build();
        timePicker.show(variableParent, false);

        // After the picker is shown, both labels are rewritten from ruleGroupInfo. The picker is
        // synced to the end date first and then the start date, so it ends on the start date,
        // matching the label selected in setupPickerLayout.
        setDateText(this, R.id.filter_date_start, ruleGroupInfo.selectorStartTime);
        setDateText(this, R.id.filter_date_end, ruleGroupInfo.selectorEndTime);

        syncPickerDate(R.id.filter_date_end);
        syncPickerDate(R.id.filter_date_start);
    }

    private void setDateText(View dateItemView, @IdRes int viewId, long time) {
        if (currentTimes == null) {
            return;
        }
        final TextView tvTitle = dateItemView.findViewById(viewId);
        tvTitle.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        tvTitle.setText(getDateFormat().format(time));
        // The text and currentTimes change together, so confirm and syncPickerDate see what the
        // label shows.
        currentTimes.put(viewId, time);
    }

    /**
     * 同步picker日期，保证UI一致性
     *
     * @param viewId 被选中的按钮id
     */
    private void syncPickerDate(@IdRes int viewId) {
        if (timePicker == null || currentTimes == null) {
            return;
        }
        final Calendar calendar = Calendar.getInstance();
        // The id must already have a time in currentTimes, because the stored Long is unboxed
        // here.
        calendar.setTimeInMillis(currentTimes.get(viewId));
        timePicker.setDate(calendar);
    }

    /**
     * 设置标题
     *
     * @param ruleGroupInfo bindData时候的数据
     */
    private void bindTitle(RuleGroupInfo ruleGroupInfo) {
        final TextView tvTitle = findViewById(R.id.filter_date_group_title);
        tvTitle.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        // A missing group or an empty group name falls back to the publish-time string resource.
        if (ruleGroupInfo == null || StringUtil.isEmptyWithNull(ruleGroupInfo.groupName)) {
            tvTitle.setText(ResHelper.getString(R.string.feed_filter_panel_publish_time));
        } else {
            tvTitle.setText(ruleGroupInfo.groupName);
        }
    }

    @Override
    public void bindData(RuleGroupInfo ruleGroupInfo) {
        // A null group hides the item and leaves the earlier state untouched.
        if (ruleGroupInfo == null) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        this.ruleGroupInfo = ruleGroupInfo;
        // Both maps start from the same times. currentTimes then changes as the user edits, while
        // defaultTimes stays fixed until the next bind.
        defaultTimes.put(R.id.filter_date_start, ruleGroupInfo.selectorStartTime);
        defaultTimes.put(R.id.filter_date_end, ruleGroupInfo.selectorEndTime);

        currentTimes.put(R.id.filter_date_start, ruleGroupInfo.selectorStartTime);
        currentTimes.put(R.id.filter_date_end, ruleGroupInfo.selectorEndTime);

        // Each bind builds a new TimePickerView and replaces timePicker.
        showDatePicker(this, currentTimes.get(R.id.filter_date_start), currentTimes.get(R.id.filter_date_end));
        bindTitle(ruleGroupInfo);
    }

    @Override
    public void confirm() {
        if (ruleGroupInfo == null) {
            return;
        }

        // Writing currentTimes into ruleGroupInfo makes them the values that reset(false) returns
        // to.
        confirmedDateId = selectedDateId;
        ruleGroupInfo.selectorStartTime = currentTimes.get(R.id.filter_date_start);
        ruleGroupInfo.selectorEndTime = currentTimes.get(R.id.filter_date_end);
    }

    @Override
    public void hide(boolean hidden) {
        this.hidden = hidden;

        if (hidden) {
            return;
        }

        // When the item is shown again, the wheel moves back to the active label's time. When no
        // label has been selected yet (id 0), nothing is synced.
        if (selectedDateId == R.id.filter_date_start) {
            syncPickerDate(selectedDateId);
        } else if (selectedDateId == R.id.filter_date_end) {
            syncPickerDate(selectedDateId);
        }
    }

    @Override
    public void reset(boolean isOrigin) {
        if (ruleGroupInfo == null) {
            return;
        }
        // true restores the bound defaults, reselects the start label and also writes the defaults
        // into ruleGroupInfo, so a later reset(false) gives them as well. false restores the
        // values last confirmed or bound and keeps the current selection.
        if (isOrigin) {
            if (defaultTimes == null) {
                return;
            }

            setDateText(this, R.id.filter_date_start, defaultTimes.get(R.id.filter_date_start));
            setDateText(this, R.id.filter_date_end, defaultTimes.get(R.id.filter_date_end));

            selectedDateId = R.id.filter_date_start;
            findViewById(R.id.filter_date_start).setSelected(true);
            findViewById(R.id.filter_date_end).setSelected(false);
            ruleGroupInfo.selectorStartTime = defaultTimes.get(R.id.filter_date_start);
            ruleGroupInfo.selectorEndTime = defaultTimes.get(R.id.filter_date_end);
        } else {
            setDateText(this, R.id.filter_date_start, ruleGroupInfo.selectorStartTime);
            setDateText(this, R.id.filter_date_end, ruleGroupInfo.selectorEndTime);
        }
        // The selected label is synced last, so the picker ends on its date.
        syncPickerDate(R.id.filter_date_end);
        syncPickerDate(R.id.filter_date_start);
        syncPickerDate(selectedDateId);
    }
}
