/*
 * First step of building the choose-people page from uids. It turns the preselected users'
 * profiles into identity objects enriched with org staff data, then starts a second profile load
 * for the disabled users through Contact$9$1. The fields carry the page settings unchanged to the
 * final nav2ChoosePeoplePage call. profileList and profileDisabledList are shared with
 * Contact$9$1, which reads the first and fills the second, so this callback must fill profileList
 * before the chained one opens the page. If this first load fails, the page opens at once and the
 * disabled users are not loaded.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.List;

public class Contact$9 implements ApiEventListener<List<UserProfileObject>> {
    private static transient IpChange $ipChange;
    final Contact contact;
    final boolean isNeedSearch;
    final boolean isShowLocal;
    final List profileDisabledList;
    final long corpId;
    final int departmentId;
    final Contact.DisabledItem disabledItem;
    final boolean multiple;
    final List profileList;
    /**
     * Maps each uid to the org employee record of a preselected user; when null, the identities
     * get no staff id or org user name from it.
     */
    final HashMap uidMap;
    final String fromSource;
    final int maxChooseLimit;
    final List departmentList;
    final String title;
    final String limitTips;
    final boolean changeDept;

    Contact$9(Contact contact, HashMap uidMap, List profileList, Contact.DisabledItem disabledItem, List profileDisabledList, boolean multiple, long corpId, int maxChooseLimit, int departmentId, List departmentList, String title, String limitTips, boolean isNeedSearch, boolean isShowLocal, String fromSource, boolean changeDept) {
        this.contact = contact;
        this.uidMap = uidMap;
        this.profileList = profileList;
        this.disabledItem = disabledItem;
        this.profileDisabledList = profileDisabledList;
        this.multiple = multiple;
        this.corpId = corpId;
        this.maxChooseLimit = maxChooseLimit;
        this.departmentId = departmentId;
        this.departmentList = departmentList;
        this.title = title;
        this.limitTips = limitTips;
        this.isNeedSearch = isNeedSearch;
        this.isShowLocal = isShowLocal;
        this.fromSource = fromSource;
        this.changeDept = changeDept;
    }

    @Override
    public void onDataReceived(List<UserProfileObject> list) {
        if (AndroidInstantRuntime.support($ipChange, "66275")) {
            $ipChange.ipc$dispatch("66275", new Object[]{this, list});
            return;
        }
        if (list != null) {
            for (UserProfileObject userProfileObject : list) {
                UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(userProfileObject);
                // A uid with no entry keeps the identity as built from the profile. For example,
                // with uidMap {3→E}, uid 3 gets E's orgStaffId and orgUserName, while uid 4 gets
                // neither.
                OrgEmployeeObject orgEmployeeObject = this.uidMap != null ? (OrgEmployeeObject) this.uidMap.get(userIdentityObject.uid) : null;
                if (!(this.uidMap == null || orgEmployeeObject == null)) {
                    userIdentityObject.staffId = orgEmployeeObject.orgStaffId;
                    userIdentityObject.orgUserName = orgEmployeeObject.orgUserName;
                }
                // Appends to the caller's list, so any entries already in profileList stay ahead
                // of these.
                this.profileList.add(userIdentityObject);
            }
        }
        // Load the disabled users' profiles next, then open the chooser
        ContactInterface.getInterfaceImpl().getUserProfileList(this.disabledItem.uidDisabledList, new Contact$9$1(this), false);
    }

    @Override
    public void onProgress(Object obj, int i) {
        // Progress events do nothing here; no return follows the guard because the body is empty.
        if (AndroidInstantRuntime.support($ipChange, "66290")) {
            $ipChange.ipc$dispatch("66290", new Object[]{this, obj, Integer.valueOf(i)});
        }
    }

    @Override
    public void onException(String errorCode, String errorMessage) {
        if (AndroidInstantRuntime.support($ipChange, "66286")) {
            $ipChange.ipc$dispatch("66286", new Object[]{this, errorCode, errorMessage});
            return;
        }
        // A failed load opens the page with whatever profileList holds and the disabled item as
        // given, skipping the disabled-user profile load.
        this.contact.nav2ChoosePeoplePage(this.multiple, this.corpId, this.maxChooseLimit, this.departmentId, this.profileList, this.departmentList, this.disabledItem, this.title, this.limitTips, this.isNeedSearch, this.isShowLocal, this.fromSource, this.changeDept);
    }
}
