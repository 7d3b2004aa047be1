/*
 * Gson target for a page-state bridge message, whose snake_case keys map onto fields, and whose
 * action selects the dispatch.
 */
package com.calteno.open.seer.adapter.js.model;

import com.google.gson.annotations.SerializedName;

/**
 * js 原始的页面状态数据
 */
public class JsPageUpdateModel {
    @SerializedName("biz_type")
    public String bizType;
    @SerializedName("biz_page")
    public String bizPage;
    @SerializedName("biz_args")// 页面参数 json
    public String bizArgs;
    // page_loaded 首页显示  page_update 页面状态更新
    @SerializedName("action")
    public String action;
}
