/*
 * Handles the user's calendar management settings, which onCreate fetched, and decides which view
 * the screen uses. Bosses and master admins get the organization-wide view and a settings button
 * at once. Everyone else, and the error path, falls back to the department list and role from the
 * employee extension. Roles 1 and 2 also get the organization view, and any other role starts the
 * role lookup that AttendanceHomeActivity$10 handles. Each branch that ends here calls hideLoading
 * and then refreshDepartments, which starts the first date load; the lookup path leaves both steps
 * to $10 and $11.
 */
package com.alibaba.android.oa.activity;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.pnf.dex2jar6;

import java.util.HashMap;

import unnamed.CalendarAdminInfo;
import unnamed.DataCallback;
import unnamed.OrgRoleManager;
import unnamed.PreferenceHelper;
import unnamed.R;

final class AttendanceHomeActivity$9 implements DataCallback<CalendarAdminInfo> {
    final AttendanceHomeActivity activity;

    AttendanceHomeActivity$9(AttendanceHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataReceived(CalendarAdminInfo calendarAdminInfo) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        CalendarAdminInfo calendarAdminInfo2 = calendarAdminInfo;
        // A null answer skips straight to the same fallback as the non-admin case below.
        if (calendarAdminInfo2 != null) {
            this.activity.adminInfo = calendarAdminInfo2;
            this.activity.isBoss = this.activity.adminInfo.isBoss();
            AttendanceHomeActivity attendanceHomeActivity = this.activity;
            // isMasterAdmin is true only when adminRoleIds is present and contains 1; a null list
            // counts as holding no admin role.
            attendanceHomeActivity.isMasterAdmin =
                    attendanceHomeActivity.adminInfo.adminRoleIds != null && this.activity.adminInfo.adminRoleIds
                            .contains(Integer.valueOf(1));
            AttendanceHomeActivity attendanceHomeActivity2 = this.activity;
            boolean z = true;
            // isSubscribe ends up true only when the count stored under key 1 is above 0; a count
            // of 0 leaves it false.
            if (calendarAdminInfo2.subscribeCounts.get(Integer.valueOf(1))
                    .intValue() <= 0) {
                z = false;
            }
            attendanceHomeActivity2.isSubscribe = z;
            if (this.activity.isMasterAdmin || this.activity.isBoss) {
                this.activity.hideLoading();
                ImageView bossSettingButton =
                        (ImageView) this.activity.findViewById(R.id.attendance_nav_setting);
                bossSettingButton.setVisibility(View.VISIBLE);
                // Master admins see the red-dot variant until the cal_boss_set_clicked preference
                // becomes true; onResume then switches back to the normal icon.
                if (this.activity.isMasterAdmin) {
                    if (!PreferenceHelper.getBoolean(
                            this.activity.getApplicationContext(), "cal_boss_set_clicked",
                            false)) {
                        bossSettingButton
                                .setImageResource(R.drawable.attendance_boss_setting_point);
                    }
                }
                bossSettingButton.setOnClickListener(
                        new AttendanceHomeActivity$7(this.activity));
                // Bosses and master admins always get the organization view, whatever their
                // employee role.
                this.activity.isOrgView = true;
                this.activity.refreshDepartments();
                return;
            }
        }
        AttendanceHomeActivity attendanceHomeActivity3 = this.activity;
        // deptList is seeded here so that AttendanceHomeActivity$11 can keep this list when its
        // own lookup comes back empty or fails.
        attendanceHomeActivity3.deptList = attendanceHomeActivity3.employeeExt.deptList;
        // Roles 1 and 2 skip the role lookup and go straight to the organization view.
        if (this.activity.employeeExt.role == 1 || this.activity.employeeExt.role == 2) {
            this.activity.hideLoading();
            this.activity.isOrgView = true;
            this.activity.refreshDepartments();
            return;
        }
        // The lookup's answer reaches AttendanceHomeActivity$10 through the EventButler wrapper,
        // which is tied to this activity.
        OrgRoleManager.getInstance().fetchRoles(this.activity.orgId, -6L, ((EventButler) Doraemon
                .getArtifact("EVENTBUTLER"))
                .newCallback(new AttendanceHomeActivity$10(this.activity),
                        DataCallback.class, this.activity));
    }

    @Override
    public final void onProgress(Object object, int i) {
    }

    @Override
    public final void onException(String errorCode, String errorMsg) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        HashMap<String, String> logArgs = new HashMap<>();
        logArgs.put("type", "10");
        logArgs.put("error_desc", "5");
        // After the error is reported, the code takes exactly the same fallback as a non-admin
        // answer.
        LightAppRuntimeReverseInterface.getInterfaceImpl().getAlarmInterface().warn(logArgs);
        AttendanceHomeActivity attendanceHomeActivity = this.activity;
        attendanceHomeActivity.deptList = attendanceHomeActivity.employeeExt.deptList;
        if (this.activity.employeeExt.role == 1 || this.activity.employeeExt.role == 2) {
            this.activity.hideLoading();
            this.activity.isOrgView = true;
            this.activity.refreshDepartments();
            return;
        }
        OrgRoleManager.getInstance().fetchRoles(this.activity.orgId, -6L, ((EventButler) Doraemon
                .getArtifact("EVENTBUTLER"))
                .newCallback(new AttendanceHomeActivity$10(this.activity),
                        DataCallback.class, this.activity));
    }
}
