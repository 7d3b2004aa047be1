/*
 * Integer ids from 0 to 19 for the parts a template page can hold, grouped by the page kind that
 * uses them. STFeedsTemplatePageInfo keys its components by this id, so each value must stay
 * distinct.
 */
package com.alibaba.android.uc.business.template.model;

/**
 * Constants declared in an annotation are implicitly public static final, so callers read them
 * directly, for example ComponentType.EMPTY.
 */
public @interface ComponentType {
    int EMPTY = 0;
    int HEAD_BRAND = 1;
    int HEAD_SIMPLE_TITLE = 2;
    int CHANNEL_LIST = 3;
    int HOVER_TOP_TITLE = 4;
    // 列表特有的组件类型；
    int TAB_CONTENT = 5;

    // 话题页面特有部分
    int CIRCLE_HEAD = 6;
    int CIRCLE_HOVER_TOP_TITLE = 7;
    int CIRCLE_EXCEPTION = 8;
    int CIRCLE_NO_VISITORS_MODE = 9;

    // 标签页面特有部分
    int TOPIC_HEADER = 10;
    int TOPIC_HOVER_TOP_TITLE = 11;
    int TOPIC_LIST = 12;
    int TOPIC_OFFLINE = 13;

    //信息筛选页面特有部分
    int FILTER_HEADER = 14;
    int FILTER_PANEL = 15;
    int FILTER_OFFLINE = 16;

    //订阅视频页面特有部分
    int SUBSCRIBE_VIDEO_HEADER = 17;
    int SUBSCRIBE_VIDEO_EXCEPTION = 18;
    int SUBSCRIBE_VIDEO_OFFLINE = 19;
}
