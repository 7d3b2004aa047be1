/*
 * Second step of building the choose-people page. It turns the profiles of disabled users into
 * identity objects, records them on the shared disabled item and then opens the page. Both success
 * and failure end in nav2ChoosePeoplePage with the settings held by the parent Contact$9, so the
 * page opens even when the disabled profiles could not be loaded.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class Contact$9$1 implements ApiEventListener<List<UserProfileObject>> {
    private static transient IpChange $ipChange;
    /**
     * Enclosing step; its profileList already holds the preselected users, and its
     * profileDisabledList is filled here.
     */
    final Contact$9 parent;

    Contact$9$1(Contact$9 parent) {
        this.parent = parent;
    }

    @Override
    public void onDataReceived(List<UserProfileObject> list) {
        if (AndroidInstantRuntime.support($ipChange, "66247")) {
            $ipChange.ipc$dispatch("66247", new Object[]{this, list});
            return;
        }
        if (list != null) {
            for (UserProfileObject userProfileObject : list) {
                UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(userProfileObject);
                // Staff id and org name come from the employee map stored on the disabled item. A
                // null map, or a uid missing from it, leaves the identity as built from the
                // profile alone; for example, uid 7 mapped to an employee with staff id s7 gets
                // staffId s7.
                OrgEmployeeObject orgEmployeeObject = this.parent.disabledItem.uidDisabledMap != null ? this.parent.disabledItem.uidDisabledMap.get(userIdentityObject.uid) : null;
                if (!(this.parent.disabledItem.uidDisabledMap == null || orgEmployeeObject == null)) {
                    userIdentityObject.staffId = orgEmployeeObject.orgStaffId;
                    userIdentityObject.orgUserName = orgEmployeeObject.orgUserName;
                }
                // Every profile is added, whether or not its employee entry was found.
                this.parent.profileDisabledList.add(userIdentityObject);
            }
            // Set only when a list arrived; with a null list the disabled item keeps whatever
            // profileDisabledList it had before.
            this.parent.disabledItem.profileDisabledList = this.parent.profileDisabledList;
        }
        this.parent.contact.nav2ChoosePeoplePage(this.parent.multiple, this.parent.corpId, this.parent.maxChooseLimit, this.parent.departmentId, this.parent.profileList, this.parent.departmentList, this.parent.disabledItem, this.parent.title, this.parent.limitTips, this.parent.isNeedSearch, this.parent.isShowLocal, this.parent.fromSource, this.parent.changeDept);
    }

    @Override
    public void onProgress(Object obj, int i) {
        // Progress events do nothing beyond the runtime guard.
        if (AndroidInstantRuntime.support($ipChange, "66261")) {
            $ipChange.ipc$dispatch("66261", new Object[]{this, obj, Integer.valueOf(i)});
        }
    }

    @Override
    public void onException(String errorCode, String errorMessage) {
        if (AndroidInstantRuntime.support($ipChange, "66255")) {
            $ipChange.ipc$dispatch("66255", new Object[]{this, errorCode, errorMessage});
            return;
        }
        // On failure the page still opens, just without the disabled profiles this step would have
        // added.
        this.parent.contact.nav2ChoosePeoplePage(this.parent.multiple, this.parent.corpId, this.parent.maxChooseLimit, this.parent.departmentId, this.parent.profileList, this.parent.departmentList, this.parent.disabledItem, this.parent.title, this.parent.limitTips, this.parent.isNeedSearch, this.parent.isShowLocal, this.parent.fromSource, this.parent.changeDept);
    }
}
