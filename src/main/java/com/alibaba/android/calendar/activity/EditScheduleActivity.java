/*
 * Screen for editing a schedule event: it reuses BaseScheduleActivity, sets the edit title and
 * builds an EditSchedulePresenter from the base viewCallback, the intent and a callback. Through
 * that callback the presenter writes the subject, the all-day state and the comment into the form.
 */
package com.alibaba.android.calendar.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pnf.dex2jar7;

import unnamed.ActivityUtils;
import unnamed.EditSchedulePresenter;
import unnamed.R;
import unnamed.ScheduleEditContract;

public class EditScheduleActivity extends BaseScheduleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dt_ding_edit_schedule_event);
    }

    @Override
    public final void initPresenter(Intent data) {
        dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
        new EditSchedulePresenter(viewCallback, data, listener);
    }

    /**
     * Each callback writes into a base-class form field only while ActivityUtils.isActivityValid
     * accepts this activity; otherwise the value is dropped.
     */
    private ScheduleEditContract.Callback listener = new ScheduleEditContract.Callback() {

        @Override
        public void onSubjectChanged(String subject) {
            if (ActivityUtils.isActivityValid(EditScheduleActivity.this)) {
                subjectEdit.setText(subject);
            }
        }

        @Override
        public void onChooseChanged(boolean isChoose) {
            if (ActivityUtils.isActivityValid(EditScheduleActivity.this)) {
                // The isChoose flag sets the all-day toggle directly.
                allDayToggle.setChecked(isChoose);
            }
        }

        @Override
        public void onCommentChanged(String comment) {
            if (ActivityUtils.isActivityValid(EditScheduleActivity.this)) {
                commentEdit.setText(comment);
            }
        }
    };
}
