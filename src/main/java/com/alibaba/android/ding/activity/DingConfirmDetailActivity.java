package com.alibaba.android.ding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.fragment.DingMeetingStatusV2Fragment;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

/**
 * Who has not confirmed a ding yet, opened by the confirmation route (the receiver row of the
 * ding's detail page, DingInterface.nav2DingConfirmPage): the intent carries the ding id
 * ({@code ding_id}, a long) and whether the user sent it ({@code intent_key_has_sent}); the page
 * shows the receivers still unconfirmed in {@link DingMeetingStatusV2Fragment}, where the sender
 * may remind them again.
 */
public class DingConfirmDetailActivity extends DingtalkBaseActivity {
    /** Id of the page's fragment container; outside the resource id ranges (0x01/0x7f packages), so it clashes with none. */
    private static final int CONTAINER_ID = 0x00d1d003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        long dingId = intent.getLongExtra("ding_id", 0L);
        boolean sender = intent.getBooleanExtra("intent_key_has_sent", false);
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, DingMeetingStatusV2Fragment.newInstance(
                String.valueOf(dingId), ObjectDing.ConfirmationStatus.Unconfirmed.getValue(), sender))
                .commitAllowingStateLoss();
    }
}
