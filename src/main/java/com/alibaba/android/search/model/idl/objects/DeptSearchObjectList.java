/*
 * Carries one page of department search results: the converted departments, total count, cursor
 * for the next page, a more-pages flag and a log map. All of it is built from the IDL list model
 * by fromIDLModel.
 */
package com.alibaba.android.search.model.idl.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.DeptSearchModel;
import unnamed.DeptSearchModelList;
import unnamed.ValueUtils;

public class DeptSearchObjectList implements Serializable {
    /**
     * 部门结果列表
     */
    @Expose
    public List<DeptSearchObject> deptList;

    /**
     * 搜索总人数.0无搜索结果
     */
    @Expose
    public int totalCount;

    /**
     * nextCursor长链中接着使用
     */
    @Expose
    public String nextCursor;

    /**
     * hasMore
     */
    @Expose
    public boolean hasMore;

    @Expose
    public String logMap;

    /**
     * from idl
     * @param model idl
     * @return obj
     */
    public static DeptSearchObjectList fromIDLModel(DeptSearchModelList model) {
        // A null model yields null.
        DeptSearchObjectList result = null;
        if (model != null) {
            result = new DeptSearchObjectList();
            // A null source list leaves deptList null rather than empty. The new list is presized
            // to the source, and a null element becomes a null entry because
            // DeptSearchObject.fromIDLModel returns null for it, so positions match the source.
            if (model.deptList != null) {
                result.deptList = new ArrayList<DeptSearchObject>(model.deptList.size());
                for (DeptSearchModel deptSearchModel : model.deptList) {
                    result.deptList.add(DeptSearchObject.fromIDLModel(deptSearchModel));
                }
            }
            // totalCount gets 0 and hasMore gets false as their ValueUtils defaults. Per the field
            // comment, a count of 0 means no results.
            result.totalCount = ValueUtils.getInt(model.totalCount, 0);
            result.nextCursor = model.nextCursor;
            result.hasMore = ValueUtils.getBoolean(model.hasMore, false);
            result.logMap = model.logMap;
        }
        return result;
    }
}
