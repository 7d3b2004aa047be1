package com.alibaba.android.ding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.fragment.DingCheckInStatusFragment;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import unnamed.ActivityUtils;
import unnamed.DataCallback;
import unnamed.DingService;
import unnamed.MainHandler;

/**
 * Who has checked in to a meeting, opened by the check-in route (the meeting's detail page and the
 * organizer's check-in code page): the intent carries the meeting's ding id ({@code ding_id});
 * the page loads the meeting for its start time and shows those checked in and those not yet
 * checked in, each in a {@link DingCheckInStatusFragment} (sign-up status 1 and 0).
 */
public class DingCheckInDetailActivity extends DingtalkBaseActivity {
    /** Ids of the page's fragment containers; outside the resource id ranges (0x01/0x7f packages), so they clash with none. */
    static final int CHECKED_IN_CONTAINER_ID = 0x00d1d004;
    static final int NOT_CHECKED_IN_CONTAINER_ID = 0x00d1d005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout checkedIn = new FrameLayout(this);
        checkedIn.setId(CHECKED_IN_CONTAINER_ID);
        root.addView(checkedIn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        FrameLayout notCheckedIn = new FrameLayout(this);
        notCheckedIn.setId(NOT_CHECKED_IN_CONTAINER_ID);
        root.addView(notCheckedIn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(CHECKED_IN_CONTAINER_ID) != null) {
            return;
        }
        Intent intent = getIntent();
        Object id = intent.getExtras() == null ? null : intent.getExtras().get("ding_id");
        final String dingId = id == null ? null : String.valueOf(id);
        if (dingId == null) {
            finish();
            return;
        }
        DingService.getInstance().getDingById(dingId, new DataCallback<ObjectDing>() {
            @Override
            public void onDataReceived(final ObjectDing ding) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityAlive(DingCheckInDetailActivity.this)) {
                            show(dingId, ding == null ? 0L : ding.getStartTime());
                        }
                    }
                });
            }

            @Override
            public void onException(String code, String reason) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityAlive(DingCheckInDetailActivity.this)) {
                            show(dingId, 0L);
                        }
                    }
                });
            }
        });
    }

    void show(String dingId, long startTime) {
        getSupportFragmentManager().beginTransaction()
                .replace(CHECKED_IN_CONTAINER_ID, DingCheckInStatusFragment.newInstance(dingId, startTime, 1))
                .replace(NOT_CHECKED_IN_CONTAINER_ID, DingCheckInStatusFragment.newInstance(dingId, startTime, 0))
                .commitAllowingStateLoss();
    }
}
