/*
 * Converts CelebrateModel data into a JSON-mapped object and answers checks on it. fromIdl shares
 * the model's string lists, unwraps the boxed type to an int and converts quick likes through
 * QuickLikeObject.fromIdlList, and fromIdlList applies fromIdl to each model in a list. checkValid
 * needs all three lists to be non-empty, and type alone decides isSupportAt and isWithIcon.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class CelebrateObject {

    private static transient IpChange $ipChange;
    /**
     * The JSON names match the field names, so fastjson reads and writes these exact keys.
     */
    @JSONField(name = "keyWordList")
    public List<String> keyWordList;
    @JSONField(name = "fallImageList")
    public List<String> fallImageList;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "quickLikeObjectList")
    public List<QuickLikeObject> quickLikeObjectList;

    public CelebrateObject() {
    }

    /**
     * A null model gives null. Both string lists are the model's own instances, so a change made
     * through one is seen through the other.
     */
    public static CelebrateObject fromIdl(CelebrateModel model) {
        if (AndroidInstantRuntime.support(CelebrateObject.$ipChange, "78331")) {
            return (CelebrateObject) CelebrateObject.$ipChange.ipc$dispatch("78331", new Object[]{model});
        }
        if (model == null) {
            return null;
        }
        final CelebrateObject object = new CelebrateObject();
        object.keyWordList = model.keyWords;
        object.fallImageList = model.fallImages;
        object.type = ConvertVoUtil.convertInteger(model.type);
        object.quickLikeObjectList = QuickLikeObject.fromIdlList(model.quickLikes);
        return object;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Models that convert to null are
     * skipped, so a list of two models where one is null gives a list of one.
     */
    public static List<CelebrateObject> fromIdlList(final List<CelebrateModel> models) {
        if (AndroidInstantRuntime.support(CelebrateObject.$ipChange, "78333")) {
            return (List<CelebrateObject>) CelebrateObject.$ipChange.ipc$dispatch("78333", new Object[]{models});
        }
        if (models == null || models.isEmpty()) {
            return null;
        }
        final List<CelebrateObject> list = new ArrayList<CelebrateObject>();
        for (final CelebrateModel model : models) {
            final CelebrateObject object = fromIdl(model);
            if (object != null) {
                list.add(object);
            }
        }
        return list;
    }

    /**
     * All three lists must be non-null and non-empty; type is not checked, so an object with type
     * 0 can still pass.
     */
    public boolean checkValid() {
        if (AndroidInstantRuntime.support(CelebrateObject.$ipChange, "78326")) {
            return (Boolean) CelebrateObject.$ipChange.ipc$dispatch("78326", new Object[]{this});
        }
        return this.keyWordList != null && !this.keyWordList.isEmpty() && this.fallImageList != null && !this.fallImageList.isEmpty() && this.quickLikeObjectList != null && !this.quickLikeObjectList.isEmpty();
    }

    /**
     * True only when type is 2.
     */
    public boolean isSupportAt() {
        if (AndroidInstantRuntime.support(CelebrateObject.$ipChange, "78337")) {
            return (Boolean) CelebrateObject.$ipChange.ipc$dispatch("78337", new Object[]{this});
        }
        return this.type == 2;
    }

    /**
     * Type 2 or 3 gives true, so type 2 passes both this check and isSupportAt, type 3 passes only
     * this one, and any other type, such as 0, passes neither.
     */
    public boolean isWithIcon() {
        if (AndroidInstantRuntime.support(CelebrateObject.$ipChange, "78339")) {
            return (Boolean) CelebrateObject.$ipChange.ipc$dispatch("78339", new Object[]{this});
        }
        return this.type == 2 || this.type == 3;
    }
}
