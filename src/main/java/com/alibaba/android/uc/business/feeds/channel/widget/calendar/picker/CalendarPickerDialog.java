/*
 * Shows a bottom-anchored month calendar dialog where the user picks a day, then confirms, resets
 * or cancels, and reports the choice through OnDateSelectedListener. The static show methods set
 * the listeners and the start date before the dialog is shown. onCreateView then gets an
 * activity-scoped CalendarPickerModel and builds the views. Page changes and the first
 * onViewCreated request ask the model for data. Its request events redraw the month and update the
 * arrows. Only days on or before today that the model has data for can be clicked. The dialog
 * closes itself on landscape, on a change of top activity, or after any button action.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.calendar.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.calendar.CalendarTracker;
import com.alibaba.android.ucfeeds.R;
import com.calteno.mvvm.livedata.pojo.RequestEvent;
import com.calteno.mvvm.livedata.pojo.Status;
import com.calteno.open.commonui.calendar.CalendarView;
import com.calteno.open.commonui.calendar.CalendarViewAdapter;
import com.calteno.open.commonui.calendar.DateBean;
import com.calteno.open.commonui.calendar.OnPagerChangeListener;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.TopActivityChangedListener;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.inflate.IThemeObserver;

import java.util.Arrays;
import java.util.Map;

/**
 * Description: 日历选择Dialog
 */
public class CalendarPickerDialog extends DialogFragment implements IThemeObserver {
    /**
     * Receives the confirmed date or a reset; null means clicks only dismiss and send stats.
     */
    @Nullable
    private OnDateSelectedListener dateSelectedListener;
    /**
     * 是否被销毁进行监听
     */
    @Nullable
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Passed to the model in onCreateView and to every tracker call, and saved with the instance
     * state.
     */
    private long channelId;
    /**
     * 底部显示的日历布局
     */
    @NonNull
    private CalendarView calendarView;
    /**
     * 上一月箭头
     */
    @NonNull
    private IconFontTextView previousButton;
    /**
     * 下一月箭头
     */
    @NonNull
    private IconFontTextView nextButton;
    /**
     * 当前时间
     */
    @NonNull
    private TextView tvCurrentDate;
    /**
     * 日历Model
     */
    CalendarPickerModel model;
    @NonNull
    private TextView confirmView;
    @NonNull
    private TextView resetView;
    @NonNull
    private View cancelView;

    /**
     * 当前显示的月份
     */
    @NonNull
    private int[] currentDate;
    /**
     * 初始日期，和日历上选择的日期
     */
    @NonNull
    private int[] initDate;

    @Nullable
    private Map<String,String> bizArgs;

    /**
     * Activity切换后关闭Dialog
     */
    private TopActivityChangedListener topActivityListener = new TopActivityChangedListener() {
        @Override
        public void onTopActivityChanged(@Nullable Activity currentActivity, @Nullable Activity newActivity) {
            // Dismisses only while shown and only when the new top activity is not the host.
            // Returning to the same activity leaves the dialog open.
            if(isShowing() && getActivity() != newActivity){
                CalendarPickerDialog.this.dismiss();
            }
        }
    };
    /**
     * 自定义生成的Adaper
     */
    private CalendarViewAdapter calendarViewAdapter = new CalendarViewAdapter() {
        @Override
        public TextView[] convertView(View v, DateBean d) {
            // Index 0 is the solar day view and index 1 is the lunar day view. The calendar
            // applies text to them in that order.
            return new TextView[]{v.findViewById(R.id.solar_day), v.findViewById(R.id.lunar_day)};
        }

        /**
         * @param view      控件
         * @param dateValue 日期（年、月、日）
         */
        @Override
        public void setDateViewTextColor(View view, int[] dateValue) {
            TextView solarDayTextView = view.findViewById(R.id.solar_day);
            // 是否在今天之后
            if(CalendarPickerUtils.afterToday(dateValue)){
                solarDayTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray_50_color));
                solarDayTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
                view.setBackground(null);
                view.setClickable(false);
                return;
            }
            // 远程API数据是否有数据
            if(model == null || !model.hasData(dateValue)){
                solarDayTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray_50_color));
                solarDayTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
                view.setBackground(null);
                view.setClickable(false);
                return;
            }
            // 当前天是否与选择的一样
            if(initDate != null && Arrays.equals(dateValue, initDate)){
                solarDayTextView.setTextColor(SkinColorUtils.getColor(getContext(),R.color.skin_calendar_day_selected_text_color));
                solarDayTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
                //选中日期图标
                view.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3),
                                                                           SkinColorUtils.getColor(getContext(),R.color.skin_calendar_day_selected_bg_color)));
            }else {
                solarDayTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
                solarDayTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
                view.setBackground(null);
            }
            // Reached only by the two enabled branches, so every day that returns early stays
            // unclickable.
            view.setClickable(true);
        }
    };
    /**
     * 监听日历变化
     */
    private OnPagerChangeListener pagerChangeListener = new OnPagerChangeListener() {
        @Override
        public void onPagerChanged(int[] date) {
            // 日期小于1时置为1
            if (date[2] <= 0) {
                // A day of zero or less becomes 1, so {y, m, 0} becomes {y, m, 1}. This gives the
                // model and the month comparisons a valid day. The incoming array itself is
                // changed, not a copy.
                date[2] = 1;
            }
            currentDate = date;
            // 请求API
            if (model != null) {
                model.requestIfNeed(date,false);
            }
            // 更新日期
            tvCurrentDate.setText(formatTitle(date[0],date[1]));
            // 刷新切换按钮
            updatePreviousArrow(currentDate);
            // 刷新下一个按钮
            updateNextArrow(currentDate);
        }
    };

    /**
     * @return xxxx年 xx月
     */
    private String formatTitle(int year,int month) {
        // The format resource takes year then month as two integers. It is used for the header
        // both on page changes and on day taps.
        return String.format(ResHelper.getString(R.string.calendar_picker_date_format_content), year, month);
    }

    private void initViews(@NonNull View view) {
        // initDate must already be set through setInitDate, or restored from saved state. The static
        // show methods call setInitDate before the view is created.
        AssertUtil.mustNotNull(initDate);

        // 日历布局
        calendarView = view.findViewById(R.id.calendar_view);
        // 禁止滑动
        calendarView.setSlidingEnable(false);
        // The adapter must be set before init(), because init builds the month pages that call
        // convertView and setDateViewTextColor.
        calendarView.setOnCalendarViewAdapter(R.layout.item_month_layout, calendarViewAdapter);
        int[] startTime = model.getStartTime();
        int[] endTime = model.getEndTime();
        // Range and start page are passed as "year.month" strings, so the day of initDate only
        // matters for highlighting. This reads model, so onCreateView must assign model before
        // calling initViews.
        calendarView.setStartEndDate(startTime[0] + "." + startTime[1], endTime[0] + "." + endTime[1])
                .setInitDate(initDate[0] + "." + initDate[1]).init();
        // 日历切换监听
        calendarView.setOnPagerChangeListener(pagerChangeListener);
        // 天选中监听
        calendarView.setOnSingleChooseListener(this::onDaySelected);
        // 上一月按钮
        previousButton = view.findViewById(R.id.iv_previous);
        previousButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // With sliding disabled, these arrow clicks are the only way to change month. The
                // pager listener then refreshes the title, arrows and data.
                calendarView.lastMonth();
            }
        });
        // 刷新切换按钮
        updatePreviousArrow(currentDate);

        // 下一个按钮
        nextButton = view.findViewById(R.id.iv_next);
        nextButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                calendarView.nextMonth();
            }
        });
        // 刷新下一个按钮
        updateNextArrow(currentDate);

        // 日历标题
        tvCurrentDate = view.findViewById(R.id.tv_current_date);
        tvCurrentDate.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The header starts from initDate, not currentDate. These differ after a restore from
        // saved state where the user had paged away.
        tvCurrentDate.setText(formatTitle(initDate[0], initDate[1]));

        // 确定按钮
        confirmView = view.findViewById(R.id.tv_confirm);
        confirmView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        confirmView.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3),
                                    SkinColorUtils.getColor(getContext(),R.color.skin_calendar_day_sure_bg_color)));
        confirmView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                //数据存储在initDate
                if (initDate != null && dateSelectedListener != null) {
                    // Reports whatever day was tapped last, or the opening date if no day was
                    // tapped.
                    dateSelectedListener.onSelected(initDate[0], initDate[1], initDate[2]);
                }
                dismiss();
                // Sends the date formatted as yyyyMMdd, or an empty string when initDate is null.
                // The same rule is used for the cancel stat.
                CalendarTracker.statConfirmSelectDate(channelId,initDate == null ? "" : CalendarPickerUtils.format(initDate[0],initDate[1],initDate[2],"yyyyMMdd"));
            }
        });
        // 取消按钮
        cancelView = view.findViewById(R.id.icon_cancel);
        cancelView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Cancel calls neither listener method. Only the dismiss listener, through
                // onDismiss, learns the dialog closed.
                dismiss();
                CalendarTracker.statCancelSelectDate(channelId,initDate == null ? "" : CalendarPickerUtils.format(initDate[0],initDate[1],initDate[2],"yyyyMMdd"));
            }
        });
        // 重制按钮
        resetView = view.findViewById(R.id.tv_reset);
        resetView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        resetView.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3),
                                            ResHelper.getColor(R.color.common_default_gray10_color)));

        resetView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (dateSelectedListener != null) {
                    // The listener is told to reset before the dialog closes and before the reset
                    // stat is sent.
                    dateSelectedListener.onReset();
                }
                dismiss();
                CalendarTracker.statResetDate(channelId);
            }
        });
    }

    /**
     * 天被选中
     */
    private void onDaySelected( View v, DateBean dateBean) {
        //更新选中的日期
        initDate = dateBean.getSolar();
         //更新选中日期显示
        tvCurrentDate.setText(formatTitle(dateBean.getSolar()[0], dateBean.getSolar()[1]));
    }

    /**
     * 更新Dialog全屏,DialogFragment默认不是全屏
     */
    private void updateWindowLayout() {
        // Skipped before the Dialog exists or is shown. This is why onStart and
        // onConfigurationChanged both call it.
        if (isShowing() && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                              WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 下一个箭头
     */
    private void updateNextArrow(int[] date) {
        // 比较当前的日期,内容
        int compareValue = CalendarPickerUtils.compareMonth(date, model.getEndTime());
        // >= 才不显示
        if (compareValue >= 0) {
            Logger.d("CalendarPickerDialog","达到结束时间，不展示>箭头");
            nextButton.setVisibility(View.INVISIBLE);
            nextButton.setClickable(false);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setClickable(true);
        }
    }

    /**
     * 上一个箭头
     */
    private void updatePreviousArrow(int[] parameter) {
        //比较当前的日期内容
        int compareValue = CalendarPickerUtils.compareMonth(parameter, model.getStartTime());
        // 必须大于
        if (compareValue <= 0) {
            Logger.d("CalendarPickerDialog","达到开始时间，不展示<箭头");
            previousButton.setVisibility(View.INVISIBLE);
            previousButton.setClickable(false);
        } else {
            previousButton.setVisibility(View.VISIBLE);
            previousButton.setClickable(true);
        }
    }

    /**
     * 静态显示,如果重现显示需要先调用Dismiss后即可
     *
     * @param channelId    频道ID
     * @param year         当前选择的时间
     * @param month        月
     * @param day          日
     * @param bizArgs 扩展参数
     */
    @NonNull
    public static CalendarPickerDialog show(@NonNull FragmentActivity activity, long channelId,
                                            int year, int month, int day, @Nullable Map<String, String> bizArgs,
                                            @Nullable OnDateSelectedListener dateSelectListener) {
        // Delegates with no dismiss listener.
        return show(activity,channelId,year,month,day,bizArgs,dateSelectListener,null);
    }

    /**
     * 静态显示,如果重现显示需要先调用Dismiss后即可
     *
     * @param channelId    频道ID
     * @param year         当前选择的时间
     * @param month        月
     * @param day          日
     * @param bizArgs 扩展参数
     */
    @NonNull
    public static CalendarPickerDialog show(@NonNull FragmentActivity activity, long channelId,
                                            int year, int month, int day, @Nullable Map<String, String> bizArgs,
                                            @Nullable OnDateSelectedListener dateSelectListener,
                                            @Nullable DialogInterface.OnDismissListener dismissListener) {
        CalendarPickerDialog dialog = new CalendarPickerDialog();
        dialog.setOnDateSelectedListener(dateSelectListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.setInitDate(year, month, day);
        // Channel id and bizArgs are set after show. This works because show commits a transaction
        // that runs after this method returns, before onCreateView reads channelId. If the manager
        // is destroyed or has saved state, show returns early and the unattached dialog is still
        // returned.
        dialog.show(activity.getSupportFragmentManager(), "CalendarPickerDialog");
        dialog.setChannelId(channelId);
        dialog.setBizArgs(bizArgs);
        return dialog;
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through the state-loss variant, so closing after the host saved its
        // state does not need a separate path.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // 捕获父类关闭时可能抛出的异常
        try {
            // Any error from the framework dismiss is passed to AssertUtil.fail instead of being
            // thrown to the click or lifecycle caller.
            super.dismissAllowingStateLoss();
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public int getTheme() {
        return R.style.calendar_picker_dialog_theme;
    }

    public boolean isShowing(){
        if(getDialog() != null){
            // False before onCreateDialog and whenever the Dialog is gone. Theme, top-activity and
            // layout updates use this to skip work.
            return getDialog().isShowing();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape is not supported, so turning to it closes the dialog. Other orientations
        // re-apply the full-width layout.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            dismiss();
        }else {
            updateWindowLayout();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            if (wlp != null) {
                // Bottom gravity with dim-behind makes the panel slide up from the screen bottom
                // over a dimmed activity.
                wlp.gravity = Gravity.BOTTOM;
                wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
            }
        }
        dialog.setCanceledOnTouchOutside(true);
        // The framework replaces this listener after onCreateDialog returns, so onDismiss also
        // forwards to the stored listener.
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both registrations are undone in onDismiss, so each view creation must be matched by a
        // dismiss.
        ThemeManager.INSTANCE.addThemeObserver(this);
        AppLifeCycleMonitor.registerTopActivityChangedListener(topActivityListener);
        View view = inflater.inflate(R.layout.layout_calendar_picker_dialog, container, false);
        int roundSize = ResHelper.dpToPxI(6);
        // Only the top two corners are rounded, because the panel sits flush with the bottom edge.
        view.setBackground(DrawableUtils.getRoundRectShapeDrawable(roundSize, roundSize, 0, 0, Color.WHITE));
        // Restores only when initDate is still null, which is a system re-creation that skipped
        // setInitDate. The keys match onSaveInstanceState.
        if (savedInstanceState != null && initDate == null) {
            initDate = savedInstanceState.getIntArray("calendar_init_date");
            currentDate = savedInstanceState.getIntArray("calendar_current_date");
            channelId = savedInstanceState.getLong("calendar_channel_id");
        }
        // Scoped to the activity, so the model and its cache are shared with any other dialog in
        // the same activity. That is why onDismiss clears the cache.
        model = new ViewModelProvider(requireActivity(),
                                      ViewModelProvider.AndroidViewModelFactory.getInstance(Foundation.getApplication())).get(CalendarPickerModel.class);
        model.setChannelId(channelId);
        initViews(view);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // Forwards here because the framework's own listener on the Dialog replaces the one
            // set in onCreateDialog.
            dismissListener.onDismiss(dialog);
        }
        if(model != null) {
            model.cleanCache();
        }
        ThemeManager.INSTANCE.removeThemeObserver(this);
        AppLifeCycleMonitor.unregisterTopActivityChangedListener(topActivityListener);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read back in onCreateView. Null arrays are stored as null and
        // restored as null.
        outState.putIntArray("calendar_init_date", initDate);
        outState.putIntArray("calendar_current_date", currentDate);
        outState.putLong("calendar_channel_id", channelId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // DialogFragment.onStart shows the Dialog, so isShowing is true here and the match-parent
        // width can be applied.
        updateWindowLayout();
    }

    @Override
    public void onThemeChanged() {
        if(isShowing() && calendarView != null){
            calendarView.refreshCurMonthView();
            //更改确定按钮选中效果
            confirmView.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3),
                    SkinColorUtils.getColor(getContext(),R.color.skin_calendar_day_sure_bg_color)));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returns before observing or requesting, so a dialog created in landscape closes without
        // loading data.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            dismiss();
            return;
        }
        // 注册回调
        model.getRequestLiveEvent().observe(this, new Observer<RequestEvent<int[]>>() {
            @Override
            public void onChanged(RequestEvent<int[]> event) {
                if (event != null) {
                    if (event.status == Status.FAILURE) {
                        // 弹出Toast
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_common_network_not_connect), Toast.LENGTH_SHORT);
                    } else if (event.status == Status.SUCCESS) {
                        // Success redraws the visible month so the adapter re-reads hasData. The
                        // arrows are then updated against the current month.
                        calendarView.refreshCurMonthView();
                        //根据API数据更新箭头
                        updatePreviousArrow(currentDate);
                        updateNextArrow(currentDate);
                    }
                }
            }
        });
        // The first request for the opening month, with the flag true, unlike the false used on
        // page changes.
        model.requestIfNeed(initDate, true);
    }

    public void setBizArgs(@Nullable Map<String, String> bizArgs) {
        this.bizArgs = bizArgs;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setInitDate(int year, int month, int day) {
        // Both fields point at one array, so the shown month and the selection start equal.
        currentDate = initDate = new int[]{year, month, day};
    }

    public void setOnDateSelectedListener(@Nullable OnDateSelectedListener onDateSelectedListener) {
        this.dateSelectedListener = onDateSelectedListener;
    }

    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        if(getDialog() != null){
            // Applied to a live Dialog as well, so a listener set after creation still takes
            // effect on the Dialog.
            getDialog().setOnDismissListener(dismissListener);
        }
    }

    /**
     * 当前状态后进行展示
     */
    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Showing after the manager saved state or was destroyed would throw, so the call is
            // skipped with no error reported.
            if(manager.isDestroyed() || manager.isStateSaved()){
                return;
            }
            super.showNow(manager, tag);
        }catch (Throwable e){
            AssertUtil.fail(e);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            if(manager.isDestroyed() || manager.isStateSaved()){
                return;
            }
            super.show(manager, tag);
        }catch (Throwable e){
            AssertUtil.fail(e);
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        try {
            // Returns the commit id from the framework. On an error it is reported through
            // AssertUtil.fail and -1 is returned.
            return super.show(transaction, tag);
        }catch (Throwable e){
            AssertUtil.fail(e);
        }
        return -1;
    }

    /**
     * Implemented by the caller of show. onSelected gets the confirmed date and onReset gets the
     * reset button. Neither is called on cancel.
     */
    public interface OnDateSelectedListener {
        /**
         * 选中的日期
         * @param year yyyy
         * @param month 月
         * @param day 日
         */
        void onSelected(int year, int month, int day);
        /**
         * 重置
         */
        void onReset();
    }
}
