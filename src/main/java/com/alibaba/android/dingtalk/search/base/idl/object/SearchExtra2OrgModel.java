/*
 * Holds the search-specific extras attached to an organization node: match mode, credibility,
 * matched text, job title, mobile and employee status. It is Serializable, and every field is
 * marked Expose for Gson.
 */
package com.alibaba.android.dingtalk.search.base.idl.object;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SearchExtra2OrgModel implements Serializable {

    private static final long serialVersionUID = 5773775743141496636L;

    /**
     * 搜索命中模式
     */
    @Expose
    public String searchCallbackMode = "fuzzy";

    /**
     * 搜索命中模式 可信度
     */
    @Expose
    public double searchCredibility;

    /**
     * 匹配的字段与内容
     */
    @Expose
    public String explain;

    /**
     * 职务
     */
    @Expose
    public String title;

    @Expose
    public String mobile;

    @Expose
    public int empStatus;
}
