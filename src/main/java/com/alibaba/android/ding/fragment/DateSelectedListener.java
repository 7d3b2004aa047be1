package com.alibaba.android.ding.fragment;

import com.alibaba.android.dingtalkbase.dialog.SelectDateDialog;

import java.util.Calendar;

import unnamed.ActivityUtils;
import unnamed.AppResources;
import unnamed.DateTimeFormatter;

/* compiled from: DingDetailFragment */
final class DateSelectedListener implements SelectDateDialog.OnDateSelectedListener {
    final /* synthetic */ DingDetailFragment fragment;

    DateSelectedListener(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    public final void onCancel() {
    }

    /**
     * The new time must differ from the current block time, must not be before creation, and must
     * be within one year. Each rejection shows its own toast.
     */
    public final void onDateSelected(long timeMillis) {
        if (this.fragment.ding != null) {
            long blockTime = this.fragment.ding.getDeadline();
            long createTime = this.fragment.ding.getCreateTime();
            if (timeMillis == blockTime) {
                ActivityUtils.showToast(AppResources.string.dt_ding_modify_time_none_change_tips);
            } else if (timeMillis < createTime) {
                ActivityUtils.showToast(this.fragment.getString(AppResources.string.dt_ding_invalid_date_early_than_create_at));
            } else {
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(timeMillis);
                // A null ding does nothing, and so does onCancel.
                if (DateTimeFormatter.isWithinOneYear(instance)) {
                    this.fragment.dingPresenter.updateDeadline(timeMillis);
                } else {
                    ActivityUtils.showToast(this.fragment.getString(AppResources.string.ding_invalid_date_too_later_1_year));
                }
            }
        }
    }
}
