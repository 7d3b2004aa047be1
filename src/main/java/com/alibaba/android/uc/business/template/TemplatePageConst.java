/*
 * Route paths for the template pages. STFeedsTemplateActivity registers itself under
 * PAGE_TEMPLATE_NATIVE, in the Feeds group, through its Route annotation.
 */
package com.alibaba.android.uc.business.template;

public class TemplatePageConst {

    /**
     * 通用新模板的路由
     */
    public static final String PAGE_TEMPLATE = "/page/templatePage";

    /**
     * Flutter 模板的路由
     */
    public static final String PAGE_TEMPLATE_FLUTTER = "/page/template_page_nav";

    /**
     * 全原生模板的路由
     */
    public static final String PAGE_TEMPLATE_NATIVE = "/page/template_native_page";

    /**
     * 订阅视频页面的路由
     */
    public static final String PAGE_TEMPLATE_SUBSCRIBE_VIDEO = "/page/subscribe_video_page";

    /**
     * 二级筛选页面的路由
     */
    public static final String PAGE_TEMPLATE_FILTER = "/page/secondary_selector_page";
}
