/*
 * Builds one page of search results from the SearchResult type: its aggregate type, the keyword,
 * the cursor for the next request and the converted records. Each record becomes a
 * SearchRecordObject, and records that convert to null are left out, so items can be shorter than
 * the model's list.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.SearchRecord;
import com.alibaba.android.dingtalk.userbase.idl.SearchResult;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果
 */
public class SearchResultObject {
    private static transient IpChange $ipChange;

    // 查询结果聚合类型
    @Expose
    public int type;
    // 搜索词，为空时取空串
    @Expose
    public String keyword;
    // 下次请求的游标
    @Expose
    public long nextCursor;
    // 搜索结果
    @Expose
    public List<SearchRecordObject> items;

    /**
     * Returns null for a null model. items stays null when the model has no list, but it becomes
     * an empty list when the model's list is empty or holds only nulls, so callers must handle
     * both cases.
     */
    public static SearchResultObject fromIDLModel(SearchResult model) {
        if (AndroidInstantRuntime.support($ipChange, "34995")) {
            return (SearchResultObject) $ipChange.ipc$dispatch("34995", new Object[]{model});
        }
        if (model == null) {
            return null;
        }
        SearchResultObject searchResultObject = new SearchResultObject();
        searchResultObject.type = ConvertVoUtil.convertInteger(model.type);
        searchResultObject.keyword = model.keyword == null ? "" : model.keyword;
        searchResultObject.nextCursor = ConvertVoUtil.convertLong(model.nextCursor);
        if (model.items != null) {
            // The model's size is an upper bound on the capacity needed. For example, three items
            // with one null among them give a two-element list.
            List<SearchRecordObject> tmp = new ArrayList<>(model.items.size());
            for (SearchRecord item : model.items) {
                SearchRecordObject recordObj = SearchRecordObject.fromIDLModel(item);
                if (recordObj != null) {
                    tmp.add(recordObj);
                }
            }
            searchResultObject.items = tmp;
        }
        return searchResultObject;
    }

}
