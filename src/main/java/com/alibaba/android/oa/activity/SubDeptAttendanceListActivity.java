/*
 * Shows the sub-department attendance list for one department and day by hosting an
 * AttendanceListFragment in SUB_DEPT_MODE. launch does not start the activity directly. It routes
 * a URL through the navigator artifact, and its rewriter packs the query values into a "bundle"
 * extra plus a "dept_name" extra. onCreate reads those back, using the name as the action bar
 * title and the bundle as the fragment's arguments.
 */
package com.alibaba.android.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.oa.fragment.AttendanceListFragment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import unnamed.R;

public class SubDeptAttendanceListActivity extends DingtalkBaseActivity {

    private AttendanceListFragment attendanceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        String deptName = getIntent().getStringExtra("dept_name");
        // An empty or missing name keeps the default action bar title.
        if (!TextUtils.isEmpty(deptName)) {
            mActionBar.setTitle(deptName);
        }

        Bundle args = getIntent().getBundleExtra("bundle");

        attendanceFragment = new AttendanceListFragment();
        attendanceFragment.setArguments(args);
        // The mode must be set before the transaction commits, because the fragment chooses its
        // loader from it in onActivityCreated. It is a plain field, not part of the arguments
        // bundle.
        attendanceFragment.mode = AttendanceListFragment.FragmentMode.SUB_DEPT_MODE;
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.add(R.id.ll_content, attendanceFragment);
        mFragmentTransaction.commit();
    }

    public static void launch(final Context context, final long orgId, final long deptId, final String deptName,
                              final long currentTimeMillis, final String appId, final String subAppId, final int type) {

        String url = "https://qr.dingtalk.com/calendar/sub_dept_attendance.html";
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to(url,
                new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // These keys must match the ones AttendanceListFragment reads in onCreate.
                        // A key renamed on only one side silently falls back to 0 or null there.
                        Bundle args = new Bundle();
                        args.putLong("org_id", orgId);
                        args.putLong("dept_id", deptId);
                        args.putLong("date_time_millis", currentTimeMillis);
                        args.putInt("attendance_type", type);
                        args.putString("appId", appId);
                        args.putString("subAppId", subAppId);
                        intent.putExtra("bundle", args);
                        intent.putExtra("dept_name", deptName);
                        return intent;
                    }
                });
    }
}
