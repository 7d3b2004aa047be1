/*
 * Displays one tab as a title and an indicator view inflated from a layout, together with the tab
 * index it stands for. updateSelectedStyle switches the title between two text sizes and shows the
 * indicator only when the tab is selected, while setIndicatorColor and setDefaultTextColor let a
 * theme recolour it. The tab index is plain state that the owning bar sets and reads back.
 */
package com.alibaba.android.ding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.ding.v2.DING_NEW_TAB_INDEX;
import com.alibaba.doraemon.utils.CommonUtils;
import com.pnf.dex2jar8;

import unnamed.AppResources;
import unnamed.ColorResolver;
import unnamed.DimensionConstants;
import unnamed.Logger;

public class DingNewTabItemView extends LinearLayout {
    TextView titleView;
    private int position;
    /**
     * Defaults to SCHEDULE until the owner calls setCurrentTabIndex.
     */
    private DING_NEW_TAB_INDEX currentTabIndex = DING_NEW_TAB_INDEX.SCHEDULE;
    private View indicatorView;
    private int defaultTextColor;

    public DingNewTabItemView(Context context) {
        super(context);
        initView();
    }

    public DingNewTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DingNewTabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // Inflated with attachToRoot false and then added with addView, so the layout's root
        // becomes the only child of this LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(AppResources.layout.ding_item_ding_new_tab, this, false);
        titleView = (TextView) view.findViewById(AppResources.id.tv_name);
        indicatorView = view.findViewById(AppResources.id.v_indicator);
        // Starts with the level-1 text colour, which a theme can replace through
        // setDefaultTextColor.
        defaultTextColor = ColorResolver.getColor(getContext(), AppResources.color.ui_common_level1_text_color);
        titleView.setTextColor(defaultTextColor);
        addView(view);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public DING_NEW_TAB_INDEX getCurrentTabIndex() {
        return currentTabIndex;
    }

    public void setCurrentTabIndex(DING_NEW_TAB_INDEX currentTabIndex) {
        this.currentTabIndex = currentTabIndex;
    }

    public final void updateSelectedStyle(boolean isSelected) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        try {
            // Both sizes are raw px values. A RuntimeException here is
            // logged, not rethrown.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isSelected ? DimensionConstants.selectedTextSize : DimensionConstants.normalTextSize);
            indicatorView.setVisibility(isSelected ? VISIBLE : GONE);
        } catch (RuntimeException exception) {
            Logger.log("refreshSelected e=", CommonUtils.getStackMsg(exception));
        }
    }

    /**
     * Delegates to updateSelectedStyle. Selection changes only the text size and the indicator,
     * never the text colour.
     */
    public void setSelectedState(boolean isSelected) {
        updateSelectedStyle(isSelected);
    }

    public void setIndicatorColor(int color) {
        indicatorView.setBackgroundColor(color);
    }

    public void setDefaultTextColor(int defaultColor) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        defaultTextColor = defaultColor;
        // The new colour applies to the title at once, whether or not the tab is selected.
        titleView.setTextColor(defaultTextColor);
    }
}
