/*
 * Applies the user's own department list to AttendanceHomeActivity and then lets
 * refreshDepartments build the department header and start the first date load. An empty or null
 * list, or an error, is reported through the alarm interface and leaves deptList as
 * AttendanceHomeActivity$9 set it from the employee extension. If that list is empty too,
 * refreshDepartments closes the screen.
 */
package com.alibaba.android.oa.activity;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.pnf.dex2jar6;

import java.util.HashMap;
import java.util.List;

import unnamed.DataCallback;

final class AttendanceHomeActivity$11 implements DataCallback<List<OrgDeptObject>> {
    final AttendanceHomeActivity activity;

    AttendanceHomeActivity$11(AttendanceHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataReceived(List<OrgDeptObject> result) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        List<OrgDeptObject> orgDepts = result;
        // The role-lookup loading dialog closes whether or not any departments came back.
        this.activity.hideLoading();
        if (orgDepts == null || orgDepts.size() <= 0) {
            HashMap<String, String> logArgs = new HashMap<>();
            logArgs.put("type", "10");
            logArgs.put("error_desc", "1");
            LightAppRuntimeReverseInterface.getInterfaceImpl().getAlarmInterface().warn(logArgs);
        } else {
            this.activity.deptList = orgDepts;
        }
        this.activity.refreshDepartments();
    }

    @Override
    public final void onProgress(Object object, int i) {
    }

    @Override
    public final void onException(String errorCode, String errorMsg) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        this.activity.hideLoading();
        HashMap<String, String> logArgs = new HashMap<>();
        logArgs.put("type", "10");
        logArgs.put("error_desc", "1");
        LightAppRuntimeReverseInterface.getInterfaceImpl().getAlarmInterface().warn(logArgs);
        this.activity.refreshDepartments();
    }
}
