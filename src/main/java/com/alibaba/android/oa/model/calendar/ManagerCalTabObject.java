/*
 * Converts a ManagerCalTabModel, and lists of them, into a serializable tree of tabs. Each tab
 * holds its text items, an optional link, org nodes and child tabs, and the child tabs are
 * converted recursively through the list overload. Integer fields go through ValueUtils.intValue
 * with 0 as the fallback. The attribute and extension maps are taken over as the same map objects.
 */
package com.alibaba.android.oa.model.calendar;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ValueUtils;
import unnamed.ManagerCalTabModel;

public class ManagerCalTabObject implements Serializable{
    private static final long serialVersionUID = 4316866269344645630L;
    public int mStyleType;
    public String mAppId;
    public String mSubAppId;
    public String mAppIcon;
    public int mLevel;
    public int mOrgNodeNum;
    public String mOrderAttributeStr;
    public ManagerCalLinkObject mLinkModel;
    public List<OrgNodeItemObject> mOrgNodes;
    public List<ManagerCalTextObject> mTextModels;
    public List<ManagerCalTabObject> mCalTabModels;

    /**
     * Both maps are the model's own instances, so a change made through either object is seen by
     * the other.
     */
    public Map<String, String> mAttributeMap;
    public Map<String, String> mExtension;
    
    /**
     * Returns null for null input, which is how the list overload skips null entries.
     */
    public static ManagerCalTabObject fromIDLModel(ManagerCalTabModel tabIdlModel) {
        ManagerCalTabObject ret = null;
        if (tabIdlModel != null) {
            ret = new ManagerCalTabObject();
            ret.mStyleType = ValueUtils.intValue(tabIdlModel.styleType, 0);
            ret.mAppId = tabIdlModel.appId;
            ret.mSubAppId = tabIdlModel.subAppId;
            ret.mAppIcon = tabIdlModel.appIcon;
            ret.mTextModels = ManagerCalTextObject.fromIDLModel(tabIdlModel.textModels);
            ret.mLinkModel = ManagerCalLinkObject.fromIDLModel(tabIdlModel.linkModel);
            ret.mOrgNodes = OrgNodeItemObject.fromIdl(tabIdlModel.orgNodes);
            // The recursion ends where a model's calTabModels is null, giving a null
            // mCalTabModels, or empty, giving an empty list.
            ret.mCalTabModels = fromIDLModel(tabIdlModel.calTabModels);
            ret.mAttributeMap = tabIdlModel.attributeMap;
            ret.mExtension = tabIdlModel.extension;
            ret.mLevel = ValueUtils.intValue(tabIdlModel.level, 0);
            ret.mOrgNodeNum = ValueUtils.intValue(tabIdlModel.orgNodeNum, 0);
            ret.mOrderAttributeStr = tabIdlModel.orderAttributeStr;
        }
        return ret;
    }
    
    /**
     * A null list gives null and an empty list gives an empty list. Null elements are dropped, so
     * [t1, null, t2] becomes two tabs.
     */
    public static List<ManagerCalTabObject> fromIDLModel(List<ManagerCalTabModel> tabIdlList) {
        List<ManagerCalTabObject> ret = null;
        if (tabIdlList != null) {
            ret = new ArrayList<ManagerCalTabObject>();
            for (ManagerCalTabModel cur : tabIdlList) {
                ManagerCalTabObject curModel = fromIDLModel(cur);
                if (curModel != null) {
                    ret.add(curModel);
                }
            }
        }
        return ret;
    }
}
