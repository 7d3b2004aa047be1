/*
 * Converts an action result model, with its lists of succeeded and failed actions, into a
 * serializable object. fromIdl copies the flag and the message and hands each list to doConvert,
 * which builds the ActionObjects one by one.
 */
package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.dingtalkim.models.idl.ActionModel;
import com.alibaba.android.dingtalkim.models.idl.ActionResultModel;
import unnamed.ValueUtils;

public final class ActionResultObject implements Serializable {
    private static final long serialVersionUID = -8372132265147086675L;

    public boolean success;
    public List<ActionObject> successActionModels;
    public List<ActionObject> failureActionModels;
    public String message;

    /**
     * Returns null for a null model; an absent success flag becomes false.
     */
    public static ActionResultObject fromIdl(ActionResultModel actionResultModel) {
        ActionResultObject result = null;
        if (actionResultModel != null) {
            result = new ActionResultObject();
            result.success = ValueUtils.booleanValue(actionResultModel.success, false);
            result.successActionModels = doConvert(actionResultModel.successActionModels);
            result.failureActionModels = doConvert(actionResultModel.failureActionModel);
            result.message = actionResultModel.message;
        }
        return result;
    }

    /**
     * Returns null rather than an empty list when the input is null or empty. Null entries are
     * skipped, so [a, null, b] gives a list of two.
     */
    private static List<ActionObject> doConvert(List<ActionModel> idlModels) {
        List<ActionObject> ret = null;
        if((idlModels != null) && !idlModels.isEmpty()) {
            ret = new ArrayList<>(idlModels.size());
            for (final ActionModel model : idlModels) {
                if(model != null) {
                    ret.add(ActionObject.fromModelIDL(model));
                }
            }
        }
        return ret;
    }
}
