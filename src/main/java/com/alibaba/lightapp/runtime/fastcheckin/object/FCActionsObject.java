/*
 * Builds a serializable list of FCActionObject from a list of ActionModel, converting each entry
 * with FCActionObject.from.
 */
package com.alibaba.lightapp.runtime.fastcheckin.object;

import com.alibaba.lightapp.runtime.fastcheckin.collection.SimpleArray;

import java.io.Serializable;
import java.util.List;

import unnamed.ActionModel;

public class FCActionsObject extends SimpleArray<FCActionObject> implements Serializable {

    private static final long serialVersionUID = -8104361884639922295L;

    /**
     * A null list gives null, but an empty list gives an empty object; null models are dropped, so
     * the result can be shorter than the input.
     */
    public static FCActionsObject from(List<ActionModel> actionModels) {
        FCActionsObject object = null;
        if (actionModels != null) {
            object = new FCActionsObject();
            for (ActionModel model : actionModels) {
                FCActionObject subObject = FCActionObject.from(model);
                if (subObject != null) {
                    object.add(subObject);
                }
            }
        }
        return object;
    }

}
