/*
 * Builds a horizontal strip of filter tabs inside a HorizontalScrollView from tabModels and keeps
 * one selected tab, held as selectedPosition. A tap on a tab moves the highlight, calls the
 * listener, logs the tap and scrolls that tab into view. selectFilter runs the same tap path from
 * code. Red dots on tabs are set from RedDotManager when the tabs are rebuilt and then updated by
 * one observer registered once. selectFilter and getCurrentFilterType convert between integer
 * filter types and tab kinds.
 */
package com.alibaba.android.ding.widget;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.doraemon.Doraemon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityUtils;
import unnamed.AppResources;
import unnamed.RedDotManager;
import unnamed.TrackingUtil;

public final class DingFilterManager {

    /**
     * List order sets the tab positions: entry i becomes view position i and child i of
     * tabContainer. FOCUS has no entry, so it never gets a tab. DELETED sits at position 5 even
     * though its getValue is 6.
     */
    public List<TabModel> tabModels = new ArrayList<TabModel>(){{
        add(new TabModel(DING_TAB_INDEX.STUDY, AppResources.string.dt_ding_filter_new_study));
        add(new TabModel(DING_TAB_INDEX.CALENDAR, AppResources.string.dt_ding_filter_new_calendar));
        add(new TabModel(DING_TAB_INDEX.DING, AppResources.string.dt_ding_filter_ding));
        add(new TabModel(DING_TAB_INDEX.TASK, AppResources.string.ding_filter_deadline));
        add(new TabModel(DING_TAB_INDEX.MEETING, AppResources.string.ding_filter_calendar));
        add(new TabModel(DING_TAB_INDEX.DELETED, AppResources.string.ding_filter_deleted));
    }};
    /**
     * Cleared and refilled on every rebuildTabs. setRedDotVisible looks tabs up here by kind, so a
     * kind with no tab is silently ignored.
     */
    private Map<DING_TAB_INDEX, DingTabItemView> tabViews = new HashMap<DING_TAB_INDEX, DingTabItemView>();
    LinearLayout tabContainer;
    public TabSelectionListener listener;
    /**
     * Index into both tabModels and tabContainer's children. It starts at 0 (STUDY) and survives
     * rebuilds, so rebuildTabs restores the same highlight.
     */
    int selectedPosition;
    /**
     * Created and registered with RedDotManager on the first rebuildTabs only. Later rebuilds
     * reuse it, and because it calls setRedDotVisible it reaches the freshly refilled tabViews.
     */
    public DingInterface.RedDotObserver observer;
    public enum DING_TAB_INDEX {
        STUDY(0),CALENDAR(1),DING(2),TASK(3),MEETING(4),FOCUS(5),DELETED(6);
        private int mValue;
        DING_TAB_INDEX(int value){
            mValue = value;
        }
        public final int getValue(){
            return mValue;
        }
    }

    public interface TabSelectionListener {
        /**
         * Fired only when a tap changes selectedPosition, after the highlight and selectedPosition
         * are updated, so getCurrentTabIndex already returns the new tab.
         */
        void onSelectionChanged();
    }

    HorizontalScrollView scrollView;

    /**
     * A null scrollView makes rebuildTabs return at once, leaving tabContainer unbuilt.
     */
    public DingFilterManager(HorizontalScrollView scrollView){
        this.scrollView = scrollView;
    }

    public final class TabModel {
        public DING_TAB_INDEX tabIndex;
        int titleResId;
       public TabModel(DING_TAB_INDEX index, int desResId){
           tabIndex = index;
           titleResId = desResId;
        }
    }
    /**
     * 建立 Tab
     */
    public final void rebuildTabs() {
        if (scrollView == null) {
            return;
        }
        // Both views are emptied first, so repeated calls replace the tabs instead of stacking a
        // second container.
        scrollView.removeAllViews();
        tabViews.clear();
        if (tabContainer == null) {
            tabContainer = new LinearLayout(Doraemon.getContext());
        } else {
            tabContainer.removeAllViews();
        }
        tabContainer.setPadding(ActivityUtils.dp2px(null, 4.0f), 0, ActivityUtils.dp2px(null, 4.0f), 0);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < tabModels.size(); i++) {
            final TabModel dingTabModel = tabModels.get(i);
            // The click handler and selectFilter use the list index as the child index. That holds
            // only while no entry is skipped here.
            if (dingTabModel == null) {
                continue;
            }

            final DingTabItemView dingTabItemView = new DingTabItemView(Doraemon.getContext());
            // The stored position is read back on tap to compare with selectedPosition and to find
            // the child to highlight.
            dingTabItemView.setPosition(i);
            dingTabItemView.nameView.setText(dingTabModel.titleResId);

            boolean isSelected = (i == selectedPosition);
            dingTabItemView.applySelectedState(isSelected);

            tabContainer.addView(dingTabItemView);
            tabViews.put(dingTabModel.tabIndex, dingTabItemView);
            dingTabItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int newPosition = dingTabItemView.getPosition();
                    if (newPosition != selectedPosition) {
                        // Un-highlight the old child before highlighting the new one, so at most
                        // one tab shows as selected.
                        if (tabContainer.getChildAt(selectedPosition) instanceof DingTabItemView) {
                            ((DingTabItemView) tabContainer.getChildAt(selectedPosition)).applySelectedState(false);
                        }

                        if (tabContainer.getChildAt(newPosition) instanceof DingTabItemView) {
                            ((DingTabItemView) tabContainer.getChildAt(newPosition)).applySelectedState(true);
                        }

                        selectedPosition = newPosition;

                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    }
                    // Logging runs on every tap, even one on the already selected tab. STUDY falls
                    // to default and logs nothing.
                    DING_TAB_INDEX clickedIndex = dingTabModel.tabIndex;
                    if (clickedIndex != null) {
                        switch (clickedIndex) {
                            case CALENDAR:
                                TrackingUtil.trackClick("ding_tab_calendar");
                                break;
                            case DING:
                                TrackingUtil.trackClick("ding_tab_ding");
                                break;
                            case TASK:
                                TrackingUtil.trackClick("ding_tab_deadline");
                                break;
                            case MEETING:
                                TrackingUtil.trackClick("ding_tab_meeting");
                                break;
                            case FOCUS:
                                TrackingUtil.trackClick("ding_tab_focus");
                                break;
                            case DELETED:
                                TrackingUtil.trackClick("ding_tab_deleted");
                                break;
                            default:
                                break;
                        }
                    }
                    // 需要滚动
                    //  判断选中项的左右边界是否在界面内，不在则需要滚动
                    DingTabItemView currentView = (DingTabItemView) tabContainer.getChildAt(selectedPosition);
                    // Both edges are padded by 80 dp relative to the visible scroll origin.
                    // Example with 80 dp = 200 px: left 150 and scrollX 300 gives 150-300-200 =
                    // -350, so the view scrolls 350 px left and the tab ends 200 px from the left
                    // edge.
                    int selectedLeft = currentView.getLeft() - scrollView.getScrollX() - ActivityUtils.dp2px(null, 80.0f);
                    int selectedRight = currentView.getRight() - scrollView.getScrollX() + ActivityUtils.dp2px(null, 80.0f);

                    if (selectedLeft < 0) {
                        scrollView.smoothScrollBy(selectedLeft, 0);
                    } else {
                        // The right edge is checked against the screen width, not the scroll view
                        // width. Example: right 1000, scrollX 0, padded to 1200, screen 1080, so
                        // it scrolls 120 px right.
                        int screenWidth = ActivityUtils.getScreenWidth(Doraemon.getContext());
                        if (selectedRight > screenWidth) {
                            scrollView.smoothScrollBy(selectedRight - screenWidth, 0);
                        }
                    }
                }
            });
        }

        // The container is attached only after all tabs and click handlers exist.
        scrollView.addView(tabContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setBackgroundColor(Color.parseColor("#FFFEF1EF"));


        // Sets the initial dots: RedDotManager types 1 to 4 map to CALENDAR, DING, TASK and
        // MEETING. Every other tab gets its dot hidden.
        for(Map.Entry<DING_TAB_INDEX,DingTabItemView> entry : tabViews.entrySet()){
            if(entry == null) continue;
            DING_TAB_INDEX index = entry.getKey();
            if(index == null) continue;
            switch (index) {
                case CALENDAR:  setRedDotVisible(index, RedDotManager.getInstance().hasRedDot(1));
                    break;
                case DING:  setRedDotVisible(index, RedDotManager.getInstance().hasRedDot(2));
                    break;
                case TASK:  setRedDotVisible(index, RedDotManager.getInstance().hasRedDot(3));
                    break;
                case MEETING:  setRedDotVisible(index, RedDotManager.getInstance().hasRedDot(4));
                    break;
                default:
                    setRedDotVisible(index,  false);
                    break;
            }
        }

        // observe red dot change
        if (observer == null) {
         // Only onRedDotChanged acts. It uses the same type-to-tab mapping as the initial pass and
         // logs each dot that becomes shown.
         observer = new DingInterface.RedDotObserver() {
            @Override
            public void onRedDotVisibilityChanged(boolean show) {
            }
            @Override
            public void onRedDotChanged(int dotType) {
                boolean needsReminder;
                switch(dotType){
                    // The current state is read back from RedDotManager rather than assumed, so a
                    // change that clears a dot hides it. Types outside 1 to 4 are ignored.
                    case 1:  needsReminder = RedDotManager.getInstance().hasRedDot(dotType); setRedDotVisible(DING_TAB_INDEX.CALENDAR,  needsReminder);
                        if (needsReminder) {
                            TrackingUtil.trackRedDotShown(dotType);
                        }
                        break;
                    case 2:  needsReminder = RedDotManager.getInstance().hasRedDot(dotType); setRedDotVisible(DING_TAB_INDEX.DING,  needsReminder);
                        if (needsReminder) {
                            TrackingUtil.trackRedDotShown(dotType);
                        }
                        break;
                    case 3:  needsReminder = RedDotManager.getInstance().hasRedDot(dotType); setRedDotVisible(DING_TAB_INDEX.TASK,  needsReminder);
                        if (needsReminder) {
                            TrackingUtil.trackRedDotShown(dotType);
                        }
                        break;
                    case 4:  needsReminder = RedDotManager.getInstance().hasRedDot(dotType); setRedDotVisible(DING_TAB_INDEX.MEETING,  needsReminder);
                        if (needsReminder) {
                            TrackingUtil.trackRedDotShown(dotType);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        RedDotManager.getInstance().registerObserver(observer);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden dot takes no layout space. An unknown kind does
     * nothing.
     */
    void setRedDotVisible(DING_TAB_INDEX index, boolean visible) {
        DingTabItemView tabItemView = tabViews.get(index);
        if(tabItemView != null){
            tabItemView.redDotView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * 类型转换index
     */
    public final void selectFilter(int type) {
        // Filter types map as 7 to DING, 3 to TASK, 9 to CALENDAR, 5 to MEETING, 4 to DELETED and
        // 6 to FOCUS. Any other value falls back to DING.
        DING_TAB_INDEX needIndex;
        switch(type){
            case 7:  needIndex = DING_TAB_INDEX.DING;
                break;
            case 3:  needIndex = DING_TAB_INDEX.TASK;
                break;
            case 9:  needIndex = DING_TAB_INDEX.CALENDAR;
                break;
            case 5:  needIndex = DING_TAB_INDEX.MEETING;
                break;
            case 4:  needIndex = DING_TAB_INDEX.DELETED;
                break;
            case 6:  needIndex = DING_TAB_INDEX.FOCUS;
                break;
            default:
                needIndex = DING_TAB_INDEX.DING;
                break;
        }
        // performClick runs the tab's own click handler, so highlight, listener, logging and
        // scrolling match a real tap. FOCUS has no entry, so selectFilter(6) changes nothing.
        for(int i = 0; i < tabModels.size(); i++){
            if(tabModels.get(i).tabIndex == needIndex){
                if(tabContainer.getChildAt(i) != null) {
                    tabContainer.getChildAt(i).performClick();
                }
                break;
            }
        }
    }

    public final DING_TAB_INDEX getCurrentTabIndex(){
        // Reads the model at selectedPosition. STUDY is returned only when that entry is null.
        if(tabModels.get(selectedPosition) == null){
            return DING_TAB_INDEX.STUDY;
        } else {
            return tabModels.get(selectedPosition).tabIndex;
        }
    }

    public final boolean isCalendarTab(){
        return getCurrentTabIndex() == DING_TAB_INDEX.CALENDAR;
    }

    public final boolean isStudyTab(){
        return getCurrentTabIndex() == DING_TAB_INDEX.STUDY;
    }

    public final int getCurrentFilterType(){
        // Starts at 7, which DING keeps by breaking early. TASK gives 3, MEETING 5, FOCUS 6 and
        // DELETED 4, while STUDY and CALENDAR give 0. So selectFilter(9) selects CALENDAR, yet
        // this then returns 0, not 9.
        int type = 7;
        if(tabModels.get(selectedPosition) != null){
            DING_TAB_INDEX tabIndex = getCurrentTabIndex();
            switch (tabIndex){
                case DING:
                    break;
                case TASK:
                    type = 3;
                    break;
                case MEETING:
                    type = 5;
                    break;
                case FOCUS:
                        type = 6;
                        break;
                case DELETED:
                        type = 4;
                        break;
                default:
                    type = 0;
                    break;
            }
        }
        return type;
    }
}
