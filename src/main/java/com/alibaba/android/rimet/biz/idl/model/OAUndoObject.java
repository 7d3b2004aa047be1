package com.alibaba.android.rimet.biz.idl.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's pending OA tasks as the app keeps them (cached as JSON between launches).
 */
public class OAUndoObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public int totalUndoCount;

    /**
     * Pending count per organization id.
     */
    public Map<Long, Integer> corpUndoCount;

    public long modifyTime;

    /**
     * Null for a null model; missing numbers become 0 and the per-org map is copied.
     */
    public static OAUndoObject fromIdlModel(UndoModel model) {
        if (model == null) {
            return null;
        }
        OAUndoObject object = new OAUndoObject();
        object.totalUndoCount = model.totalUndoCount != null ? model.totalUndoCount : 0;
        object.corpUndoCount = model.corpUndoCount != null
                ? new HashMap<Long, Integer>(model.corpUndoCount) : new HashMap<Long, Integer>();
        object.modifyTime = model.modifyTime != null ? model.modifyTime : 0L;
        return object;
    }
}
