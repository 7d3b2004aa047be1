/*
 * Keeps a set of chosen departments in a map whose key comes from each department through
 * isCcpXueXiDept, while the disabled and request-selected checks compare deptId alone. When an
 * activity context of type UserContactActivity is set, each department added through
 * addChooseObject gets the activity's node path as its masterDeptNodeList. getChosenCount then
 * uses that path to add up the member counts of chosen departments below a given department. Adds
 * notify the listener with onChooseChange(false), removals with onChooseChange(true), and
 * onSingleChoose calls singleChoose without dropping earlier choices. getChooseResultHaveId and
 * getChooseResultNoId return null.
 */
package com.alibaba.android.user.contact.organization.impl;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.android.user.contact.organization.base.IChooseListener;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrgDeptChooseControl implements IChooseControl<OrgDeptObject> {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Read only in the two addChooseObject methods; it is set through setActivityContext, and when
     * null no node path is assigned.
     */
    private BaseContactActivity mActivityContext;
    private IChooseListener mChooseListener;
    /**
     * Every store, lookup and remove builds the key the same way, so a department can only be
     * found with the orgId and deptId it was stored under.
     */
    private Map<Long, OrgDeptObject> mChooseMap = new HashMap();
    /**
     * After setDisChooseList this is the caller's own list when that list is non-empty, so later
     * changes the caller makes to that list take effect here.
     */
    private List<OrgDeptObject> mDisChooseList = new ArrayList();
    private List<OrgDeptObject> mRequestSelectList = new ArrayList();

    public OrgDeptChooseControl(IChooseListener chooseListener) {
        this.mChooseListener = chooseListener;
    }

    // Department id 6 is keyed by orgId + deptId in the choose map
    private boolean isCcpXueXiDept(OrgDeptObject data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55441")) {
            return ((Boolean) ipChange.ipc$dispatch("55441", new Object[]{this, data})).booleanValue();
        } else if (data == null || data.deptId != 6) {
            return false;
        } else {
            return true;
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public void clear() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55402")) {
            ipChange.ipc$dispatch("55402", new Object[]{this});
            return;
        }
        // Only the map is emptied; the disabled and request-selected lists are kept.
        this.mChooseMap.clear();
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public ArrayList<OrgDeptObject> getChooseResult() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55405")) {
            return (ArrayList) ipChange.ipc$dispatch("55405", new Object[]{this});
        }
        Collection<OrgDeptObject> values = this.mChooseMap.values();
        // A fresh list of the map values in hash order; appending to it does not change the map.
        return values instanceof ArrayList ? (ArrayList) values : new ArrayList<>(values);
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public ArrayList<OrgDeptObject> getChooseResultHaveId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55410")) {
            return (ArrayList) ipChange.ipc$dispatch("55410", new Object[]{this});
        }
        return null;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public long[] getChooseResultIds() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55417")) {
            return (long[]) ipChange.ipc$dispatch("55417", new Object[]{this});
        }
        List<OrgDeptObject> chooseResult = getChooseResult();
        long[] jArr = new long[chooseResult.size()];
        for (int i = 0; i < chooseResult.size(); i++) {
            // The array holds deptId, not the map key. For example, entries keyed 106 (orgId 100)
            // and 206 (orgId 200) both give 6.
            jArr[i] = chooseResult.get(i).deptId;
        }
        return jArr;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public ArrayList<OrgDeptObject> getChooseResultNoId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55421")) {
            return (ArrayList) ipChange.ipc$dispatch("55421", new Object[]{this});
        }
        return null;
    }

    public int getChosenCount(OrgDeptObject dept) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55423")) {
            return ((Integer) ipChange.ipc$dispatch("55423", new Object[]{this, dept})).intValue();
        }
        int i = 0;
        if (this.mChooseMap == null || dept == null) {
            return 0;
        }
        // The result adds up memberCount of each chosen department in dept's org whose
        // masterDeptNodeList holds a node with dept's deptId.
        for (Map.Entry<Long, OrgDeptObject> entry : this.mChooseMap.entrySet()) {
            OrgDeptObject value = entry.getValue();
            if (!(value == null || value.masterDeptNodeList == null || value.orgId != dept.orgId)) {
                for (OrgDeptObject next : value.masterDeptNodeList) {
                    if (next != null && next.deptId == dept.deptId) {
                        // For example, chosen A (memberCount 10, path [root, X]) and B
                        // (memberCount 4, path [X, Y]) give 14 for X. A path that lists X twice
                        // adds its count twice, and entries with no path add nothing.
                        i += value.memberCount;
                    }
                }
            }
        }
        return i;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public List<OrgDeptObject> getDisableSelectResult() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55431")) {
            return (List) ipChange.ipc$dispatch("55431", new Object[]{this});
        }
        // The stored list itself is returned, not a copy.
        return this.mDisChooseList;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public List<OrgDeptObject> getRequestSelectResult() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55437")) {
            return (List) ipChange.ipc$dispatch("55437", new Object[]{this});
        }
        return this.mRequestSelectList;
    }

    public void setActivityContext(BaseContactActivity activityContext) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55481")) {
            ipChange.ipc$dispatch("55481", new Object[]{this, activityContext});
            return;
        }
        this.mActivityContext = activityContext;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public void setChoosedList(ArrayList<OrgDeptObject> choosedList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55487")) {
            ipChange.ipc$dispatch("55487", new Object[]{this, choosedList});
            return;
        }
        this.mChooseMap.clear();
        if (choosedList != null && choosedList.size() > 0) {
            Iterator<OrgDeptObject> it = choosedList.iterator();
            while (it.hasNext()) {
                OrgDeptObject next = it.next();
                if (next != null) {
                    if (isCcpXueXiDept(next)) {
                        // The key follows the same rule as the add methods, for example orgId 100
                        // with deptId 6 gives key 106 and deptId 42 gives key 42. The listener is
                        // not notified, and no node path is assigned here.
                        this.mChooseMap.put(Long.valueOf(next.orgId + next.deptId), next);
                    } else {
                        this.mChooseMap.put(Long.valueOf(next.deptId), next);
                    }
                }
            }
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public void setDisChooseList(ArrayList<OrgDeptObject> disChooseList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55491")) {
            ipChange.ipc$dispatch("55491", new Object[]{this, disChooseList});
            return;
        }
        // The fresh empty list is kept only when the argument is null or empty; otherwise the
        // caller's list is stored by reference.
        this.mDisChooseList = new ArrayList();
        if (disChooseList != null && disChooseList.size() > 0) {
            this.mDisChooseList = disChooseList;
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public void setRequestSelectList(List<OrgDeptObject> requestSelectList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55497")) {
            ipChange.ipc$dispatch("55497", new Object[]{this, requestSelectList});
            return;
        }
        // The same reference rule as setDisChooseList applies, so isRequestSelect sees the
        // caller's later changes.
        this.mRequestSelectList = new ArrayList();
        if (requestSelectList != null && requestSelectList.size() > 0) {
            this.mRequestSelectList = requestSelectList;
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean addChooseObject(OrgDeptObject obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55392")) {
            return ((Boolean) ipChange.ipc$dispatch("55392", new Object[]{this, obj})).booleanValue();
        }
        // isHasSelected, isRequestSelect and isDisable all return false for null, so a null obj
        // gets past this test and is then rejected with false.
        if (!(isHasSelected(obj) || isRequestSelect(obj) || isDisable(obj))) {
            if (obj == null) {
                return false;
            }
            BaseContactActivity baseContactActivity = this.mActivityContext;
            // When the activity returns a non-null node path, it overwrites any path obj already
            // has, and getChosenCount later reads this path.
            if (baseContactActivity != null && (baseContactActivity instanceof UserContactActivity)) {
                ArrayList<OrgDeptObject> mNodePathList = ((UserContactActivity) baseContactActivity).getNodePathList();
                if (mNodePathList != null) {
                    obj.masterDeptNodeList = mNodePathList;
                }
            }
            if (isCcpXueXiDept(obj)) {
                this.mChooseMap.put(Long.valueOf(obj.orgId + obj.deptId), obj);
            } else {
                this.mChooseMap.put(Long.valueOf(obj.deptId), obj);
            }
            IChooseListener iChooseListener = this.mChooseListener;
            if (iChooseListener != null) {
                iChooseListener.onChooseChange(false);
            }
        }
        // The method returns true when a check rejects obj as well; the listener fires only when
        // obj was stored.
        return true;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean isDisable(OrgDeptObject obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55446")) {
            return ((Boolean) ipChange.ipc$dispatch("55446", new Object[]{this, obj})).booleanValue();
        } else if (this.mDisChooseList.size() <= 0 || obj == null) {
            return false;
        } else {
            Iterator<OrgDeptObject> it = this.mDisChooseList.iterator();
            while (it.hasNext()) {
                // The match is on deptId alone, so disabling deptId 6 in one org also disables
                // deptId 6 in every other org.
                if (obj.deptId == it.next().deptId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The lookup uses the same key rule as storing. As a side effect, when the stored entry has an
     * empty deptName or a zero memberCount, obj gets the stored path and replaces it under the
     * same key. Results then carry obj's name and count.
     */
    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean isHasSelected(OrgDeptObject obj) {
        boolean z;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55451")) {
            return ((Boolean) ipChange.ipc$dispatch("55451", new Object[]{this, obj})).booleanValue();
        } else if (this.mChooseMap.size() <= 0 || obj == null) {
            return false;
        } else {
            if (isCcpXueXiDept(obj)) {
                z = true;
            } else {
                z = false;
            }
            Long valueOf = Long.valueOf(obj.deptId);
            if (z) {
                valueOf = Long.valueOf(obj.orgId + obj.deptId);
            }
            // When the key is missing, the method returns false and leaves the map unchanged.
            if (!this.mChooseMap.containsKey(valueOf)) {
                return false;
            }
            OrgDeptObject orgDeptObject = this.mChooseMap.get(valueOf);
            // Because the add paths call this first, adding an already chosen department can fill
            // in a missing name or count without any listener call.
            if (TextUtils.isEmpty(orgDeptObject.deptName) || orgDeptObject.memberCount == 0) {
                obj.masterDeptNodeList = orgDeptObject.masterDeptNodeList;
                this.mChooseMap.put(valueOf, obj);
            }
            return true;
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean isRequestSelect(OrgDeptObject obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55458")) {
            return ((Boolean) ipChange.ipc$dispatch("55458", new Object[]{this, obj})).booleanValue();
        } else if (this.mRequestSelectList.size() <= 0 || obj == null) {
            return false;
        } else {
            Iterator<OrgDeptObject> it = this.mRequestSelectList.iterator();
            while (it.hasNext()) {
                // The org is ignored here too, and the request-selected list cannot be consulted
                // under the orgId-plus-deptId key.
                if (obj.deptId == it.next().deptId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Earlier choices stay in the map, and obj is added under the same key rule as storing before
     * the listener gets singleChoose. Returns false in every case.
     */
    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean onSingleChoose(OrgDeptObject obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55466")) {
            return ((Boolean) ipChange.ipc$dispatch("55466", new Object[]{this, obj})).booleanValue();
        }
        // An already chosen department is ignored, so no singleChoose call is made for it. Unlike
        // addChooseObject, no node path from the activity is assigned here.
        if (obj != null && !isHasSelected(obj) && !isRequestSelect(obj) && !isDisable(obj)) {
            if (isCcpXueXiDept(obj)) {
                this.mChooseMap.put(Long.valueOf(obj.orgId + obj.deptId), obj);
            } else {
                this.mChooseMap.put(Long.valueOf(obj.deptId), obj);
            }
            IChooseListener iChooseListener = this.mChooseListener;
            if (iChooseListener != null) {
                iChooseListener.singleChoose(obj);
            }
        }
        return false;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean removeChooseObject(OrgDeptObject obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55471")) {
            return ((Boolean) ipChange.ipc$dispatch("55471", new Object[]{this, obj})).booleanValue();
        } else if (this.mChooseMap.size() <= 0 || obj == null) {
            return false;
        } else {
            if (isCcpXueXiDept(obj)) {
                this.mChooseMap.remove(Long.valueOf(obj.orgId + obj.deptId));
            } else {
                this.mChooseMap.remove(Long.valueOf(obj.deptId));
            }
            IChooseListener iChooseListener = this.mChooseListener;
            if (iChooseListener != null) {
                iChooseListener.onChooseChange(true);
            }
            return true;
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean removeChooseObject(ArrayList<OrgDeptObject> arrays) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55476")) {
            return ((Boolean) ipChange.ipc$dispatch("55476", new Object[]{this, arrays})).booleanValue();
        } else if (arrays == null) {
            return false;
        } else {
            Iterator<OrgDeptObject> it = arrays.iterator();
            while (it.hasNext()) {
                OrgDeptObject next = it.next();
                // Null elements and request-selected departments are skipped, so they remain
                // chosen.
                if (!(next == null || isRequestSelect(next))) {
                    if (isCcpXueXiDept(next)) {
                        this.mChooseMap.remove(Long.valueOf(next.orgId + next.deptId));
                    } else {
                        this.mChooseMap.remove(Long.valueOf(next.deptId));
                    }
                }
            }
            // The listener fires once after the loop, even when nothing matched or the list was
            // empty.
            IChooseListener iChooseListener = this.mChooseListener;
            if (iChooseListener != null) {
                iChooseListener.onChooseChange(true);
            }
            return true;
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean addChooseObject(List<OrgDeptObject> obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55397")) {
            return ((Boolean) ipChange.ipc$dispatch("55397", new Object[]{this, obj})).booleanValue();
        } else if (obj == null) {
            return false;
        } else {
            Iterator<OrgDeptObject> it = obj.iterator();
            while (it.hasNext()) {
                OrgDeptObject next = it.next();
                // Each element passes the same checks as the single add, and an element that is
                // already chosen may refresh its stored entry through isHasSelected.
                if (!(next == null || isHasSelected(next) || isRequestSelect(next) || isDisable(next))) {
                    BaseContactActivity baseContactActivity = this.mActivityContext;
                    if (baseContactActivity != null && (baseContactActivity instanceof UserContactActivity)) {
                        ArrayList<OrgDeptObject> mNodePathList = ((UserContactActivity) baseContactActivity).getNodePathList();
                        if (mNodePathList != null) {
                            next.masterDeptNodeList = mNodePathList;
                        }
                    }
                    if (isCcpXueXiDept(next)) {
                        this.mChooseMap.put(Long.valueOf(next.orgId + next.deptId), next);
                    } else {
                        this.mChooseMap.put(Long.valueOf(next.deptId), next);
                    }
                }
            }
            // A single onChooseChange(false) follows the loop, even when every element was
            // rejected.
            IChooseListener iChooseListener = this.mChooseListener;
            if (iChooseListener != null) {
                iChooseListener.onChooseChange(false);
            }
            return true;
        }
    }
}
