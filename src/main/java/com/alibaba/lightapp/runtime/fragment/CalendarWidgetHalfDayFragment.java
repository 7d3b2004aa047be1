/*
 * Shows a non-cyclic wheel with two labels, morning and afternoon, and reports the chosen one to
 * the host activity as a tab title. The caller sets position and timeMillis before the view is
 * created. onCreateView picks the starting label from the hour of timeMillis, posts the wheel
 * selection and a widened touch area, and sends the first title. Wheel selections update
 * selectedPosition and send the title again, and getCurrentCalendar turns selectedPosition into
 * today at 00:00 or 12:00.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelView;
import com.alibaba.doraemon.performance.CalendarProxy;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.AppResource;
import unnamed.CalendarConstants;
import unnamed.CalendarUtils;
import unnamed.CalendarWidgetContract;
import unnamed.DisplayUtils;
import unnamed.OnWheelItemClickListener;
import unnamed.OnWheelItemSelectedListener;
import unnamed.WheelAdapter;
import unnamed.WheelStyle;

/**
 * 半天
 */
public class CalendarWidgetHalfDayFragment extends DingtalkBaseFragment implements CalendarWidgetContract.FragmentView {
    /**
     * Index 0 is morning and 1 is afternoon; selectedPosition indexes this list, and
     * getCurrentCalendar relies on that order.
     */
    final List<String> halfDayLabels = Arrays.asList(AppContextHolder.getInstance().getContext().getString(AppResource.string.and_calendar_widget_morning), AppContextHolder.getInstance().getContext().getString(AppResource.string.and_calendar_widget_afternoon));
    private final int visibleItemCount = 3;
    private final int itemTextColor = CalendarConstants.ITEM_TEXT_COLOR;
    private final int itemHeight = CalendarConstants.ITEM_HEIGHT;
    private final int selectedItemHeight = CalendarConstants.ITEM_HEIGHT;
    /**
     * Tab index passed to setTabTitle; it is not assigned in this class and defaults to 0.
     */
    public int position;
    /**
     * Read only once, in onCreateView, to choose the starting half day, so it must be set before
     * the view is created; later changes have no effect.
     */
    public long timeMillis;
    WheelView wheelView;
    int selectedPosition = 0;
    private WheelAdapter<String> adapter;
    private WheelStyle wheelStyle;

    public CalendarWidgetHalfDayFragment() {
    }

    @Override
    protected final int getLayoutId() {
        return AppResource.layout.fragment_calendar_half_day;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        wheelView = (WheelView) rootView.findViewById(AppResource.id.sw_wheel_view_half_day);
        wheelView.setOnWheelItemSelectedListener(new OnWheelItemSelectedListener() {
            @Override
            public final void onItemSelected(int index, Object item) {
                // Keeps selectedPosition a valid index into the two labels that notifyPresenter
                // reads.
                if (index < halfDayLabels.size()) {
                    selectedPosition = index;
                    notifyPresenter();
                }
            }
        });
        wheelView.setOnWheelItemClickListener(new OnWheelItemClickListener<String>() {
        });
        wheelStyle = new WheelStyle();
        wheelStyle.cyclic = false;
        wheelStyle.showDivider = true;
        wheelStyle.visibleItemCount = visibleItemCount;
        wheelStyle.itemTextColor = itemTextColor;
        wheelStyle.selectedTextColor = getContext().getResources().getColor(AppResource.color.calendar_widget_c2);
        wheelStyle.itemHeight = itemHeight;
        wheelStyle.textColor = getContext().getResources().getColor(AppResource.color.calendar_widget_c1);
        wheelStyle.selectedItemHeight = selectedItemHeight;
        wheelStyle.textSize = CalendarConstants.TEXT_SIZE;
        wheelStyle.startPosition = 0;
        wheelStyle.showLabel = true;
        wheelView.setData(halfDayLabels);
        wheelView.setStyle(wheelStyle);
        adapter = new WheelAdapter<>(getContext());
        wheelView.setAdapter(adapter);
        Calendar calendar = CalendarProxy.getCalendar();
        calendar.setTimeInMillis(this.timeMillis);
        // Hours 0 to 11 select morning and 12 to 23 select afternoon; for example, 13:30 gives 1.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 12) {
            selectedPosition = 0;
        } else {
            selectedPosition = 1;
        }
        // The wheel is given selectedPosition plus one, so afternoon (1) becomes 2; posting defers
        // the call until onCreateView has returned.
        rootView.post(new Runnable() {
            @Override
            public final void run() {
                wheelView.setSelection(selectedPosition + 1);
            }
        });
        final View view = wheelView;
        final int padding = DisplayUtils.dip2px(null, 16.0f);
        // 扩大点击区域
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public final void run() {
                // Posted to the parent so that getHitRect reads laid-out bounds. The rect grows by
                // 16 dp on every side (48 px each side at 3x density) and is handed to the parent
                // as a TouchDelegate.
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= padding;
                bounds.bottom += padding;
                bounds.left -= padding;
                bounds.right += padding;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
        // Sends the title for the starting half day even if the wheel never reports a selection.
        notifyPresenter();
        return rootView;
    }

    @Override
    public final void refreshView() {
        // nothing
    }

    /**
     * Uses the current date rather than timeMillis and keeps only the chosen half: afternoon sets
     * 12:00:00.000, and anything else sets midnight.
     */
    @Override
    public final Calendar getCurrentCalendar() {
        Calendar calendar = CalendarUtils.newCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (1 == selectedPosition) {
            calendar.set(Calendar.HOUR_OF_DAY, 12);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
        }
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Does nothing if the host activity is gone or is not the contract's View.
     */
    final void notifyPresenter() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof CalendarWidgetContract.View) {
            CalendarWidgetContract.View mvpView = (CalendarWidgetContract.View) activity;
            mvpView.setTabTitle(this.position, halfDayLabels.get(selectedPosition));
        }
    }
}
