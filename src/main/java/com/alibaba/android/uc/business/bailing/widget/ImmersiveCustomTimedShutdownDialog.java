/*
 * Lets the user pick a custom shutdown duration, as hours and minutes on a wheel picker, and
 * starts the media shutdown timer with it. initDataOnDialogCreated seeds selectedMinutes from the
 * current timer model when it is a custom one, or 120 otherwise. initViewOnViewCreated wires the
 * buttons and then builds the picker inside the wheel container, starting at that value. Wheel
 * changes update selectedMinutes, and confirming dismisses the sheet and restarts the timer with
 * it.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.view.picker.builder.TimePickerBuilder;
import com.alibaba.android.uc.base.view.picker.view.TimePickerView;
import com.alibaba.android.uc.base.view.wheelview.view.WheelView;
import com.alibaba.android.uc.business.bailing.bean.TimerModel;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.media.timer.MediaTimedShutdownManager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.Calendar;
import java.util.Date;

public class ImmersiveCustomTimedShutdownDialog extends BottomSheetDialog {

    TextView cancelButton;
    TextView sureButton;
    private TimePickerView timePickerView;
    /**
     * Total minutes; 120 gives a starting picker position of 2:00.
     */
    private int selectedMinutes = 120;

    /**
     * The sheet height is the sum of three dimension resources.
     */
    private int computeSheetHeight() {
        return ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_48) +
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_220) +
                ResHelper.getDimenInt(R.dimen.dp20);
    }

    @NonNull
    private Calendar createCalendar(int hour, int minute) {
        // Today's calendar with only the hour and minute replaced; the other fields keep the
        // current time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    private void updateSelectedTime(Date date) {
        int hours = date.getHours();
        int minutes = date.getMinutes();
        // Example: 1:30 gives 90 minutes. A 0:00 pick moves the wheel to 0:01, so selectedMinutes
        // becomes 1.
        if (hours == 0 && minutes == 0) {
            // a zero duration is not allowed, move the picker to one minute
            minutes = 1;
            timePickerView.setDate(createCalendar(hours, minutes));
        }
        selectedMinutes = hours * 60 + minutes;
    }

    private void startShutdownTimer(long minutes) {
        // Any running timer is cancelled before the new one starts.
        MediaTimedShutdownManager.getInstance().cancelTimer();
        // Type 2 marks a custom duration; initDataOnDialogCreated restores minutes only for this
        // type.
        TimerModel selectedModel = new TimerModel(ResHelper.getString(R.string.immersive_custom_time_title), minutes, 2);
        // Minutes are converted to milliseconds: 90 gives 5,400,000.
        MediaTimedShutdownManager.getInstance().startTimer(minutes * 60 * 1000L);
        MediaTimedShutdownManager.getInstance().setCurrentSelectedTimerModel(selectedModel);
        BailingTracker.trackTimeCloseSetupBtnClick(selectedModel);
    }

    private static void onTimeSelected(Date date, View layoutRes) {
    }

    private static void onLayoutCustomized(View layoutRes) {
    }

    private void setupTimePicker(@NonNull ViewGroup decor) {
        // Example: 150 minutes starts the wheels at hour 2, minute 30.
        Calendar defaultDate = createCalendar(selectedMinutes / 60, selectedMinutes % 60);

        timePickerView = new TimePickerBuilder(decor.getContext(), (date, view) -> onTimeSelected(date, view))
                .setLayoutRes(R.layout.dialog_custom_timer_shutdown_wheel_layout, view -> onLayoutCustomized(view))
                .setType(new boolean[]{false, false, false, true, true, false})
                .setCyclic(false, false, false, true, true, false)
                .setNumberAlign(true)
                .isDialog(false)
                .setDecorView(decor)
                .setCancelable(false)
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.5f)
                .setCanceledOnTouchOutside(false)
                .setTextXOffset(0, 0, 0, 0, 0, 0)
                .setTimeSelectChangeListener(date -> updateSelectedTime(date))
                .setContentTextSize(18)
                .setDate(defaultDate)
                .setDividerType(WheelView.DividerType.RECT)
                .setDividerColor(ResHelper.getColor(R.color.common_default_gray10_color))
                .build();
        // The content container is stretched to fill the wheel container.
        View contentView = timePickerView.findViewById(R.id.content_container);
        if (contentView != null) {
            contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        timePickerView.show(decor, false);
    }

    @Override
    public boolean extendMoveUpCondition() {
        return false;
    }

    @Override
    public int getBottomSheetDialogHeight() {
        return computeSheetHeight();
    }

    @Override
    public void initDataOnDialogCreated() {
        TimerModel selectedModel = MediaTimedShutdownManager.getInstance().getCurrentSelectedTimerModel();
        // Preset timers, and models with a non-positive value, fall back to the 120-minute
        // default.
        if (selectedModel != null && selectedModel.getValue() > 0 && selectedModel.getType() == 2) {
            selectedMinutes = (int) selectedModel.getValue();
        } else {
            selectedMinutes = 120;
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_custom_timer_shutdown_sheet_layout;
    }

    @Override
    public void initViewOnViewCreated() {
        cancelButton = getView().findViewById(R.id.cancel_action);
        cancelButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        sureButton = getView().findViewById(R.id.sure_action);
        sureButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        cancelButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        sureButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The timer uses selectedMinutes as it stands at click time, after the latest
                // wheel change.
                dismissAllowingStateLoss();
                startShutdownTimer(selectedMinutes);
            }
        });
        FrameLayout wheelContainer = getView().findViewById(R.id.custom_timer_wheel);
        // The buttons are already wired here, but without the container there is no picker, so the
        // sheet closes.
        if (wheelContainer == null) {
            dismiss();
            return;
        }
        setupTimePicker(wheelContainer);
    }

    @Override
    public boolean isBackgroundTransparent() {
        return false;
    }
}
