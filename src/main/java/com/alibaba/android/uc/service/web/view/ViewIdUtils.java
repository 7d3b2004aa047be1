/*
 * Holds view ids for the article page's root, its layers, the title bar and the tool bar, each
 * produced by ViewUtils.generateViewId when the class is first initialized rather than taken from
 * resources. Because they are static finals, each id stays fixed for the life of the process and
 * is the same for every caller, so views can be tagged with setId and found again with
 * findViewById.
 */
package com.alibaba.android.uc.service.web.view;

import com.calteno.open.foundation.utils.ui.ViewUtils;

public class ViewIdUtils {
    public static final int ROOT_VIEW_ID = ViewUtils.generateViewId();
    public static final int TOP_LAYER_VIEW_ID = ViewUtils.generateViewId();
    public static final int CENTER_LAYOUT_VIEW_ID = ViewUtils.generateViewId();
    public static final int BOTTOM_LAYER_VIEW_ID = ViewUtils.generateViewId();
    public static final int CONTENT_LAYER_VIEW_ID = ViewUtils.generateViewId();
    public static final int EXTRA_INFO_LAYER_VIEW_ID = ViewUtils.generateViewId();
    public static final int TITLE_BAR_BACK = ViewUtils.generateViewId();
    public static final int TITLE_BAR_TITLE = ViewUtils.generateViewId();
    public static final int TITLE_BAR_WE_MEDIA = ViewUtils.generateViewId();
    public static final int TITLE_BAR_WE_MEDIA_AUTHOR_ICON = ViewUtils.generateViewId();
    public static final int TITLE_BAR_WE_MEDIA_AUTHOR_NAME = ViewUtils.generateViewId();
    public static final int TITLE_BAR_WE_MEDIA_SUBSCRIBE = ViewUtils.generateViewId();
    public static final int TITLE_BAR_MORE = ViewUtils.generateViewId();
    public static final int TITLE_BAR_VOICE = ViewUtils.generateViewId();
    public static final int TOOL_BAR_COMMENT_INPUT = ViewUtils.generateViewId();
    public static final int TOOL_BAR_COMMENT = ViewUtils.generateViewId();
    public static final int TOOL_BAR_LIKE = ViewUtils.generateViewId();
    public static final int TOOL_BAR_FAVOURITE = ViewUtils.generateViewId();
    public static final int TOOL_BAR_SHARE = ViewUtils.generateViewId();
}
