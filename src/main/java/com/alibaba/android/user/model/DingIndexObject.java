/*
 * Converts three index scores (total, efficiency and carbon) between DingIndexModel and this
 * Serializable object in both directions. Null input gives null output.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.UnboxUtils;
import com.alibaba.android.user.idl.models.DingIndexModel;

public class DingIndexObject implements Serializable {
    private static final long serialVersionUID = -7501680661478497068L;
    @Expose
    public double idxTotal;// 钉钉指数
    @Expose
    public double idxEfficiency;// 效率指数
    @Expose
    public double idxCarbon;// 碳减排指数

    public static DingIndexObject fromIDLModel(DingIndexModel appDingIndex) {
        if (appDingIndex == null) {
            return null;
        }

        DingIndexObject dingIndexObject = new DingIndexObject();
        // Each missing score unboxes to 0.0, so a score absent from the model reads the same as a
        // real zero.
        dingIndexObject.idxTotal = UnboxUtils.unbox(appDingIndex.idxTotal, 0D);
        dingIndexObject.idxEfficiency = UnboxUtils.unbox(appDingIndex.idxEfficiency, 0D);
        dingIndexObject.idxCarbon = UnboxUtils.unbox(appDingIndex.idxCarbon, 0D);

        return dingIndexObject;
    }
    /**
     * This method is static, unlike most toIDLModel methods in the model package. It takes the
     * object as an argument and returns null for null.
     */
    public static DingIndexModel toIDLModel(DingIndexObject dingIndexObject) {
        if (dingIndexObject == null) {
            return null;
        }

        DingIndexModel appDingIndex = new DingIndexModel();
        appDingIndex.idxTotal = dingIndexObject.idxTotal;
        appDingIndex.idxEfficiency = dingIndexObject.idxEfficiency;
        appDingIndex.idxCarbon = dingIndexObject.idxCarbon;

        return appDingIndex;
    }
}
