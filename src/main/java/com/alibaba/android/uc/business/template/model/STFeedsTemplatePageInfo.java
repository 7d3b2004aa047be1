/*
 * Holds the plan for one template page: its components keyed by ComponentType, an optional
 * floating button, whether the head view shows, and scroll flags.
 */
package com.alibaba.android.uc.business.template.model;

import java.util.HashMap;
import java.util.Map;

public class STFeedsTemplatePageInfo {
    public static final int SCROLL_FLAGS_NONE = 0;
    public static final int SCROLL_FLAGS_SCROLL_UNTIL_COLLAPSED = 3;
    public static int SCROLL_FLAGS_SCROLL = 5;

    private final Map<Integer, STFeedsTemplateComponentInfo<?>> pageComponents = new HashMap<>();

    private STFeedsTemplateFloatingBtnInfo floatingBtnInfo;

    /**
     * 判断是否有顶头的 view ，如果为true则显示，默认值为true(显示)
     */
    private boolean showHeadView = true;

    /**
     * Starts at SCROLL_FLAGS_NONE; setScrollFlags stores any int without checking it.
     */
    private int scrollFlags = SCROLL_FLAGS_NONE;

    /**
     * A null argument is ignored. A second component of the same type replaces the first, so a
     * page holds at most one component per type.
     */
    public void addComponent(STFeedsTemplateComponentInfo<?> componentInfo) {
        if (componentInfo != null) {
            pageComponents.put(componentInfo.getType(), componentInfo);
        }
    }

    public STFeedsTemplateFloatingBtnInfo getFloatingBtnInfo() {
        return floatingBtnInfo;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers alter this page.
     */
    public Map<Integer, STFeedsTemplateComponentInfo<?>> getPageComponents() {
        return pageComponents;
    }

    public int getScrollFlags() {
        return scrollFlags;
    }

    /**
     * True only when a button was set and it passes its own size and icon check.
     */
    public boolean isFloatingBtnUsable() {
        return floatingBtnInfo != null && floatingBtnInfo.isUsable();
    }

    public boolean isShowHeadView() {
        return showHeadView;
    }

    public void setFloatingBtnInfo(STFeedsTemplateFloatingBtnInfo floatingBtnInfo) {
        this.floatingBtnInfo = floatingBtnInfo;
    }

    public void setScrollFlags(int scrollFlags) {
        this.scrollFlags = scrollFlags;
    }

    public void setShowHeadView(boolean showHeadView) {
        this.showHeadView = showHeadView;
    }

}
