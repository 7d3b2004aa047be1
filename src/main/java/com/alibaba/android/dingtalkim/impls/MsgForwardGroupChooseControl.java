/*
 * Tracks which conversations the user has picked as forward targets, keeping them in two stores: a
 * map keyed by conversation id for those ConversationUtils gives an id, and a plain list for those
 * whose id is empty. Separate lists of disabled and request-selected conversations gate additions:
 * the add methods skip anything already chosen, request-selected or disabled, and bulk removal
 * leaves request-selected entries in place. Membership checks compare by id when one exists and
 * fall back to list equality otherwise. Adds report onChooseChange(false), removes report
 * onChooseChange(true), and a single choice clears everything first and calls singleChoose.
 */
package com.alibaba.android.dingtalkim.impls;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.user.contact.organization.base.IChooseListener;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MsgForwardGroupChooseControl implements IChooseControl<DingtalkConversation> {
    private IChooseListener mChooseListener;
    /**
     * Keyed by conversation id, so storing a second conversation with the same id replaces the
     * first rather than adding a duplicate.
     */
    private Map<String, DingtalkConversation> mChooseMap;
    /**
     * Holds conversations whose id is empty; membership and removal here rely on equals, since
     * there is no key to compare.
     */
    private ArrayList<DingtalkConversation> mUserList;
    private List<DingtalkConversation> mDisChooseList = new ArrayList();
    private List<DingtalkConversation> mRequestSelectedList = new ArrayList();

    public MsgForwardGroupChooseControl(IChooseListener iChooseListener) {
        HashMap hashMap = new HashMap();
        this.mChooseMap = hashMap;
        // Built from a freshly created empty map, so this starts as an empty list and is not tied
        // to the map afterwards.
        this.mUserList = new ArrayList<>(hashMap.values());
        this.mChooseListener = iChooseListener;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public void clear() {
        this.mChooseMap.clear();
        this.mUserList.clear();
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public ArrayList<DingtalkConversation> getChooseResultHaveId() {
        ArrayList<DingtalkConversation> arrayList;
        // HashMap.values() is a view, not an ArrayList, so the else branch runs and the caller
        // gets a new list holding only the id-keyed choices, without the id-less ones.
        Collection<DingtalkConversation> values = this.mChooseMap.values();
        if (values instanceof ArrayList) {
            arrayList = (ArrayList) values;
        } else {
            arrayList = new ArrayList<>(values);
        }
        return arrayList;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public ArrayList<DingtalkConversation> getChooseResultNoId() {
        // Returns the field itself, so changes the caller makes to this list change the control's
        // selection.
        return this.mUserList;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public List<DingtalkConversation> getDisableSelectResult() {
        // Like the request-select getter below, this hands out the live list rather than a copy.
        return this.mDisChooseList;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public List<DingtalkConversation> getRequestSelectResult() {
        return this.mRequestSelectedList;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public void setChoosedList(ArrayList<DingtalkConversation> arrayList) {
        // Replaces the whole selection: both stores are emptied first, so a null or empty argument
        // leaves nothing chosen. Unlike addChooseObject, entries are not checked against the
        // disabled or request-selected lists, and no listener is notified.
        this.mChooseMap.clear();
        this.mUserList.clear();
        if (arrayList != null && arrayList.size() > 0) {
            Iterator<DingtalkConversation> it = arrayList.iterator();
            while (it.hasNext()) {
                DingtalkConversation next = it.next();
                if (next != null) {
                    String conversationId = ConversationUtils.getConversationId(next);
                    if (!TextUtils.isEmpty(conversationId)) {
                        this.mChooseMap.put(conversationId, next);
                    } else {
                        this.mUserList.add(next);
                    }
                }
            }
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public void setDisChooseList(ArrayList<DingtalkConversation> arrayList) {
        // Copies the entries, so later changes to the caller's list do not affect this one; a null
        // or empty argument just clears it.
        this.mDisChooseList.clear();
        if (arrayList != null && arrayList.size() > 0) {
            this.mDisChooseList.addAll(arrayList);
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public void setRequestSelectList(List<DingtalkConversation> list) {
        this.mRequestSelectedList.clear();
        if (list != null && list.size() > 0) {
            this.mRequestSelectedList.addAll(list);
        }
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean addChooseObject(List<DingtalkConversation> list) {
        // A null list returns false with no callback; otherwise true is returned and
        // onChooseChange(false) fires once after the loop, even if every entry was skipped.
        if (list == null) {
            return false;
        }
        for (DingtalkConversation dingtalkConversation : list) {
            // Because isHasSelected runs per entry, a list [A, A'] where both share one id stores
            // only A; A' is then found as already selected and skipped.
            if (dingtalkConversation != null && !isHasSelected(dingtalkConversation) && !isRequestSelect(dingtalkConversation) && !isDisable(dingtalkConversation)) {
                String conversationId = ConversationUtils.getConversationId(dingtalkConversation);
                if (!TextUtils.isEmpty(conversationId)) {
                    this.mChooseMap.put(conversationId, dingtalkConversation);
                } else {
                    this.mUserList.add(dingtalkConversation);
                }
            }
        }
        IChooseListener iChooseListener = this.mChooseListener;
        if (iChooseListener != null) {
            iChooseListener.onChooseChange(false);
        }
        return true;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public long[] getChooseResultIds() {
        // Conversations carry no numeric ids in this control, so this always returns an empty
        // array.
        return new long[0];
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean isDisable(DingtalkConversation dingtalkConversation) {
        // A conversation with an id matches any disabled entry sharing that id even if it is a
        // different object; one without an id needs an equal object in the list.
        if (this.mDisChooseList.size() <= 0 || dingtalkConversation == null) {
            return false;
        }
        String conversationId = ConversationUtils.getConversationId(dingtalkConversation);
        if (TextUtils.isEmpty(conversationId)) {
            return this.mDisChooseList.contains(dingtalkConversation);
        }
        for (DingtalkConversation dingtalkConversation2 : this.mDisChooseList) {
            if (conversationId.equals(ConversationUtils.getConversationId(dingtalkConversation2))) {
                return true;
            }
        }
        return false;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean isHasSelected(DingtalkConversation dingtalkConversation) {
        // Quick exit when nothing is chosen in either store.
        if ((this.mChooseMap.size() <= 0 && this.mUserList.isEmpty()) || dingtalkConversation == null) {
            return false;
        }
        String conversationId = ConversationUtils.getConversationId(dingtalkConversation);
        if (TextUtils.isEmpty(conversationId)) {
            return this.mUserList.contains(dingtalkConversation);
        }
        if (!this.mChooseMap.containsKey(conversationId)) {
            return false;
        }
        // On a hit the stored entry is replaced by the argument, so the map afterwards holds the
        // most recently checked object for that id.
        this.mChooseMap.put(conversationId, dingtalkConversation);
        return true;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean isRequestSelect(DingtalkConversation dingtalkConversation) {
        if (this.mRequestSelectedList.size() <= 0 || dingtalkConversation == null) {
            return false;
        }
        String conversationId = ConversationUtils.getConversationId(dingtalkConversation);
        if (TextUtils.isEmpty(conversationId)) {
            return this.mRequestSelectedList.contains(dingtalkConversation);
        }
        for (DingtalkConversation dingtalkConversation2 : this.mRequestSelectedList) {
            if (conversationId.equals(ConversationUtils.getConversationId(dingtalkConversation2))) {
                return true;
            }
        }
        return false;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean onSingleChoose(DingtalkConversation dingtalkConversation) {
        // Request-selected or disabled conversations are refused before anything changes;
        // otherwise the whole selection is cleared so exactly one conversation remains chosen.
        if (isRequestSelect(dingtalkConversation) || isDisable(dingtalkConversation)) {
            return false;
        }
        clear();
        String conversationId = ConversationUtils.getConversationId(dingtalkConversation);
        if (!TextUtils.isEmpty(conversationId)) {
            this.mChooseMap.clear();
            this.mChooseMap.put(conversationId, dingtalkConversation);
        } else {
            // An id-less choice goes into the list that clear() has just emptied.
            this.mUserList.add(0, dingtalkConversation);
        }
        if (dingtalkConversation != null && this.mChooseListener != null) {
            this.mChooseListener.singleChoose(dingtalkConversation);
        }
        // Returns false on every path; a successful choice is reported through the listener's
        // singleChoose, not the return value.
        return false;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean removeChooseObject(DingtalkConversation dingtalkConversation) {
        // Returns false only when nothing is chosen or the argument is null; otherwise true and
        // onChooseChange(true) fire even if the conversation was in neither store.
        if ((this.mChooseMap.size() <= 0 && this.mUserList.isEmpty()) || dingtalkConversation == null) {
            return false;
        }
        String conversationId = ConversationUtils.getConversationId(dingtalkConversation);
        if (!TextUtils.isEmpty(conversationId)) {
            this.mChooseMap.remove(conversationId);
        } else {
            this.mUserList.remove(dingtalkConversation);
        }
        IChooseListener iChooseListener = this.mChooseListener;
        if (iChooseListener == null) {
            return true;
        }
        iChooseListener.onChooseChange(true);
        return true;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean removeChooseObject(ArrayList<DingtalkConversation> arrayList) {
        if (arrayList == null) {
            return false;
        }
        for (DingtalkConversation dingtalkConversation : arrayList) {
            if (dingtalkConversation != null) {
                // Request-selected entries stay chosen during bulk removal, while disabled ones
                // are not checked here; the callback fires once after the loop.
                if (!isRequestSelect(dingtalkConversation)) {
                    String conversationId = ConversationUtils.getConversationId(dingtalkConversation);
                    if (!TextUtils.isEmpty(conversationId)) {
                        this.mChooseMap.remove(conversationId);
                    } else {
                        this.mUserList.remove(dingtalkConversation);
                    }
                }
            }
        }
        IChooseListener iChooseListener = this.mChooseListener;
        if (iChooseListener == null) {
            return true;
        }
        iChooseListener.onChooseChange(true);
        return true;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public boolean addChooseObject(DingtalkConversation dingtalkConversation) {
        // Already chosen, request-selected or disabled conversations return true without a
        // callback, so the return value does not show whether anything was added.
        if (isHasSelected(dingtalkConversation) || isRequestSelect(dingtalkConversation) || isDisable(dingtalkConversation)) {
            return true;
        }
        String conversationId = ConversationUtils.getConversationId(dingtalkConversation);
        if (!TextUtils.isEmpty(conversationId)) {
            this.mChooseMap.put(conversationId, dingtalkConversation);
        } else {
            this.mUserList.add(dingtalkConversation);
        }
        IChooseListener iChooseListener = this.mChooseListener;
        if (iChooseListener != null) {
            iChooseListener.onChooseChange(false);
        }
        return true;
    }

    @Override // com.alibaba.android.dingtalk.userbase.IChooseControl
    public ArrayList<DingtalkConversation> getChooseResult() {
        ArrayList<DingtalkConversation> arrayList;
        // Builds a new list with the id-keyed choices first, in HashMap iteration order, followed
        // by the id-less ones in insertion order.
        Collection<DingtalkConversation> values = this.mChooseMap.values();
        if (values instanceof ArrayList) {
            arrayList = (ArrayList) values;
        } else {
            arrayList = new ArrayList<>(values);
        }
        arrayList.addAll(this.mUserList);
        return arrayList;
    }
}
