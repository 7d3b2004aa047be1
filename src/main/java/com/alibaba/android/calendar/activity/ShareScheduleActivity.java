/*
 * Opens one user's shared calendar by putting a CalendarNewTabFragmentImpl into the
 * calendar_detail container. The user id is read from the "uid" query parameter of the intent's
 * data URI, or from the "user_id" extra when that gives no positive value. The title shows that
 * user's display name. The id and a calendar_mode of 0 are passed to the fragment as arguments.
 */
package com.alibaba.android.calendar.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.calendar.base.interfaces.CalendarFragment;
import com.alibaba.android.calendar.fragment.CalendarNewTabFragmentImpl;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import unnamed.CalendarLogger;
import unnamed.MessageUtil;
import unnamed.R;

public class ShareScheduleActivity extends DingtalkBaseActivity {

    /**
     * Created in onCreate and marked visible in onStart, so onStart needs onCreate to have run
     * first.
     */
    private CalendarFragment calendarFragment;
    private long             userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar_activity_user_detail);

        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // A missing or unparseable parameter falls back to 0, which the checks below treat
                // as no id.
                userId = MessageUtil.parseLong(uri.getQueryParameter("uid"), 0L);
            }

            // A positive id from the URI takes priority over the extra.
            if (userId <= 0) {
                userId = intent.getLongExtra("user_id", 0L);
            }

            if (userId <= 0) {
                CalendarLogger.log("[ShareSchedule]uid is invalid");
                // finish only schedules the close, so the rest of onCreate still runs and the
                // fragment is set up with the id 0.
                finish();
            } else {
                UserProfileObject user = ContactInterface.getInstance().getUserProfile(userId);
                String showName = ContactInterface.getInstance().getDisplayName(user);
                setTitle(getString(R.string.dt_calendar_detail_title, showName));
            }
        }

        // 设置 Fragment 页面
        calendarFragment = new CalendarNewTabFragmentImpl();
        // 传递参数
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", userId); // PARAM: userId
        bundle.putInt("calendar_mode", 0);
        calendarFragment.setArguments(bundle);
        // 更新 Fragment 页面
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.calendar_detail, calendarFragment);
        transaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The hint is set on every start so the fragment treats itself as visible each time the
        // page returns.
        calendarFragment.setUserVisibleHint(true);
    }

}
