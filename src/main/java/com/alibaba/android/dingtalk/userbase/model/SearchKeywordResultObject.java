/*
 * Pairs a user id with a mobile number and converts them to and from SearchKeywordResultModel.
 * Both directions return null for null input, unlike the quota conversions, so callers must check
 * the result.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.SearchKeywordResultModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

public class SearchKeywordResultObject {
    private static transient IpChange $ipChange;

    @Expose
    public long uid;

    @Expose
    public String mobile;


    /**
     * Returns null only for a null model. mobile is copied by reference with no null check, so it
     * can be null in the result.
     */
    public static SearchKeywordResultObject fromIDLModel(SearchKeywordResultModel model) {
        if (AndroidInstantRuntime.support($ipChange, "34916")) {
            return (SearchKeywordResultObject) $ipChange.ipc$dispatch("34916", new Object[]{model});
        }
        if (model == null) {
            return null;
        }
        SearchKeywordResultObject vo = new SearchKeywordResultObject();
        vo.uid = ConvertVoUtil.convertLong(model.uid);
        vo.mobile = model.mobile;
        return vo;
    }


    /**
     * Returns null for null input. Otherwise it copies uid and mobile into a new
     * SearchKeywordResultModel, assigning uid straight into the model field.
     */
    public static SearchKeywordResultModel toIDLModel(SearchKeywordResultObject model) {
        if (AndroidInstantRuntime.support($ipChange, "34922")) {
            return (SearchKeywordResultModel) $ipChange.ipc$dispatch("34922", new Object[]{model});
        }
        if (model == null) {
            return null;
        }
        SearchKeywordResultModel vo = new SearchKeywordResultModel();
        vo.uid = model.uid;
        vo.mobile = model.mobile;
        return vo;
    }

}
