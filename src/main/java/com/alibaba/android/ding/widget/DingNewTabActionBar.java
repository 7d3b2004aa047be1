/*
 * Builds a tab action bar from a fixed list of three tab models, inflating one DingNewTabItemView
 * per model into a container and keeping the selected tab in currentTabIndex, which is restored
 * from and saved to Preferences under "sp_selected_current_tab_index". Selection changes, from a
 * tab click or from selectTab, restyle the old and new item views, save the choice and then call
 * the TabItemChangedListener. Two count listeners registered with DingService keep commentCount
 * and unconfirmedCount and show their sum on a badge, and the notify area opens the notification
 * list with those counts. A ThemeChangeListener recolours the tab items and icons from the current
 * theme, and the cancel-delete and delete-all labels forward clicks to an ActionBarListener.
 */
package com.alibaba.android.ding.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.ding.v2.DING_NEW_TAB_INDEX;
import com.alibaba.android.dingtalkbase.themes.CustomThemeObject;
import com.pnf.dex2jar8;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppResources;
import unnamed.DingNavigator;
import unnamed.DingService;
import unnamed.DingTabModel;
import unnamed.DingTaskUtil;
import unnamed.Logger;
import unnamed.Preferences;
import unnamed.TabItemChangedListener;
import unnamed.ThemeListenerBase;
import unnamed.ThemeManager;
import unnamed.TrackingUtil;
import unnamed.ValueNotifier;

/**
 * Only constructors taking an AttributeSet are declared, and both lead to initViews, which does
 * all of the setup.
 */
public class DingNewTabActionBar extends RelativeLayout {
    /**
     * Holds one DingNewTabItemView per tab model, in list order. The selection code finds a tab's
     * view with getChildAt(tab.ordinal()), so this order must match the enum ordinals.
     */
    public LinearLayout tabContainer;
    public TextView cancelDeleteText;
    public TextView deleteAllText;
    public RelativeLayout settingLayout;
    public RelativeLayout notifyLayout;
    /**
     * Receives the cancel-delete and delete-all clicks. While it is null, those clicks do nothing.
     */
    ActionBarListener actionbarListener;
    private TextView notifyCountText;
    /**
     * Last comment-remind count accepted by commentCountListener. It starts at 0, so a first
     * reported value of 0 counts as no change and leaves the badge alone.
     */
    int commentCount;
    /**
     * Last unconfirmed count accepted by unconfirmedCountListener. It is read by the badge sum, by
     * the notify click and by getTotalUnReadCount.
     */
    int unconfirmedCount;
    /**
     * Set to SCHEDULE in the constructor, then replaced in initViews by the stored preference.
     */
    private DING_NEW_TAB_INDEX currentTabIndex;
    /**
     * Maps each tab index to its item view so the theme listener can restyle every tab. Because it
     * is keyed by the enum, a repeated tabIndex in tabModels would keep only the last view.
     */
    private Map<DING_NEW_TAB_INDEX, DingNewTabItemView> itemViews;
    private TabItemChangedListener tabItemChangedListener;
    private ThemeChangeListener themeListener;
    /**
     * Defines tab order and titles. initViews creates and adds one item view per entry, in this
     * order.
     */
    private java.util.List<DingTabModel> tabModels = new ArrayList<DingTabModel>() {
        {
            add(new DingTabModel(DING_NEW_TAB_INDEX.SCHEDULE, AppResources.string.dt_ding_filter_new_calendar));
            add(new DingTabModel(DING_NEW_TAB_INDEX.DING, AppResources.string.dt_ding_filter_ding));
            add(new DingTabModel(DING_NEW_TAB_INDEX.TASK, AppResources.string.ding_filter_deadline));
        }
    };

    /**
     * Field initialisers, including tabModels and both count listeners, run after super and before
     * this body. currentTabIndex and itemViews must be set before initViews, which reads the index
     * and fills the map.
     */
    public DingNewTabActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.currentTabIndex = DING_NEW_TAB_INDEX.SCHEDULE;
        this.itemViews = new HashMap<>();
        this.initViews();
    }

    /**
     * Passes a defStyle of 0 to the three-argument constructor.
     */
    public DingNewTabActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        // Re-registers and refreshes the theme on every attach. Detaching unregisters the listener
        // from ThemeManager.
        super.onAttachedToWindow();
        if (this.themeListener != null) {
            this.themeListener.register();
            this.themeListener.refresh();
        }

        // This registration pairs with the removal in onDetachedFromWindow, so a view that is
        // detached and attached again keeps receiving count changes.
        DingService.getInstance().addCommentRemindCountListener(this.commentCountListener);
        DingService.getInstance().addUnconfirmedCountListener(this.unconfirmedCountListener);

    }

    @Override
    protected void onDetachedFromWindow() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // Drops the theme and count registrations so the singletons stop referencing this view.
        // The count listeners are added in the constructor and again on each attach.
        if (this.themeListener != null) {
            ThemeManager themeManager = ThemeManager.getInstance();
            themeManager.unregister(this.themeListener);
        }

        DingService.getInstance().removeCommentRemindCountListener(this.commentCountListener);
        DingService.getInstance().removeUnconfirmedCountListener(this.unconfirmedCountListener);
        super.onDetachedFromWindow();
    }

    /**
     * The listener is called on every selection change. The call made at the end of initViews
     * happens during construction, while this field is still null, so it reaches no one.
     */
    public void setOnTabItemChangedListener(TabItemChangedListener tabItemChangedListener) {
        this.tabItemChangedListener = tabItemChangedListener;
    }

    /**
     * Null is allowed, since both click handlers check for it.
     */
    public void setNewTabActionbarListener(ActionBarListener newTabActionbarListener) {
        this.actionbarListener = newTabActionbarListener;
    }

    /**
     * Inflates the bar layout into this view and looks up its children, restores the selected tab
     * and builds the tab items, then wires the theme listener, the click handlers and the count
     * listeners.
     */
    private void initViews() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View contentView = inflater.inflate(AppResources.layout.ding_layout_ding_new_tab_actionbar, this);
        this.tabContainer = (LinearLayout) contentView.findViewById(AppResources.id.ll_ding_tab);
        this.cancelDeleteText = (TextView) contentView.findViewById(AppResources.id.tv_cancel_delete);
        this.deleteAllText = (TextView) contentView.findViewById(AppResources.id.tv_delete_all);
        this.settingLayout = (RelativeLayout) contentView.findViewById(AppResources.id.rl_setting);
        this.notifyLayout = (RelativeLayout) contentView.findViewById(AppResources.id.rl_notify);
        this.notifyCountText = (TextView) contentView.findViewById(AppResources.id.tv_notify_count);
        // Restores the last saved tab, falling back to SCHEDULE's value when nothing is stored.
        // DING_NEW_TAB_INDEX.from turns the stored int back into the enum.
        int selectedTabIndex = Preferences.getInt("sp_selected_current_tab_index", DING_NEW_TAB_INDEX.SCHEDULE.getValue());
        this.currentTabIndex = DING_NEW_TAB_INDEX.from(selectedTabIndex);

        // For each model, the loop creates an item and tags it with its tab index and title. It
        // styles the item as selected only if it matches the restored tab, adds it to the
        // container and the map, and attaches a click handler.
        for (int i = 0; i < this.tabModels.size(); ++i) {
            final DingNewTabItemView dingNewTabItemView = new DingNewTabItemView(this.getContext());
            final DingTabModel dingTabModel = this.tabModels.get(i);
            dingNewTabItemView.setCurrentTabIndex(dingTabModel.tabIndex);
            int b1 = dingTabModel.titleResId;
            dingNewTabItemView.titleView.setText(b1);
            dingNewTabItemView.updateSelectedStyle(this.currentTabIndex == dingTabModel.tabIndex);
            this.tabContainer.addView(dingNewTabItemView);
            this.itemViews.put(dingTabModel.tabIndex, dingNewTabItemView);
            dingNewTabItemView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dex2jar8.b(dex2jar8.a() ? 1 : 0);
                    DING_NEW_TAB_INDEX tab = dingNewTabItemView.getCurrentTabIndex();
                    // Clicking the tab that is already selected changes nothing, but the click is
                    // still tracked below.
                    if (tab != DingNewTabActionBar.this.currentTabIndex) {
                        // Returns early, without tracking, while the container holds fewer
                        // children than there are enum values, so that every ordinal lookup below
                        // has a child to find.
                        if (DingNewTabActionBar.this.tabContainer.getChildCount() == 0 || DING_NEW_TAB_INDEX.values().length > DingNewTabActionBar.this.tabContainer.getChildCount()) {
                            return;
                        }

                        // Clears the old tab's style before marking the new one. The instanceof
                        // checks skip any child that is not a tab item.
                        if (DingNewTabActionBar.this.tabContainer.getChildAt(DingNewTabActionBar.this.currentTabIndex.ordinal()) instanceof DingNewTabItemView) {
                            ((DingNewTabItemView) DingNewTabActionBar.this.tabContainer.getChildAt(DingNewTabActionBar.this.currentTabIndex.ordinal())).updateSelectedStyle(false);
                        }

                        if (DingNewTabActionBar.this.tabContainer.getChildAt(tab.ordinal()) instanceof DingNewTabItemView) {
                            ((DingNewTabItemView) DingNewTabActionBar.this.tabContainer.getChildAt(tab.ordinal())).updateSelectedStyle(true);
                        }

                        // The state is updated and saved before the listener runs, so a listener
                        // calling getCurrentDingNewTabIndex sees the new tab.
                        DingNewTabActionBar.this.currentTabIndex = tab;
                        Preferences.putInt("sp_selected_current_tab_index", tab.getValue());
                        DingNewTabActionBar.this.notifyTabChanged();
                    }

                    // Logs one click event per tab, including repeat clicks on the current tab.
                    // The null check guards the switch, which would throw on a null enum.
                    if (dingTabModel.tabIndex != null) {
                        switch (dingTabModel.tabIndex) {
                            case SCHEDULE:
                                TrackingUtil.trackClick("ding_tab_calendar");
                                break;
                            case DING:
                                TrackingUtil.trackClick("ding_tab_ding");
                                break;
                            case TASK:
                                TrackingUtil.trackClick("ding_tab_deadline");
                        }
                    }

                }
            });
        }

        this.notifyTabChanged();
        // Built after the layout is inflated, because its constructor looks up four views by id.
        this.themeListener = new ThemeChangeListener();
        this.themeListener.register();
        // Forwards the click to actionbarListener only if one is set. The delete-all handler below
        // works the same way.
        this.cancelDeleteText.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (DingNewTabActionBar.this.actionbarListener != null) {
                    DingNewTabActionBar.this.actionbarListener.onCancelDeleteClick();
                }

            }
        });
        this.deleteAllText.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (DingNewTabActionBar.this.actionbarListener != null) {
                    DingNewTabActionBar.this.actionbarListener.onDeleteAllClick();
                }

            }
        });
        this.notifyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                // Opening the list needs an Activity. When the context is any other kind of
                // Context, nothing happens, not even tracking.
                if (DingNewTabActionBar.this.getContext() instanceof Activity) {
                    TrackingUtil.trackEvent("ding_notification");
                    // The second argument is 1 only when there are no unconfirmed items but some
                    // comments, and 0 otherwise. For example, unconfirmed 0 with comments 3 passes
                    // 1, while unconfirmed 2 with comments 3 passes 0.
                    DingNavigator.openNotificationList((Activity) DingNewTabActionBar.this.getContext(), DingNewTabActionBar.this.unconfirmedCount == 0 && DingNewTabActionBar.this.commentCount > 0 ? 1 : 0, DingNewTabActionBar.this.unconfirmedCount, DingNewTabActionBar.this.commentCount);
                }

            }
        });
        // Registered during construction, so counts can update before the first attach.
        DingService.getInstance().addCommentRemindCountListener(this.commentCountListener);
        DingService.getInstance().addUnconfirmedCountListener(this.unconfirmedCountListener);
    }

    /**
     * Acts only on a real change, and null is ignored. The badge shows unconfirmed plus comments:
     * 2 + 3 shows formatCount(5). A sum of 0 or less hides it.
     */
    private ValueNotifier.Listener<Integer> commentCountListener = new ValueNotifier.Listener<Integer>() {
        @Override
        public final void onValueChanged(Integer newValue) {
            dex2jar8.b(dex2jar8.a() ? 1 : 0);
            Logger.log("dingTabFragment comment remind count changed:", String.valueOf(newValue));
            // newValue is an Integer compared with an int field, so it is unboxed and compared by
            // value.
            if (newValue != null && newValue != DingNewTabActionBar.this.commentCount) {
                DingNewTabActionBar.this.commentCount = newValue;
                if (DingNewTabActionBar.this.notifyCountText != null) {
                    int totalCount = DingNewTabActionBar.this.unconfirmedCount + DingNewTabActionBar.this.commentCount;
                    if (totalCount <= 0) {
                        DingNewTabActionBar.this.notifyCountText.setVisibility(View.GONE);
                    } else {
                        DingNewTabActionBar.this.notifyCountText.setVisibility(View.VISIBLE);
                        DingNewTabActionBar.this.notifyCountText.setText(DingTaskUtil.formatCount(totalCount));
                    }
                }

            }
        }
    };
    /**
     * Follows the same rules as commentCountListener, but stores the unconfirmed count and then
     * redraws the badge from both fields. For example, unconfirmed going from 2 to 0 with 3
     * comments still shows formatCount(3).
     */
    private ValueNotifier.Listener<Integer> unconfirmedCountListener = new ValueNotifier.Listener<Integer>() {
        @Override
        public final void onValueChanged(Integer newValue) {
            dex2jar8.b(dex2jar8.a() ? 1 : 0);
            Logger.log("dingTabFragment unconfirmed count changed:", String.valueOf(newValue));
            if (newValue != null && newValue != DingNewTabActionBar.this.unconfirmedCount) {
                DingNewTabActionBar.this.unconfirmedCount = newValue;
                if (DingNewTabActionBar.this.notifyCountText != null) {
                    int totalCount = DingNewTabActionBar.this.unconfirmedCount + DingNewTabActionBar.this.commentCount;
                    if (totalCount <= 0) {
                        DingNewTabActionBar.this.notifyCountText.setVisibility(View.GONE);
                    } else {
                        DingNewTabActionBar.this.notifyCountText.setVisibility(View.VISIBLE);
                        DingNewTabActionBar.this.notifyCountText.setText(DingTaskUtil.formatCount(totalCount));
                    }
                }

            }
        }
    };

    /**
     * Returns only the unconfirmed count. The comment count that the badge adds in is not
     * included.
     */
    public int getTotalUnReadCount() {
        return this.unconfirmedCount;
    }

    public DING_NEW_TAB_INDEX getCurrentDingNewTabIndex() {
        return this.currentTabIndex;
    }

    /**
     * Runs the same restyle, save and notify steps as a tab click, but without click tracking. It
     * does nothing when the container has fewer children than enum values or when tabIndex is
     * already selected. A null tabIndex passes the inequality check and throws at ordinal().
     */
    public final void selectTab(DING_NEW_TAB_INDEX tabIndex) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (this.tabContainer.getChildCount() != 0 && DING_NEW_TAB_INDEX.values().length <= this.tabContainer.getChildCount()) {
            if (tabIndex != this.currentTabIndex) {
                if (this.tabContainer.getChildAt(this.currentTabIndex.ordinal()) instanceof DingNewTabItemView) {
                    ((DingNewTabItemView) this.tabContainer.getChildAt(this.currentTabIndex.ordinal())).updateSelectedStyle(false);
                }

                if (this.tabContainer.getChildAt(tabIndex.ordinal()) instanceof DingNewTabItemView) {
                    ((DingNewTabItemView) this.tabContainer.getChildAt(tabIndex.ordinal())).updateSelectedStyle(true);
                }

                this.currentTabIndex = tabIndex;
                Preferences.putInt("sp_selected_current_tab_index", tabIndex.getValue());
                this.notifyTabChanged();
            }
        }
    }

    /**
     * Does nothing while no TabItemChangedListener is set.
     */
    private void notifyTabChanged() {
        if (this.tabItemChangedListener != null) {
            this.tabItemChangedListener.onTabItemChanged();
        }

    }

    /**
     * Caches the four label and icon views when it is constructed, and in applyTheme recolours
     * them and every tab item.
     */
    final class ThemeChangeListener extends ThemeListenerBase {
        private TextView cancelDeleteView;
        private TextView deleteAllView;
        private TextView settingIconView;
        private TextView notifyIconView;

        public ThemeChangeListener() {
            this.cancelDeleteView = (TextView) DingNewTabActionBar.this.findViewById(AppResources.id.tv_cancel_delete);
            this.deleteAllView = (TextView) DingNewTabActionBar.this.findViewById(AppResources.id.tv_delete_all);
            this.settingIconView = (TextView) DingNewTabActionBar.this.findViewById(AppResources.id.setting_icon);
            this.notifyIconView = (TextView) DingNewTabActionBar.this.findViewById(AppResources.id.icon_notify);
        }

        @Override
        public final boolean applyTheme(CustomThemeObject themeObject) {
            dex2jar8.b(dex2jar8.a() ? 1 : 0);
            // Sets the indicator and icon colour. It uses the theme's navigation bar title colour
            // when the theme, its navigation bar and that value are present and non-zero, and
            // otherwise the level-2 pressed background colour resource.
            int column = themeObject != null && themeObject.navigationBar != null && themeObject.navigationBar.titleColorValue != 0 ? themeObject.navigationBar.titleColorValue : DingNewTabActionBar.this.getResources().getColor(AppResources.color.ui_common_level2_button_pressed_bg_color);
            int colorByUrl;
            if (themeObject != null && themeObject.navigationBar != null && themeObject.navigationBar.selectTabTextColorValue != 0) {
                colorByUrl = themeObject.navigationBar.selectTabTextColorValue;
            } else if (themeObject != null && themeObject.navigationBar != null && themeObject.navigationBar.textColorValue != 0) {
                colorByUrl = themeObject.navigationBar.textColorValue;
            } else {
                colorByUrl = DingNewTabActionBar.this.getResources().getColor(AppResources.color.ui_common_level2_button_pressed_bg_color);
            }

            // Sets the default tab text colour, taken from defaultTabTextColorValue, then
            // textColorValue, then the level-1 text colour resource. Each theme value is used only
            // when the theme and its navigation bar exist and the value is non-zero.
            if (themeObject != null && themeObject.navigationBar != null && themeObject.navigationBar.defaultTabTextColorValue != 0) {
                colorByUrl = themeObject.navigationBar.defaultTabTextColorValue;
            } else if (themeObject != null && themeObject.navigationBar != null && themeObject.navigationBar.textColorValue != 0) {
                colorByUrl = themeObject.navigationBar.textColorValue;
            } else {
                colorByUrl = DingNewTabActionBar.this.getResources().getColor(AppResources.color.ui_common_level1_text_color);
            }

            Collection<DingNewTabItemView> values = DingNewTabActionBar.this.itemViews.values();
            if (values != null && !values.isEmpty()) {
                Iterator<DingNewTabItemView> itemViewIterator = values.iterator();

                while (itemViewIterator.hasNext()) {
                    DingNewTabItemView itemView = itemViewIterator.next();
                    itemView.setIndicatorColor(column);
                    itemView.setDefaultTextColor(colorByUrl);
                    // Reapplies the selected style, so each tab's indicator visibility and text
                    // size match currentTabIndex after recolouring.
                    itemView.setSelectedState(itemView.getCurrentTabIndex() == DingNewTabActionBar.this.currentTabIndex);
                }
            }

            this.cancelDeleteView.setTextColor(column);
            this.deleteAllView.setTextColor(column);
            this.settingIconView.setTextColor(column);
            this.notifyIconView.setTextColor(column);
            return true;
        }
    }

    /**
     * onCancelDeleteClick runs on a click of cancelDeleteText, and onDeleteAllClick runs on a
     * click of deleteAllText.
     */
    public interface ActionBarListener {
        void onCancelDeleteClick();

        void onDeleteAllClick();
    }
}
