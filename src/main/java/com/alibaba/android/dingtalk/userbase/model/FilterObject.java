/*
 * Holds filter options (app id, sub-employee flag, type, node type, query key and labels) and
 * converts them to and from the FilterModel IDL type. fromIdl and the static toIdl return null for
 * a null input, while the instance toIdl always builds a new model from the current fields.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FilterModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.List;

public class FilterObject implements Serializable {

    private static final long serialVersionUID = 1181034572200909154L;
    public String appId;

    public boolean showSubEmp;

    public String type;

    /**
     * Starts at 2 only for objects created with new; fromIdl overwrites it with the converted
     * model value.
     */
    public int nodeType = 2;

    public String queryKey;

    public List<String> labels;

    public static FilterObject fromIdl(FilterModel filterModel) {

        if (filterModel == null) {
            return null;
        }

        FilterObject filterObject = new FilterObject();

        filterObject.appId = filterModel.appId;
        filterObject.showSubEmp = ConvertVoUtil.convertBoolean(filterModel.showSubEmp);
        filterObject.type = filterModel.type;
        filterObject.nodeType = ConvertVoUtil.convertInteger(filterModel.nodeType);
        filterObject.queryKey = filterModel.queryKey;
        // The list reference is shared, not copied, so later changes to the model's list show
        // here; toIdl shares it back the same way.
        filterObject.labels = filterModel.labels;
        return filterObject;
    }

    public FilterModel toIdl() {
        FilterModel model = new FilterModel();
        model.appId = appId;
        model.showSubEmp = showSubEmp;

        model.type = type;
        model.nodeType = nodeType;
        model.queryKey = queryKey;
        model.labels = labels;
        return model;
    }

    /**
     * Null-tolerant wrapper around the instance toIdl for callers holding a possibly null object.
     */
    public static FilterModel toIdl(FilterObject filterObject) {
        if (filterObject == null) {
            return null;
        }

        return filterObject.toIdl();
    }

}
