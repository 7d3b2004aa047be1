/*
 * Serializable label group holding an id, a name, a colour and its labels, with static conversions
 * to and from LabelGroupIdl. Each label is mapped through LabelObject in the same direction.
 * Entries are added in iteration order, so a round trip keeps the labels in their order.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.LabelModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.LabelGroupIdl;
import unnamed.ValueUtils;

public class LabelGroupObject implements Serializable {
    private static final long serialVersionUID = 2998676467349014726L;

    /** id */
    @Expose
    public long id;

    /** 组名 */
    @Expose
    public String name;

    /** 组的颜色 */
    @Expose
    public int color;

    /** 标签列表 */
    @Expose
    public List<LabelObject> labels;

    // fromIdlModel
    public static LabelGroupObject fromIDLModel(LabelGroupIdl orginModel) {
        // Returns null for null input; id and color fall back to 0 through ValueUtils. labels
        // stays null when the IDL has none, unlike LabelGroupObjectList, which always creates its
        // list. Every entry, including a null one, is passed to LabelObject.fromIDLModel.
        if (orginModel == null) {
            return null;
        } else {
            LabelGroupObject targetModel = new LabelGroupObject();
            targetModel.id = ValueUtils.longValue(orginModel.id, 0L);
            targetModel.name = orginModel.name;
            targetModel.color = ValueUtils.intValue(orginModel.color, 0);
            if (orginModel.labels != null) {
                targetModel.labels = new ArrayList<LabelObject>();

                for (LabelModel labelModel : orginModel.labels) {
                    targetModel.labels.add(LabelObject.fromIDLModel(labelModel));
                }
            }

            return targetModel;
        }
    }

    // toIdlModel
    public static LabelGroupIdl toIDLModel(LabelGroupObject orginModel) {
        // Mirrors fromIDLModel: null input gives null output, and a null labels list stays null.
        // Otherwise each label is converted by LabelObject.toIDLModel into a new list.
        if (orginModel == null) {
            return null;
        } else {
            LabelGroupIdl targetModel = new LabelGroupIdl();

            targetModel.id = orginModel.id;
            targetModel.name = orginModel.name;
            targetModel.color = orginModel.color;

            if (orginModel.labels != null) {
                targetModel.labels = new ArrayList<LabelModel>();

                for (LabelObject label : orginModel.labels) {
                    targetModel.labels.add(LabelObject.toIDLModel(label));
                }
            }
            return targetModel;
        }
    }
}
