/*
 * Handles the answer of the role lookup that AttendanceHomeActivity$9 starts for users who are
 * neither boss nor master admin and whose employee role is neither 1 nor 2. An answer of 1
 * switches the activity to the organization-wide view at once. Any other answer, a null answer or
 * an error falls back to fetching the user's own departments, and AttendanceHomeActivity$11
 * applies what comes back.
 */
package com.alibaba.android.oa.activity;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.pnf.dex2jar6;

import java.util.HashMap;
import java.util.List;

import unnamed.DataCallback;
import unnamed.ValueUtils;

final class AttendanceHomeActivity$10 implements DataCallback<Integer> {
    final AttendanceHomeActivity activity;

    AttendanceHomeActivity$10(AttendanceHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataReceived(Integer result) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // A null answer counts as 0 and so takes the department path below.
        int orgAdmin = ValueUtils.valueOrDefault(result, 0);
        if (orgAdmin == 1) {
            this.activity.hideLoading();
            // isOrgView must be set before refreshDepartments runs, because that method then
            // builds a single organization entry instead of reading deptList.
            this.activity.isOrgView = true;
            this.activity.refreshDepartments();
            return;
        }
        // The loading dialog stays open here; AttendanceHomeActivity$11 closes it once the
        // departments arrive.
        fetchDepts(this.activity);
    }

    @Override
    public final void onProgress(Object object, int i) {
    }

    @Override
    public final void onException(String errorCode, String errorMsg) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        HashMap<String, String> logArgs = new HashMap<>();
        logArgs.put("type", "10");
        logArgs.put("error_desc", "2");
        LightAppRuntimeReverseInterface.getInterfaceImpl().getAlarmInterface().warn(logArgs);
        // A failed lookup is only reported, not shown to the user, and the screen still goes on
        // with the department path.
        fetchDepts(this.activity);
    }

    /**
     * The departments the employee sees (ContactInterface.getSelfDepts), handed to
     * AttendanceHomeActivity$11 on the activity's thread.
     */
    private static void fetchDepts(AttendanceHomeActivity activity) {
        final DataCallback<List<OrgDeptObject>> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new AttendanceHomeActivity$11(activity), DataCallback.class, activity);
        // The listener only forwards each outcome to the wrapped callback, so
        // AttendanceHomeActivity$11 handles both data and errors.
        ContactInterface.getInstance().getSelfDepts(activity.orgId, new ApiEventListener<List<OrgDeptObject>>() {
            @Override
            public void onDataReceived(List<OrgDeptObject> depts) {
                callback.onDataReceived(depts);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                callback.onException(errorCode, errorMsg);
            }
        });
    }
}
