/*
 * String keys that name the template page's configuration values, with the meaning of each value
 * beside it. The keys are shared so that writers and readers of those values agree on the same
 * names.
 */
package com.alibaba.android.uc.business.template;

public final class TemplateConsts {
    public static final String KEY_IS_FROM_IMMERSIVE = "is_from_immersive"; /* 是否从沉浸式页面进入 */
    /**
     * Its value is one of the TemplateType codes, the same codes the tracker generator maps to
     * page names.
     */
    public static final String KEY_TEMPLATE_TYPE = "template_type"; /* 模版类型，对应 TemplateType */
    public static final String KEY_IS_SECONDARY_LISTS_ENTRY = "is_secondary_lists_entry"; /* 是否是二级列表入口 */
    public static final String KEY_CHANNEL_INFO = "channel_info"; /* 频道信息 ChannelItem */
    public static final String KEY_TAB_ID = "tab_id"; /* Tab id */
    public static final String KEY_IS_TAB_CONTENT = "is_tab_content"; /* 是否是 Tab 内容 */
    public static final String KEY_CHANNEL_TYPE = "channel_type"; /* ChannelType，STFeedsChannelType */
    public static final String KEY_LIST_PULL_TO_REFRESH_ENABLED = "list_pull_to_refresh_enabled"; /* 列表是否支持下拉刷新 */
}
