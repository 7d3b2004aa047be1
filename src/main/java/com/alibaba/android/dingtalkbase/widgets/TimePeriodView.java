/*
 * Shows a start and an end moment, each as a date view plus a time view taken from one inflated
 * layout. The refresh methods pass a timestamp to DateUtil and always write the date view, but
 * write the time view only while showConcreteTime is true; their showWeek forms put the weekday
 * there instead of a 24-hour time. setShowConcreteTime changes that flag and hides or shows both
 * time views together. Click handling goes on the start and end areas, not on this view, so
 * callers set it through the two listener setters.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Description : 时间段 TextView，起始时间和终止时间展现时间日期，需要 setOnClickListener 自行处理监听事件
 */
public class TimePeriodView extends RelativeLayout {

    private static transient IpChange $ipChange;
    private LinearLayout startLayout;
    private LinearLayout endLayout;
    private TextView startDateView;
    private TextView startTimeView;
    private TextView endDateView;
    private TextView endTimeView;
    /**
     * Read by every refresh method; while false, the time views are GONE and left untouched, so
     * switching it back on shows whatever text they held before until the next refresh.
     */
    private boolean showConcreteTime = true;
    /** The same views and flag under the names other-version callers use. */
    public TextView startDateText, startTimeText, endDateText, endTimeText;
    public boolean showTime = true;

    public TimePeriodView(Context context) {
        super(context);
        initView();
    }

    public TimePeriodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimePeriodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "65825")) {
            $ipChange.ipc$dispatch("65825", new Object[]{this});
            return;
        }

        //加载布局
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_time_period, null);

        //起始时间区域
        startLayout = (LinearLayout) root.findViewById(R.id.ll_start);
        //起始时间
        startDateView = (TextView) root.findViewById(R.id.tv_start_date);
        startTimeView = (TextView) root.findViewById(R.id.tv_start_time);

        //终止时间区域
        endLayout = (LinearLayout) root.findViewById(R.id.ll_end);
        //终止时间
        endDateView = (TextView) root.findViewById(R.id.tv_end_date);
        endTimeView = (TextView) root.findViewById(R.id.tv_end_time);

        // The layout was inflated with no parent, so the layout params of its root are not
        // applied; addView supplies match-parent width and wrap-content height instead.
        addView(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The public fields point at the same view objects, so a change made through either name
        // affects the one view.
        startDateText = startDateView;
        startTimeText = startTimeView;
        endDateText = endDateView;
        endTimeText = endTimeView;
    }

    /**
     * timeStamp is passed unchanged to DateUtil for both views; with showConcreteTime false only
     * the date view changes.
     */
    public void refreshEndTime(long timeStamp) {
        if (AndroidInstantRuntime.support($ipChange, "65830")) {
            $ipChange.ipc$dispatch("65830", new Object[]{this, Long.valueOf(timeStamp)});
            return;
        }

        //设置终止时间日期
        endDateView.setText(DateUtil.formateDateWithYear(timeStamp));
        if (showConcreteTime) {
            //设置终止时间时间
            endTimeView.setText(DateUtil.get24HourTime(timeStamp));
        }
    }

    /**
     * With showWeek true the time slot shows DateUtil.getWeekday for the same timestamp, so date
     * and weekday describe one day.
     */
    public void refreshEndTime(long timeStamp, boolean showWeek) {
        if (AndroidInstantRuntime.support($ipChange, "65836")) {
            $ipChange.ipc$dispatch("65836", new Object[]{this, Long.valueOf(timeStamp), Boolean.valueOf(showWeek)});
            return;
        }

        //设置终止时间日期
        endDateView.setText(DateUtil.formateDateWithYear(timeStamp));
        if (showConcreteTime) {
            //设置终止时间时间
            if (showWeek) {
                endTimeView.setText(DateUtil.getWeekday(timeStamp));
            } else {
                endTimeView.setText(DateUtil.get24HourTime(timeStamp));
            }
        }
    }

    /**
     * Mirrors refreshEndTime(long) for the start views.
     */
    public void refreshStartTime(long timeStamp) {
        if (AndroidInstantRuntime.support($ipChange, "65844")) {
            $ipChange.ipc$dispatch("65844", new Object[]{this, Long.valueOf(timeStamp)});
            return;
        }

        //设置起始时间日期
        startDateView.setText(DateUtil.formateDateWithYear(timeStamp));
        if (showConcreteTime) {
            //设置起始时间时间
            startTimeView.setText(DateUtil.get24HourTime(timeStamp));
        }
    }

    /**
     * Mirrors refreshEndTime(long, boolean) for the start views; showWeek has no effect while
     * showConcreteTime is false.
     */
    public void refreshStartTime(long timeStamp, boolean showWeek) {
        if (AndroidInstantRuntime.support($ipChange, "65849")) {
            $ipChange.ipc$dispatch("65849", new Object[]{this, Long.valueOf(timeStamp), Boolean.valueOf(showWeek)});
            return;
        }

        //设置起始时间日期
        startDateView.setText(DateUtil.formateDateWithYear(timeStamp));
        if (showConcreteTime) {
            //设置起始时间时间
            if (showWeek) {
                startTimeView.setText(DateUtil.getWeekday(timeStamp));
            } else {
                startTimeView.setText(DateUtil.get24HourTime(timeStamp));
            }
        }
    }

    /**
     * Only taps inside the end area reach this listener; the start area gets its own through
     * setStartOnClickListener.
     */
    public void setEndOnClickListener(OnClickListener onclickListener) {
        if (AndroidInstantRuntime.support($ipChange, "65856")) {
            $ipChange.ipc$dispatch("65856", new Object[]{this, onclickListener});
            return;
        }

        //设置终止时间点击
        endLayout.setOnClickListener(onclickListener);
    }

    public void setShowConcreteTime(boolean showConcreteTime) {
        if (AndroidInstantRuntime.support($ipChange, "65859")) {
            $ipChange.ipc$dispatch("65859", new Object[]{this, Boolean.valueOf(showConcreteTime)});
            return;
        }

        this.showConcreteTime = showConcreteTime;
        // Keeps the public showTime in step; the refresh methods read only showConcreteTime, so
        // writing showTime directly changes nothing they do.
        this.showTime = showConcreteTime;

        //显示隐藏时间
        startTimeView.setVisibility(showConcreteTime ? VISIBLE : GONE);
        endTimeView.setVisibility(showConcreteTime ? VISIBLE : GONE);
    }

    /**
     * Counterpart of setEndOnClickListener for the start area.
     */
    public void setStartOnClickListener(OnClickListener onclickListener) {
        if (AndroidInstantRuntime.support($ipChange, "65865")) {
            $ipChange.ipc$dispatch("65865", new Object[]{this, onclickListener});
            return;
        }

        //设置起始时间点击
        startLayout.setOnClickListener(onclickListener);
    }
}
