/*
 * Screen for creating a schedule event: it reuses BaseScheduleActivity, sets the create title and,
 * in initPresenter, builds a CreateSchedulePresenter from the base class's viewCallback and the
 * given intent.
 */
package com.alibaba.android.calendar.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pnf.dex2jar7;

import unnamed.CreateSchedulePresenter;
import unnamed.R;

public class CreateScheduleActivity extends BaseScheduleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dt_ding_create_schedule_event);
    }

    @Override
    public final void initPresenter(Intent data) {
        dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
        new CreateSchedulePresenter(viewCallback, data);
    }
}
