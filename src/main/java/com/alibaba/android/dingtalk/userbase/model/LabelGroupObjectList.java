/*
 * Serializable list of label groups plus a flag saying whether the current user may manage labels.
 * A static factory converts it from LabelGroupListIdl and an instance method converts it back.
 * Both directions always create the target list, skip null groups and hand each remaining group to
 * LabelGroupObject.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.LabelGroupIdl;
import unnamed.LabelGroupListIdl;
import unnamed.ValueUtils;

public class LabelGroupObjectList implements Serializable {
    private static final long serialVersionUID = 2998676467349014726L;

    /** 列表 */
    @Expose
    public List<LabelGroupObject> labelGroups;

    /** 当前用户是否可以设置标签 */
    @Expose
    public boolean canManage;

    // fromIdlModel
    public static LabelGroupObjectList fromIDLModel(LabelGroupListIdl orginModel) {
        // Returns null for null input. Otherwise labelGroups is always a list, empty when the IDL
        // has none, and canManage falls back to false.
        if (orginModel == null) {
            return null;
        } else {
            LabelGroupObjectList targetModel = new LabelGroupObjectList();
            targetModel.labelGroups = new ArrayList<LabelGroupObject>();
            if (orginModel.labelGroups != null) {
                for (LabelGroupIdl labelGroupModel : orginModel.labelGroups) {
                    // Null groups are dropped, so the result can be shorter than the input: three
                    // entries with one null yield two groups.
                    if (labelGroupModel != null) {
                        targetModel.labelGroups.add(LabelGroupObject.fromIDLModel(labelGroupModel));
                    }
                }
            }
            targetModel.canManage = ValueUtils.booleanValue(orginModel.canManage, false);

            return targetModel;
        }
    }

    // toIdlModel
    public LabelGroupListIdl toIDLModel() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // Works from this object's own fields, so it never returns null; a null labelGroups gives
        // an empty IDL list.
        LabelGroupListIdl targetModel = new LabelGroupListIdl();
        targetModel.labelGroups = new ArrayList<LabelGroupIdl>();

        if (labelGroups != null) {
            for (LabelGroupObject labelGroupModel : labelGroups) {
                if (labelGroupModel != null) {
                    targetModel.labelGroups.add(LabelGroupObject.toIDLModel(labelGroupModel));
                }
            }
        }
        targetModel.canManage = canManage;
        return targetModel;
    }
}
