/*
 * Tracks a contact selection together with two side lists: users that can't be chosen (disabled)
 * and users that count as already required (request-selected). Chosen users with a nonzero uid
 * live in mChooseMap, keyed by uid, so each uid appears once. Users with uid 0 go into mUserList
 * and are matched by equals. The add methods skip users that are already chosen, disabled or
 * request-selected. Add and remove notify the IChooseListener with onChooseChange(false) or
 * (true), while onSingleChoose replaces the whole selection and calls singleChoose. The side lists
 * change only through their setters, which replace their contents.
 */
package com.alibaba.android.dingtalkim.impls;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.user.contact.organization.base.IChooseListener;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MsgForwardContactChooseControl implements IChooseControl<UserIdentityObject> {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * May be null; each notification checks for null first.
     */
    private IChooseListener mChooseListener;
    private Map<Long, UserIdentityObject> mChooseMap = new HashMap();
    private List<UserIdentityObject> mDisChooseList = new ArrayList();
    /**
     * Chosen users with uid 0, in insertion order; the add methods keep out duplicates by equals
     * through isHasSelected.
     */
    private ArrayList<UserIdentityObject> mUserList = new ArrayList<>();

    /**
     * Users that the add methods refuse and that the list form of removeChooseObject leaves
     * chosen.
     */
    private List<UserIdentityObject> mRequestSelectedList = new ArrayList();

    public MsgForwardContactChooseControl(IChooseListener listener) {
        this.mChooseListener = listener;
    }

    @Override
    public boolean addChooseObject(UserIdentityObject object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69177")) {
            return ((Boolean) ipChange.ipc$dispatch("69177", new Object[]{this, object})).booleanValue();
        } else if (!isHasSelected(object) && !isRequestSelect(object) && !isDisable(object)) {
            if (object.uid != 0) {
                this.mChooseMap.put(object.uid, object);
            } else {
                this.mUserList.add(object);
            }
            if (this.mChooseListener != null) {
                this.mChooseListener.onChooseChange(false);
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public boolean addChooseObject(List<UserIdentityObject> users) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69178")) {
            return ((Boolean) ipChange.ipc$dispatch("69178", new Object[]{this, users})).booleanValue();
        } else if (users == null) {
            return false;
        } else {
            // Null users and those already chosen, request-selected or disabled are skipped. The
            // listener is notified once after the loop, even if nothing was added.
            for (UserIdentityObject user : users) {
                if (!(user == null || isHasSelected(user) || isRequestSelect(user) || isDisable(user))) {
                    if (user.uid != 0) {
                        this.mChooseMap.put(user.uid, user);
                    } else {
                        this.mUserList.add(user);
                    }
                }
            }
            if (this.mChooseListener != null) {
                this.mChooseListener.onChooseChange(false);
            }
            return true;
        }
    }

    @Override
    public void clear() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69179")) {
            ipChange.ipc$dispatch("69179", new Object[]{this});
            return;
        }
        // Only the chosen users are cleared. The disabled and request lists stay, and the listener
        // is not notified.
        this.mChooseMap.clear();
        this.mUserList.clear();
    }

    @Override
    public ArrayList<UserIdentityObject> getChooseResult() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69180")) {
            return (ArrayList) ipChange.ipc$dispatch("69180", new Object[]{this});
        }
        Collection<UserIdentityObject> values = this.mChooseMap.values();
        // Returns a new list with the uid-keyed users in map iteration order, followed by the
        // uid-0 users in insertion order. For example, uids 5 and 9 plus one uid-0 user give three
        // entries, with the uid-0 user last.
        ArrayList arrayList = values instanceof ArrayList ? (ArrayList) values : new ArrayList(values);
        arrayList.addAll(this.mUserList);
        return arrayList;
    }

    @Override
    public ArrayList<UserIdentityObject> getChooseResultHaveId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69181")) {
            return (ArrayList) ipChange.ipc$dispatch("69181", new Object[]{this});
        }
        Collection<UserIdentityObject> values = this.mChooseMap.values();
        return values instanceof ArrayList ? (ArrayList) values : new ArrayList<>(values);
    }

    @Override
    public long[] getChooseResultIds() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69182")) {
            return (long[]) ipChange.ipc$dispatch("69182", new Object[]{this});
        }
        // Only uid-keyed users are included. A selection of two users with uids and one without
        // yields an array of length 2.
        List<UserIdentityObject> list = getChooseResultHaveId();
        long[] ids = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ids[i] = list.get(i).uid;
        }
        return ids;
    }

    @Override
    public ArrayList<UserIdentityObject> getChooseResultNoId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69183")) {
            return (ArrayList) ipChange.ipc$dispatch("69183", new Object[]{this});
        }
        // Returns the internal list itself, so changes made by the caller alter the selection.
        return this.mUserList;
    }

    @Override
    public List<UserIdentityObject> getDisableSelectResult() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69184")) {
            return (List) ipChange.ipc$dispatch("69184", new Object[]{this});
        }
        // Returns the internal list itself, not a copy.
        return this.mDisChooseList;
    }

    @Override
    public List<UserIdentityObject> getRequestSelectResult() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69185")) {
            return (List) ipChange.ipc$dispatch("69185", new Object[]{this});
        }
        return this.mRequestSelectedList;
    }

    @Override
    public boolean isDisable(UserIdentityObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69186")) {
            return ((Boolean) ipChange.ipc$dispatch("69186", new Object[]{this, user})).booleanValue();
        } else if (this.mDisChooseList.size() <= 0 || user == null) {
            return false;
        } else {
            // A uid-0 user is found by equals. For any other uid, a disabled entry with the same
            // uid counts, even if it is a different object.
            if (user.uid == 0) {
                return this.mDisChooseList.contains(user);
            }
            for (UserIdentityObject object : this.mDisChooseList) {
                if (user.uid == object.uid) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean isHasSelected(UserIdentityObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69187")) {
            return ((Boolean) ipChange.ipc$dispatch("69187", new Object[]{this, user})).booleanValue();
        } else if ((this.mChooseMap.size() > 0 || !this.mUserList.isEmpty()) && user != null) {
            if (user.uid == 0) {
                return this.mUserList.contains(user);
            }
            // When the stored entry for this uid has source 0, it is replaced by the given user,
            // so this check can change the map. The result is true either way.
            if (this.mChooseMap.containsKey(Long.valueOf(user.uid))) {
                if (this.mChooseMap.get(Long.valueOf(user.uid)).source == 0) {
                    this.mChooseMap.put(user.uid, user);
                }
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean isRequestSelect(UserIdentityObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69188")) {
            return ((Boolean) ipChange.ipc$dispatch("69188", new Object[]{this, user})).booleanValue();
        } else if (this.mRequestSelectedList.size() <= 0 || user == null) {
            return false;
        } else {
            // Same matching as isDisable: equals for uid 0, otherwise the uid alone.
            if (user.uid == 0) {
                return this.mRequestSelectedList.contains(user);
            }
            for (UserIdentityObject object : this.mRequestSelectedList) {
                if (user.uid == object.uid) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public synchronized boolean onSingleChoose(UserIdentityObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69190")) {
            return ((Boolean) ipChange.ipc$dispatch("69190", new Object[]{this, user})).booleanValue();
        } else if (!isRequestSelect(user) && !isDisable(user)) {
            // clear() empties both collections, so afterwards the selection holds exactly this
            // user: in the map when the uid is nonzero, otherwise at index 0 of mUserList.
            clear();
            if (user.uid != 0) {
                this.mChooseMap.clear();
                this.mChooseMap.put(user.uid, user);
            } else {
                this.mUserList.add(0, user);
            }
            if (this.mChooseListener != null) {
                // The listener gets singleChoose here, not onChooseChange.
                this.mChooseListener.singleChoose(user);
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean removeChooseObject(UserIdentityObject object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69191")) {
            return ((Boolean) ipChange.ipc$dispatch("69191", new Object[]{this, object})).booleanValue();
        } else if ((this.mChooseMap.size() <= 0 && this.mUserList.isEmpty()) || object == null) {
            return false;
        } else {
            if (object.uid != 0) {
                this.mChooseMap.remove(Long.valueOf(object.uid));
            } else {
                this.mUserList.remove(object);
            }
            if (this.mChooseListener != null) {
                this.mChooseListener.onChooseChange(true);
            }
            return true;
        }
    }

    @Override
    public boolean removeChooseObject(ArrayList<UserIdentityObject> users) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69193")) {
            return ((Boolean) ipChange.ipc$dispatch("69193", new Object[]{this, users})).booleanValue();
        } else if (users == null) {
            return false;
        } else {
            Iterator<UserIdentityObject> it = users.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                UserIdentityObject user = it.next();
                // Null and request-selected users are skipped, so required users stay chosen. The
                // listener is told once after the loop.
                if (!(user == null || isRequestSelect(user))) {
                    if (user.uid != 0) {
                        this.mChooseMap.remove(Long.valueOf(user.uid));
                    } else {
                        this.mUserList.remove(user);
                    }
                }
            }
            if (this.mChooseListener != null) {
                this.mChooseListener.onChooseChange(true);
            }
            return true;
        }
    }

    @Override
    public void setChoosedList(ArrayList<UserIdentityObject> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69194")) {
            ipChange.ipc$dispatch("69194", new Object[]{this, list});
            return;
        }
        // Replaces the selection and sorts users into the map or the list as the add methods do.
        // It skips the disabled, request and duplicate checks and does not notify the listener. A
        // later entry with the same uid overwrites an earlier one.
        this.mChooseMap.clear();
        this.mUserList.clear();
        if (list != null && list.size() > 0) {
            Iterator<UserIdentityObject> it = list.iterator();
            while (it.hasNext()) {
                UserIdentityObject next = it.next();
                if (next != null) {
                    if (next.uid != 0) {
                        this.mChooseMap.put(next.uid, next);
                    } else {
                        this.mUserList.add(next);
                    }
                }
            }
        }
    }

    @Override
    public void setDisChooseList(ArrayList<UserIdentityObject> disList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69196")) {
            ipChange.ipc$dispatch("69196", new Object[]{this, disList});
            return;
        }
        // Copies the given users into the internal list, and a null or empty argument leaves it
        // empty. Users already chosen are not removed by this call.
        this.mDisChooseList.clear();
        if (disList != null && disList.size() > 0) {
            this.mDisChooseList.addAll(disList);
        }
    }

    @Override
    public void setRequestSelectList(List<UserIdentityObject> requestSelectList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69198")) {
            ipChange.ipc$dispatch("69198", new Object[]{this, requestSelectList});
            return;
        }
        // Replaces the contents in the same way as setDisChooseList; already chosen users stay
        // chosen.
        this.mRequestSelectedList.clear();
        if (requestSelectList != null && requestSelectList.size() > 0) {
            this.mRequestSelectedList.addAll(requestSelectList);
        }
    }
}
