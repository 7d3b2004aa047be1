/*
 * Integer ids from 1 to 7 naming the kinds of template page. As annotation members they are
 * implicitly public static final constants.
 */
package com.alibaba.android.uc.business.template.model;

public @interface TemplateType {
    /**
     * 带 logo 的标题；
     */
    int TEMPLATE_BRAND = 1;
    /**
     * 具备多个频道选择的标题；
     */
    int TEMPLATE_MORE_NAV = 2;
    /**
     * 只有频道名称的标签；
     */
    int TEMPLATE_SIMPLE_CHANNEL = 3;
    /**
     * 话题页面；
     */
    int TEMPLATE_CIRCLE = 4;
    /**
     * 标签页面；
     */
    int TEMPLATE_TOPIC = 5;
    /**
     * 两个维度的筛选接口；
     */
    int TEMPLATE_TWO_DIMEN_FILTER_PAGE = 6;
    /**
     * 订阅视频；
     */
    int TEMPLATE_SUBSCRIBE_VIDEO = 7;
}
