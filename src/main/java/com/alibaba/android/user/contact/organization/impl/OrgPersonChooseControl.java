/*
 * Tracks the people a contact picker has chosen, plus people who cannot be chosen and people
 * preset as already requested. People with a non-zero uid are kept in an insertion-ordered map
 * keyed by uid, and people with uid 0 are kept in a separate list and matched with equals. The add
 * and single-choose calls skip anyone already chosen, preset or disabled. They copy the current
 * department path from a UserContactActivity when one is set, then notify the listener. Department
 * paths and limit callbacks are only applied once setActivityContext and setChooseCallback have
 * been called, and the results are read back from both stores.
 */
package com.alibaba.android.user.contact.organization.impl;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.android.user.contact.organization.base.IChooseListener;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrgPersonChooseControl implements IChooseControl<UserIdentityObject> {

    /**
     * Chosen people with a non-zero uid. LinkedHashMap keeps the order in which they were added,
     * and that order is what getChooseResult returns; putting an existing uid again keeps its
     * place.
     */
    private Map<Long, UserIdentityObject> mChooseMap = new LinkedHashMap<Long, UserIdentityObject>();

    // 不可选人员
    private List<UserIdentityObject> mDisChooseList = new ArrayList<UserIdentityObject>();

    /**
     * Chosen people whose uid is 0. They have no usable key, so lookups and removals rely on
     * equals, and getChooseResultNoId hands out this list itself.
     */
    private ArrayList<UserIdentityObject> mUserList = new ArrayList<>();

    /**
     * Preset selections. They cannot be added again, and the batch remove skips them.
     */
    private List<UserIdentityObject> mRequestSelectedList = new ArrayList<>();

    private IChooseListener mChooseListener;

    /**
     * The default of -1 means no limit. setChooseLimit turns any negative value into 0; a limit of
     * 0 refuses every single add, while the batch check only runs when the limit is above 0.
     */
    private int mLimit = -1;

    private String mLimitTips;

    private BaseContactActivity mActivityContext;

    private ContactChooseRequest.ContactChooseCallback mCallback;

    public OrgPersonChooseControl(IChooseListener chooseListener) {
        mChooseListener = chooseListener;
    }

    public void setActivityContext(BaseContactActivity mActivityContext) {
        this.mActivityContext = mActivityContext;
    }

    public void setChooseCallback(ContactChooseRequest.ContactChooseCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 计算员工在某部门下，被选上的个数
     */
    public int getChosenCount(OrgDeptObject deptObject) {
        if (null == mChooseMap || null == deptObject) {
            return 0;
        }
        int result = 0;
        Iterator iterator = mChooseMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            UserIdentityObject identityObj = (UserIdentityObject) entry.getValue();
            if(null != identityObj
                    && null != identityObj.masterDeptNodeList
                    && !identityObj.masterDeptNodeList.isEmpty()){
                // Only people whose last path node is in deptObject's org are counted, and then
                // every node in the path with the same deptId adds one. For a path [dept 1, dept
                // 5] in org 9 and deptObject dept 5 of org 9, the result grows by 1. People in
                // mUserList are never counted.
                OrgDeptObject sub = identityObj.masterDeptNodeList.get(identityObj.masterDeptNodeList.size()-1);
                if(null != sub && sub.orgId == deptObject.orgId){
                    for(OrgDeptObject item : identityObj.masterDeptNodeList){
                        if(null != item && item.deptId == deptObject.deptId){
                            result++;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 判断某个员工是否在不可选列表
     */
    @Override
    public boolean isDisable(UserIdentityObject identityObject) {
        if (mDisChooseList.size() > 0 && null != identityObject) {
            // With uid 0 the check falls back to equals on the list. Otherwise any entry with the
            // same uid matches, so a different object for the same person still counts as
            // disabled.
            if (identityObject.uid == 0) {
                return mDisChooseList.contains(identityObject);
            } else {
                for (UserIdentityObject identity : mDisChooseList) {
                    if (identityObject.uid == identity.uid) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断是否某个人已经被选择
     */
    @Override
    public boolean isHasSelected(UserIdentityObject identityObject) {
        if ((mChooseMap.size() > 0 || !mUserList.isEmpty()) && null != identityObject) {
            // A uid of 0 is looked up only in mUserList, and any other uid only in the map.
            if (identityObject.uid == 0) {
                return mUserList.contains(identityObject);
            } else if (mChooseMap.containsKey(identityObject.uid)) {
                // 用新对象更新选择列表中的记录，并保留原有的部门路径
                if (mChooseMap.get(identityObject.uid).source == 0) {
                    identityObject.masterDeptNodeList = mChooseMap.get(identityObject.uid).masterDeptNodeList;
                    mChooseMap.put(identityObject.uid, identityObject);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isRequestSelect(UserIdentityObject identityObject) {
        if (mRequestSelectedList.size() > 0 && null != identityObject) {
            // Same matching rule as isDisable: equals for uid 0, otherwise a uid match.
            if (identityObject.uid == 0) {
                return mRequestSelectedList.contains(identityObject);
            } else {
                for (UserIdentityObject obj : mRequestSelectedList) {
                    if (identityObject.uid == obj.uid) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public synchronized boolean onSingleChoose(UserIdentityObject identityObject) {
        // Preset or disabled people are ignored. Otherwise both stores are cleared so that this
        // person is the only one chosen. The method returns false either way.
        if (!isRequestSelect(identityObject) && !isDisable(identityObject)) {
            clear();
            // 补充部门集合信息
            if(null != mActivityContext && mActivityContext instanceof UserContactActivity){
                // Overwrites the person's path with the activity's current node path;
                // getChosenCount later reads this path to count people per department.
                ArrayList<OrgDeptObject> nodePathList = ((UserContactActivity) mActivityContext).getNodePathList();
                if(null != nodePathList){
                    identityObject.masterDeptNodeList = nodePathList;
                }
            }

            if (identityObject.uid != 0) {
                mChooseMap.clear();
                mChooseMap.put(identityObject.uid, identityObject);
            } else {
                mUserList.add(0, identityObject);
            }

            if (mChooseListener != null) {
                // Single choice reports through singleChoose rather than onChooseChange.
                mChooseListener.singleChoose(identityObject);
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean addChooseObject(UserIdentityObject identityObject) {
        // Each store is compared with the limit on its own, not their sum. With mLimit 3 and three
        // people in the map, a fourth add shows either the custom tip or the formatted default
        // text, reports the limit and map size to the callback, and returns false.
        if (mLimit >= 0 && (mChooseMap.size() >= mLimit || mUserList.size() >= mLimit)) {
            AndTools.showToast(TextUtils.isEmpty(mLimitTips) ? DingtalkBase.getInstance().getApplication().getString(R.string.choose_limit, mLimit) : mLimitTips);
            // 超出限制回调
            if (null != mCallback) {
                mCallback.onSelectedCountExceedsLimit(mLimit, mChooseMap.size());
            }
            return false;
        }
        // Apart from the limit case the method returns true, even when the person was skipped as
        // already chosen, preset or disabled; in that case the listener is not told.
        if (!isHasSelected(identityObject) && !isRequestSelect(identityObject) && !isDisable(identityObject)) {
            // 补充部门集合信息
            if(null != mActivityContext
                    && mActivityContext instanceof UserContactActivity){
                ArrayList<OrgDeptObject> nodePathList = ((UserContactActivity) mActivityContext).getNodePathList();
                if(null != nodePathList){
                    identityObject.masterDeptNodeList = nodePathList;
                }
            }

            if (identityObject.uid != 0) {
                mChooseMap.put(identityObject.uid, identityObject);
            } else {
                mUserList.add(identityObject);
            }

            if (mChooseListener != null) {
                mChooseListener.onChooseChange(false);
            }
        }
        return true;
    }

    @Override
    public boolean addChooseObject(List<UserIdentityObject> identityObjectList) {
        if (identityObjectList != null) {
            boolean checkLimit = true;
            // When exactly one no-uid person is chosen and exactly one person arrives, the limit
            // is waived if the incoming mobile contains the chosen one's mobile after a leading
            // "+86" is cut off. For example, "+86123" becomes "123", so an incoming "123" passes.
            if (mUserList.size() == 1 && identityObjectList.size() == 1) {
                boolean hasOrgId = mUserList.get(0).uid == 0;
                String originalMobileNo = mUserList.get(0).mobile;
                String choosedMobileNo = identityObjectList.get(0).mobile;

                if (!TextUtils.isEmpty(originalMobileNo) && mUserList.get(0).mobile.startsWith("+86")) {
                    originalMobileNo = originalMobileNo.substring(3);
                }

                if (hasOrgId && !TextUtils.isEmpty(choosedMobileNo) && !TextUtils.isEmpty(originalMobileNo) && choosedMobileNo.contains(originalMobileNo)) {
                    checkLimit = false;
                }
            }
            // The whole incoming list is counted, including people who are already chosen or
            // blocked. With limit 5, three people in the map and three incoming, 6 > 5 refuses the
            // entire batch and nothing is added.
            if (mLimit > 0 && (mChooseMap.size() + identityObjectList.size() > mLimit || mUserList.size() + identityObjectList.size() > mLimit) && checkLimit) {
                AndTools.showToast(TextUtils.isEmpty(mLimitTips) ? DingtalkBase.getInstance().getApplication().getString(R.string.choose_limit, mLimit) : mLimitTips);
                // 超出限制回调
                if (null != mCallback) {
                    mCallback.onSelectedCountExceedsLimit(mLimit, mChooseMap.size());
                }
                return false;
            }

            // Null, chosen, preset and disabled entries are skipped one at a time. The listener
            // below is told of a change even if nothing was added.
            for (UserIdentityObject identityObject : identityObjectList) {
                if (identityObject != null && !isHasSelected(identityObject) && !isRequestSelect(identityObject) && !isDisable(identityObject)) {
                    // 补充部门集合信息
                    if(null != mActivityContext
                            && mActivityContext instanceof UserContactActivity){
                        ArrayList<OrgDeptObject> nodePathList = ((UserContactActivity) mActivityContext).getNodePathList();
                        if(null != nodePathList){
                            identityObject.masterDeptNodeList = nodePathList;
                        }
                    }

                    if (identityObject.uid != 0) {
                        mChooseMap.put(identityObject.uid, identityObject);
                    } else {
                        mUserList.add(identityObject);
                    }
                }
            }

            if (mChooseListener != null) {
                mChooseListener.onChooseChange(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean removeChooseObject(UserIdentityObject identityObject) {
        // Unlike the batch remove, this does not check the preset list. Removing someone who was
        // not chosen still notifies the listener.
        if ((mChooseMap.size() <= 0 && mUserList.isEmpty()) || identityObject == null) {
            return false;
        }
        if (identityObject.uid != 0) {
            mChooseMap.remove(identityObject.uid);
        } else {
            mUserList.remove(identityObject);
        }

        if (mChooseListener != null) {
            mChooseListener.onChooseChange(true);
        }
        return true;
    }

    @Override
    public boolean removeChooseObject(ArrayList<UserIdentityObject> identityObjectList) {
        if (identityObjectList != null) {
            for (UserIdentityObject identityObject : identityObjectList) {
                // Preset people stay selected; every other entry is removed from the store that
                // matches its uid.
                if (identityObject != null && !isRequestSelect(identityObject)) {
                    if (identityObject.uid != 0) {
                        mChooseMap.remove(identityObject.uid);
                    } else {
                        mUserList.remove(identityObject);
                    }
                }
            }
            if (mChooseListener != null) {
                mChooseListener.onChooseChange(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        // Only the chosen stores are emptied; the disabled and preset lists are kept, and no
        // listener is notified.
        mChooseMap.clear();
        mUserList.clear();
    }

    /**
     * <p>设置最多选择人数</p>
     */
    public void setChooseLimit(int limit) {
        mLimit = limit < 0 ? 0 : limit;
    }

    /**
     * <p>设置选人达到限制提示语言</p>
     */
    public void setChooseLimitTips(String tips) {
        this.mLimitTips = tips;
    }

    @Override
    public void setChoosedList(ArrayList<UserIdentityObject> objList) {
        // Replaces both stores without filling in department paths or notifying the listener.
        // Nulls are dropped, and a repeated uid keeps the last object.
        mChooseMap.clear();
        mUserList.clear();
        if (objList != null && objList.size() > 0) {
            for (UserIdentityObject obj : objList) {
                if (obj != null) {
                    if (obj.uid != 0) {
                        mChooseMap.put(obj.uid, obj);
                    } else {
                        mUserList.add(obj);
                    }
                }
            }
        }
    }

    @Override
    public void setDisChooseList(ArrayList<UserIdentityObject> objList) {
        mDisChooseList.clear();
        if (objList != null && objList.size() > 0) {
            mDisChooseList.addAll(objList);
        }
    }

    @Override
    public void setRequestSelectList(List<UserIdentityObject> requestSelectList) {
        mRequestSelectedList.clear();
        if (requestSelectList != null && requestSelectList.size() > 0) {
            mRequestSelectedList.addAll(requestSelectList);
        }
    }

    public void addDisChooseList(ArrayList<UserIdentityObject> objList) {
        if (null != objList && objList.size() > 0) {
            // Appends without clearing or dropping duplicates, unlike setDisChooseList.
            mDisChooseList.addAll(objList);
        }
    }

    @Override
    public ArrayList<UserIdentityObject> getChooseResult() {
        ArrayList<UserIdentityObject> chooseList;
        Collection<UserIdentityObject> c = mChooseMap.values();
        // LinkedHashMap.values() is a view, not an ArrayList, so a copy is made. People with a uid
        // come first in the order they were added, followed by the no-uid list.
        if (c instanceof ArrayList) {
            chooseList = (ArrayList<UserIdentityObject>) c;
        } else {
            chooseList = new ArrayList<UserIdentityObject>(c);
        }
        chooseList.addAll(mUserList);
        return chooseList;
    }

    @Override
    public ArrayList<UserIdentityObject> getChooseResultNoId() {
        // This returns the live list, so changes made by the caller change the selection.
        return mUserList;
    }

    @Override
    public ArrayList<UserIdentityObject> getChooseResultHaveId() {
        Collection<UserIdentityObject> c = mChooseMap.values();
        return (c instanceof ArrayList) ? (ArrayList<UserIdentityObject>) c
                : new ArrayList<>(c);
    }

    @Override
    public List<UserIdentityObject> getRequestSelectResult() {
        // This returns the live list, so edits made by the caller affect isRequestSelect.
        return mRequestSelectedList;
    }

    @Override
    public List<UserIdentityObject> getDisableSelectResult() {
        return mDisChooseList;
    }

    @Override
    public long[] getChooseResultIds() {
        // Only people in the map contribute, so uid-0 people produce no id; the ids follow the
        // map's order.
        List<UserIdentityObject> result = getChooseResultHaveId();
        long[] ids = new long[result.size()];
        for (int i = 0; i < result.size(); i++) {
            ids[i] = result.get(i).uid;
        }
        return ids;
    }
}
