/*
 * Describes one team-size option (an id, its label text and a member limit) and converts it to and
 * from TeamScaleModel. It can also be built directly through the three-argument constructor.
 * fromIDLModel returns null for a null model, while toIDLModel copies from this instance and so
 * always returns a model on the shown path.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.TeamScaleModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TeamScaleObject implements Serializable {
    private static transient IpChange $ipChange;
    @Expose
    public int id;
    @Expose
    public String text;
    @Expose
    public int memberLimit;

    public TeamScaleObject() {
    }

    /**
     * Stores the values as given, with no range or null check.
     */
    public TeamScaleObject(int id, String text, int memberLimit) {
        this.id = id;
        this.text = text;
        this.memberLimit = memberLimit;
    }

    /**
     * Returns null for a null model. The two ints go through ConvertVoUtil, and text is copied by
     * reference.
     */
    public static TeamScaleObject fromIDLModel(TeamScaleModel model) {
        if (AndroidInstantRuntime.support($ipChange, "35011")) {
            return (TeamScaleObject) $ipChange.ipc$dispatch("35011", new Object[]{model});
        }
        if (model == null) {
            return null;
        }
        TeamScaleObject object = new TeamScaleObject();
        object.id = ConvertVoUtil.convertInteger(model.id);
        object.text = model.text;
        object.memberLimit = ConvertVoUtil.convertInteger(model.memberLimit);
        return object;
    }

    /**
     * Copies the three fields straight into a new model, so changes made to this object afterwards
     * do not reach the returned model.
     */
    public TeamScaleModel toIDLModel() {
        if (AndroidInstantRuntime.support($ipChange, "35017")) {
            return (TeamScaleModel) $ipChange.ipc$dispatch("35017", new Object[]{this});
        }
        TeamScaleModel teamScaleModel = new TeamScaleModel();
        teamScaleModel.id = id;
        teamScaleModel.text = text;
        teamScaleModel.memberLimit = memberLimit;
        return teamScaleModel;
    }
}
