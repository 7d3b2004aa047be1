/*
 * Keeps a selection of local contacts, split by uid: a contact with a nonzero uid goes into a map
 * keyed by that uid, and a contact with uid 0 goes into a list that is searched with equals.
 * Callers supply two more lists through setters, a disabled list and a request-selected list, and
 * both stop a contact from being added. Adds tell the listener onChooseChange(false) and removals
 * tell it onChooseChange(true). onSingleChoose empties the selection, stores one contact and calls
 * singleChoose instead. The result getters read the map and the uid-0 list, so the result reflects
 * every add and remove made so far.
 */
package com.alibaba.android.user.contact.organization.impl;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.user.contact.organization.base.IChooseListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalContactChooseControl implements IChooseControl<LocalContactObject> {
    private static transient /* synthetic */ IpChange $ipChange;
    private IChooseListener mChooseListener;
    /**
     * Holds chosen contacts with a nonzero uid. A second put with the same uid replaces the stored
     * object, so each uid appears at most once.
     */
    private Map<Long, LocalContactObject> mChooseMap = new HashMap();
    /**
     * Filled only by setDisChooseList, which copies the caller's elements in. isDisable compares
     * against it by uid, or by equals when the uid is 0.
     */
    private List<LocalContactObject> mDisChooseList = new ArrayList();
    /**
     * Holds chosen contacts whose uid is 0, in the order they were added. contains and remove on
     * it depend on LocalContactObject.equals.
     */
    private ArrayList<LocalContactObject> mUserList = new ArrayList();
    /**
     * Filled only by setRequestSelectList, which copies the caller's elements in. Entries here
     * cannot be added again and are skipped by the bulk remove.
     */
    private List<LocalContactObject> mRequestSelectedList = new ArrayList();

    public LocalContactChooseControl(IChooseListener chooseListener) {
        this.mChooseListener = chooseListener;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public void clear() {
        // When the runtime reports a replacement for this method id, the call goes to it and the
        // body below is skipped; every method here starts this way.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55261")) {
            ipChange.ipc$dispatch("55261", new Object[]{this});
            return;
        }
        // Only the chosen entries are dropped; the disabled and request-selected lists survive a
        // clear.
        this.mChooseMap.clear();
        this.mUserList.clear();
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public ArrayList<LocalContactObject> getChooseResult() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55267")) {
            return (ArrayList) ipChange.ipc$dispatch("55267", new Object[]{this});
        }
        Collection<LocalContactObject> values = this.mChooseMap.values();
        // A HashMap values view is not an ArrayList, so a fresh list is built here and appending
        // the uid-0 entries leaves the map untouched.
        ArrayList<LocalContactObject> arrayList = values instanceof ArrayList ? (ArrayList) values : new ArrayList<>(values);
        // Map entries come first in hash order, then the uid-0 entries in adding order; for
        // example, map {5: A} and list [B] give [A, B].
        arrayList.addAll(this.mUserList);
        return arrayList;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public ArrayList<LocalContactObject> getChooseResultHaveId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55275")) {
            return (ArrayList) ipChange.ipc$dispatch("55275", new Object[]{this});
        }
        Collection<LocalContactObject> values = this.mChooseMap.values();
        return values instanceof ArrayList ? (ArrayList) values : new ArrayList<>(values);
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public long[] getChooseResultIds() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55279")) {
            return (long[]) ipChange.ipc$dispatch("55279", new Object[]{this});
        }
        List<LocalContactObject> chooseResultHaveId = getChooseResultHaveId();
        long[] jArr = new long[chooseResultHaveId.size()];
        for (int i = 0; i < chooseResultHaveId.size(); i++) {
            // The ids follow the order of getChooseResultHaveId and leave out uid-0 entries, so no
            // 0 appears; two chosen uids 7 and 9 give an array of length 2.
            jArr[i] = chooseResultHaveId.get(i).uid;
        }
        return jArr;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public ArrayList<LocalContactObject> getChooseResultNoId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55289")) {
            return (ArrayList) ipChange.ipc$dispatch("55289", new Object[]{this});
        }
        // The internal list itself is returned, so the caller's changes to it alter the selection
        // and a later clear empties it.
        return this.mUserList;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public List<LocalContactObject> getDisableSelectResult() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55295")) {
            return (List) ipChange.ipc$dispatch("55295", new Object[]{this});
        }
        return this.mDisChooseList;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public List<LocalContactObject> getRequestSelectResult() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55298")) {
            return (List) ipChange.ipc$dispatch("55298", new Object[]{this});
        }
        return this.mRequestSelectedList;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public void setChoosedList(ArrayList<LocalContactObject> choosedList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55355")) {
            ipChange.ipc$dispatch("55355", new Object[]{this, choosedList});
            return;
        }
        // The call replaces the whole selection and does not notify the listener; a null or empty
        // argument leaves nothing chosen.
        this.mChooseMap.clear();
        this.mUserList.clear();
        if (choosedList != null && choosedList.size() > 0) {
            Iterator<LocalContactObject> it = choosedList.iterator();
            while (it.hasNext()) {
                LocalContactObject next = it.next();
                // Null elements are skipped. For a repeated nonzero uid, the last element in the
                // argument wins.
                if (next != null) {
                    long j = next.uid;
                    if (j != 0) {
                        this.mChooseMap.put(Long.valueOf(j), next);
                    } else {
                        this.mUserList.add(next);
                    }
                }
            }
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public void setDisChooseList(ArrayList<LocalContactObject> disChooseList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55359")) {
            ipChange.ipc$dispatch("55359", new Object[]{this, disChooseList});
            return;
        }
        this.mDisChooseList.clear();
        if (disChooseList != null && disChooseList.size() > 0) {
            // addAll copies the references, so a later change to the caller's list does not change
            // what is disabled.
            this.mDisChooseList.addAll(disChooseList);
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public void setRequestSelectList(List<LocalContactObject> requestSelectList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55365")) {
            ipChange.ipc$dispatch("55365", new Object[]{this, requestSelectList});
            return;
        }
        this.mRequestSelectedList.clear();
        if (requestSelectList != null && requestSelectList.size() > 0) {
            this.mRequestSelectedList.addAll(requestSelectList);
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean addChooseObject(LocalContactObject obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55247")) {
            return ((Boolean) ipChange.ipc$dispatch("55247", new Object[]{this, obj})).booleanValue();
        }
        // obj must not be null, because all three checks return false for null and obj.uid is read
        // next. isHasSelected runs first, so adding an already chosen uid refreshes the stored
        // object without notifying.
        if (!(isHasSelected(obj) || isRequestSelect(obj) || isDisable(obj))) {
            long j = obj.uid;
            if (j != 0) {
                this.mChooseMap.put(Long.valueOf(j), obj);
            } else {
                this.mUserList.add(obj);
            }
            IChooseListener iChooseListener = this.mChooseListener;
            if (iChooseListener != null) {
                iChooseListener.onChooseChange(false);
            }
        }
        // The method returns true even when one of the checks rejected obj; the listener fires
        // only when obj was stored.
        return true;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean isDisable(LocalContactObject obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55303")) {
            return ((Boolean) ipChange.ipc$dispatch("55303", new Object[]{this, obj})).booleanValue();
        } else if (this.mDisChooseList.size() <= 0 || obj == null) {
            return false;
        } else {
            if (obj.uid == 0) {
                // A uid-0 contact matches only an equal object. Any other contact matches on uid
                // alone, so a different object with uid 42 counts as disabled when the list holds
                // uid 42.
                return this.mDisChooseList.contains(obj);
            }
            Iterator<LocalContactObject> it = this.mDisChooseList.iterator();
            while (it.hasNext()) {
                if (obj.uid == it.next().uid) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean isHasSelected(LocalContactObject obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55312")) {
            return ((Boolean) ipChange.ipc$dispatch("55312", new Object[]{this, obj})).booleanValue();
        }
        if ((this.mChooseMap.size() > 0 || !this.mUserList.isEmpty()) && obj != null) {
            long j = obj.uid;
            if (j == 0) {
                // A uid-0 contact counts as chosen only if an equal object is in the list.
                return this.mUserList.contains(obj);
            }
            if (this.mChooseMap.containsKey(Long.valueOf(j))) {
                // Besides answering, a hit replaces the stored object with obj, so the results
                // then carry obj's fields.
                this.mChooseMap.put(Long.valueOf(obj.uid), obj);
                return true;
            }
        }
        return false;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean isRequestSelect(LocalContactObject obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55324")) {
            return ((Boolean) ipChange.ipc$dispatch("55324", new Object[]{this, obj})).booleanValue();
        } else if (this.mRequestSelectedList.size() <= 0 || obj == null) {
            return false;
        } else {
            if (obj.uid == 0) {
                return this.mRequestSelectedList.contains(obj);
            }
            Iterator<LocalContactObject> it = this.mRequestSelectedList.iterator();
            while (it.hasNext()) {
                if (obj.uid == it.next().uid) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean onSingleChoose(LocalContactObject obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55332")) {
            return ((Boolean) ipChange.ipc$dispatch("55332", new Object[]{this, obj})).booleanValue();
        }
        // Unlike addChooseObject, this does not check isHasSelected, so picking the contact
        // already chosen still clears the selection and calls singleChoose. obj must not be null,
        // because its uid is read.
        if (!(isRequestSelect(obj) || isDisable(obj))) {
            // clear runs before the store, so exactly one entry remains afterwards.
            clear();
            long j = obj.uid;
            if (j != 0) {
                this.mChooseMap.put(Long.valueOf(j), obj);
            } else {
                this.mUserList.add(obj);
            }
            IChooseListener iChooseListener = this.mChooseListener;
            if (iChooseListener != null) {
                iChooseListener.singleChoose(obj);
            }
        }
        // The method returns false in every case, including when obj was stored.
        return false;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean removeChooseObject(LocalContactObject obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55339")) {
            return ((Boolean) ipChange.ipc$dispatch("55339", new Object[]{this, obj})).booleanValue();
        } else if ((this.mChooseMap.size() <= 0 && this.mUserList.isEmpty()) || obj == null) {
            return false;
        } else {
            long j = obj.uid;
            if (j != 0) {
                // Unlike the bulk remove, this does not consult the request-selected list.
                this.mChooseMap.remove(Long.valueOf(j));
            } else {
                this.mUserList.remove(obj);
            }
            IChooseListener iChooseListener = this.mChooseListener;
            if (iChooseListener != null) {
                iChooseListener.onChooseChange(true);
            }
            return true;
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean removeChooseObject(ArrayList<LocalContactObject> arrays) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55349")) {
            return ((Boolean) ipChange.ipc$dispatch("55349", new Object[]{this, arrays})).booleanValue();
        } else if (arrays == null) {
            return false;
        } else {
            Iterator<LocalContactObject> it = arrays.iterator();
            while (it.hasNext()) {
                LocalContactObject next = it.next();
                // Null elements and request-selected contacts are skipped, so they stay chosen.
                if (!(next == null || isRequestSelect(next))) {
                    long j = next.uid;
                    if (j != 0) {
                        this.mChooseMap.remove(Long.valueOf(j));
                    } else {
                        this.mUserList.remove(next);
                    }
                }
            }
            // The listener fires once after the loop, even when nothing was removed or the list
            // was empty.
            IChooseListener iChooseListener = this.mChooseListener;
            if (iChooseListener != null) {
                iChooseListener.onChooseChange(true);
            }
            return true;
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean addChooseObject(List<LocalContactObject> obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55252")) {
            return ((Boolean) ipChange.ipc$dispatch("55252", new Object[]{this, obj})).booleanValue();
        } else if (obj == null) {
            return false;
        } else {
            Iterator<LocalContactObject> it = obj.iterator();
            while (it.hasNext()) {
                LocalContactObject next = it.next();
                // Each element passes the same checks as the single add, and an already chosen uid
                // refreshes its stored object through isHasSelected.
                if (!(next == null || isHasSelected(next) || isRequestSelect(next) || isDisable(next))) {
                    long j = next.uid;
                    if (j != 0) {
                        this.mChooseMap.put(Long.valueOf(j), next);
                    } else {
                        this.mUserList.add(next);
                    }
                }
            }
            // A single onChooseChange(false) follows the loop, even if every element was rejected.
            IChooseListener iChooseListener = this.mChooseListener;
            if (iChooseListener != null) {
                iChooseListener.onChooseChange(false);
            }
            return true;
        }
    }
}
