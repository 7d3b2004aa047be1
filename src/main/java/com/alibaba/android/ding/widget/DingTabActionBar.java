/*
 * Builds the action bar of the ding tab. It inflates its layout, opens global search or the
 * notification page on click, and shows one badge with the number of unconfirmed items plus
 * comment reminders. The constructors run three steps in order: inflate and bind views, attach
 * click handlers, then subscribe two observers to DingService. Each observer stores its own count
 * in a field and redraws the shared badge from both fields, so a change to either one refreshes
 * the total. On detach the theme applier and both observers are unregistered.
 */
package com.alibaba.android.ding.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.themes.CustomThemeObject;

import unnamed.AppResources;
import unnamed.DimenResolver;
import unnamed.DingNavigator;
import unnamed.DingService;
import unnamed.DingTaskUtil;
import unnamed.Logger;
import unnamed.ThemeManager;
import unnamed.ThemeObserver;
import unnamed.TrackingUtil;
import unnamed.TypefaceProvider;
import unnamed.ValueObservable;

public class DingTabActionBar extends RelativeLayout {
    private IconFontTextView searchIcon;
    private RelativeLayout notifyLayout;
    private TextView notifyCountView;
    private ThemeColorApplier themeApplier;
    /**
     * Latest unconfirmed count reported by DingService; it stays 0 until an observer reports a
     * different non-null value.
     */
    private int unconfirmedCount;
    /**
     * Latest comment reminder count; it is updated the same way as the unconfirmed count and
     * summed with it for the badge.
     */
    private int commentRemindCount;

    public DingTabActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setListeners();
        registerListeners();
    }

    public DingTabActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        setListeners();
        registerListeners();
    }

    private void initViews() {
        View layout = LayoutInflater.from(getContext()).inflate(AppResources.layout.ding_layout_ding_tab_actionbar, this);
        searchIcon = (IconFontTextView) layout.findViewById(AppResources.id.iv_search);
        notifyLayout = (RelativeLayout) layout.findViewById(AppResources.id.rl_notify);
        notifyCountView = (TextView) layout.findViewById(AppResources.id.tv_notify_count);
        // Created only after inflation, because its constructor looks up the title, date and icon
        // views by id inside this layout.
        themeApplier = new ThemeColorApplier();
        themeApplier.register();// VIEW的主题换肤监听
    }

    private void setListeners() {
        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtil.track("ding_list_search_click");
                SearchInterface.getInstance().nav2GlobalSearchActivity(getContext());
            }
        });
        notifyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation needs an Activity; with any other context the click does nothing and
                // is not tracked.
                if (getContext() instanceof Activity) {
                    TrackingUtil.track("ding_notification");
                    // The second argument picks the page mode: 1 only when nothing is unconfirmed
                    // but comment reminders exist, e.g. counts 0 and 3 give 1, while 2 and 3 give
                    // 0.
                    DingNavigator.openNotifications((Activity) getContext(), unconfirmedCount == 0 && commentRemindCount > 0 ? 1 : 0, unconfirmedCount, commentRemindCount);
                }
            }
        });
    }

    private void registerListeners() {
        DingService.getInstance().addCommentRemindCountListener(commentCountListener);
        DingService.getInstance().addUnconfirmedCountListener(unconfirmedCountListener);
    }

    /**
     * Returns just the unconfirmed count; comment reminders are not added in, unlike the badge.
     */
    public int getTotalUnReadCount() {
        return unconfirmedCount;
    }

    /**
     * Receives the comment reminder count; null and unchanged values are ignored, and any other
     * value is stored before the badge is redrawn from both counts.
     */
    private ValueObservable.Observer<Integer> commentCountListener = new ValueObservable.Observer<Integer>() {
        @Override
        public void onChanged(Integer commentCount) {
            Logger.log("dingTabFragment comment remind count changed:", String.valueOf(commentCount));
            // The null test must come first, because comparing with the int field unboxes the
            // value and would throw on null.
            if (commentCount == null || commentCount == commentRemindCount) {
                return;
            }
            commentRemindCount = commentCount;
            if (notifyCountView == null) {
                return;
            }
            // The badge shows the sum, e.g. 2 unconfirmed plus 3 reminders shows the formatted 5;
            // a total of zero or less hides it.
            int totalCount = unconfirmedCount + commentRemindCount;
            if (totalCount <= 0) {
                notifyCountView.setVisibility(GONE);
            } else {
                notifyCountView.setVisibility(VISIBLE);
                notifyCountView.setText(DingTaskUtil.formatUnreadCount(totalCount));
            }
            // Background, text color and typeface are reapplied on every change, even when the
            // badge has just been hidden.
            notifyCountView.setBackgroundResource(AppResources.drawable.home_scale_red_dot_whitebg);
            notifyCountView.setTextColor(DimenResolver.getColor(AppResources.color.xuexi_ui_common_theme_bg_color));
            if (TypefaceProvider.getTypeface("DEFAULT") != null) {
                notifyCountView.setTypeface(TypefaceProvider.getTypeface("DEFAULT"));
            }
        }
    };

    /**
     * Same steps as the comment observer but for the unconfirmed count; badge logic changed in one
     * must be changed in the other to keep them in step.
     */
    private ValueObservable.Observer<Integer> unconfirmedCountListener = new ValueObservable.Observer<Integer>() {
        @Override
        public void onChanged(Integer result) {
            Logger.log("dingTabFragment unconfirmed count changed:", String.valueOf(result));
            if (result == null || result == unconfirmedCount) {
                return;
            }
            unconfirmedCount = result;
            if (notifyCountView == null) {
                return;
            }
            int totalCount = unconfirmedCount + commentRemindCount;
            if (totalCount <= 0) {
                notifyCountView.setVisibility(GONE);
            } else {
                notifyCountView.setVisibility(VISIBLE);
                notifyCountView.setText(DingTaskUtil.formatUnreadCount(totalCount));
            }
            notifyCountView.setBackgroundResource(AppResources.drawable.home_scale_red_dot_whitebg);
            notifyCountView.setTextColor(DimenResolver.getColor(AppResources.color.xuexi_ui_common_theme_bg_color));
            if (TypefaceProvider.getTypeface("DEFAULT") != null) {
                notifyCountView.setTypeface(TypefaceProvider.getTypeface("DEFAULT"));
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme is applied on each attach, so the bar shows the current theme even if it
        // changed while detached.
        if (themeApplier != null) {
            themeApplier.applyTheme();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (themeApplier != null) {
            ThemeManager.getInstance().unregister(themeApplier);
        }
        // Observers are added only in the constructors, so after these calls the badge no longer
        // follows count changes.
        DingService.getInstance().removeCommentRemindCountListener(commentCountListener);
        DingService.getInstance().removeUnconfirmedCountListener(unconfirmedCountListener);
        super.onDetachedFromWindow();
    }

    /**
     * TITLE的主题换肤
     */
    final class ThemeColorApplier extends ThemeObserver {
        private TextView titleView;
        private TextView dateView;
        private TextView dateArrowView;
        private TextView cancelDeleteView;
        private TextView clearView;
        private TextView deleteAllView;
        private TextView calendarModeView;
        private TextView settingIconView;
        private TextView searchView;
        private TextView notifyIconView;

        /**
         * Looks views up through the outer layout's findViewById, so every id must exist in the
         * inflated action bar layout and point to a TextView, or the cast throws.
         */
        public ThemeColorApplier() {
            titleView = (TextView) findViewById(AppResources.id.tv_title);
            dateView = (TextView) findViewById(AppResources.id.tv_date);
            dateArrowView = (TextView) findViewById(AppResources.id.iv_date_arrow);
            cancelDeleteView = (TextView) findViewById(AppResources.id.tv_cancel_delete);
            clearView = (TextView) findViewById(AppResources.id.iv_clear);
            deleteAllView = (TextView) findViewById(AppResources.id.tv_delete_all);
            calendarModeView = (TextView) findViewById(AppResources.id.iv_calendar_mode);
            settingIconView = (TextView) findViewById(AppResources.id.setting_icon);
            searchView = (TextView) findViewById(AppResources.id.iv_search);
            notifyIconView = (TextView) findViewById(AppResources.id.icon_notify);
        }

        @Override
        public boolean onThemeChanged(CustomThemeObject customThemeObject) {
            // A theme color of 0 counts as unset; then, or when the theme or its navigation bar is
            // null, the level-1 text color resource is used for title and date.
            int mTextNormalColor = 0;
            //文字颜色
            if (customThemeObject == null || customThemeObject.navigationBar == null || customThemeObject.navigationBar.titleColorValue == 0) {
                mTextNormalColor = getResources().getColor(AppResources.color.ui_common_level1_text_color);
            } else {
                mTextNormalColor = customThemeObject.navigationBar.titleColorValue;
            }
            titleView.setTextColor(mTextNormalColor);
            dateView.setTextColor(mTextNormalColor);
            // Button and icon glyphs use the theme's text color, falling back to the pressed
            // button background color resource under the same unset rules.
            int mButtonTextNormalColor = 0;
            if (customThemeObject == null || customThemeObject.navigationBar == null || customThemeObject.navigationBar.textColorValue == 0) {
                mButtonTextNormalColor = getResources().getColor(AppResources.color.ui_common_level2_button_pressed_bg_color);
            } else {
                mButtonTextNormalColor = customThemeObject.navigationBar.textColorValue;
            }
            dateArrowView.setTextColor(mButtonTextNormalColor);
            cancelDeleteView.setTextColor(mButtonTextNormalColor);
            clearView.setTextColor(mButtonTextNormalColor);
            deleteAllView.setTextColor(mButtonTextNormalColor);
            calendarModeView.setTextColor(mButtonTextNormalColor);
            settingIconView.setTextColor(mButtonTextNormalColor);
            searchView.setTextColor(mButtonTextNormalColor);
            notifyIconView.setTextColor(mButtonTextNormalColor);
            return true;
        }
    }

}
