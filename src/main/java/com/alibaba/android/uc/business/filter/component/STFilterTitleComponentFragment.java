/*
 * Builds the header bar of a filtered feed page: a back button that finishes the activity, a
 * title, a horizontally scrolling sub-channel strip, and a right-hand filter entry with a dot and
 * an edge shadow. onViewInit looks up the views, scales the header height by the font scale and
 * subscribes to the view model's selected-rule LiveData. onDataInit then fills the title, filter
 * entry and channel strip from a TemplateInfo. Channel clicks and filter-entry taps are passed to
 * the shared FeedFilterListViewModel as events. The shadow follows whether the strip can still
 * scroll right, checked once after layout through a posted runnable and again on every scroll.
 */
package com.alibaba.android.uc.business.filter.component;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.uc.business.filter.component.widget.item.FilterChannelTitleView;
import com.alibaba.android.uc.business.filter.model.FeedFilterListViewModel;
import com.alibaba.android.uc.business.filter.model.TabClickEventData;
import com.alibaba.android.uc.business.template.STFeedsViewModelComponentFragment;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsTemplateEvent;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.SelectorInfo;
import com.calteno.open.feeds.model.api.bean.template.TemplateInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class STFilterTitleComponentFragment extends STFeedsViewModelComponentFragment<TemplateInfo, FeedFilterListViewModel> {
    private FilterChannelTitleView channelTitleView;

    private LinearLayout filterRightContainer;

    /**
     * Framework text view used as the filter entry label; font-size changes are enabled on it in
     * initRightContainer.
     */
    private com.alibaba.android.uc.framework.ui.widget.TextView filterPanelIconView;

    /**
     * 筛选icon
     */
    private ImageView panelFilterIcon;

    /**
     * 筛选标准不是默认值的时候显示的小圆点
     */
    private FrameLayout selectedDotContainer;

    private TextView titleTextView;

    /**
     * Right-edge shadow over the channel strip, shown while more channels lie past the right edge.
     */
    private ImageView filterPanelShadow;

    @Override
    protected int getContentId() {
        return R.layout.feed_filter_page_head;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scroll check may still be queued on the strip after onDataInit posted it, so it is
        // removed here to keep it from running once the fragment is gone.
        if (scrollCheckRunnable != null && channelTitleView != null) {
            channelTitleView.removeCallbacks(scrollCheckRunnable);
        }
    }

    @Override
    protected void onViewInit(View view) {
        channelTitleView = (FilterChannelTitleView) view.findViewById(R.id.feed_filter_channels);

        //调整大字体
        float uiScaleValue = FontSizeUtil.getFontScale(getContext());
        View filterHeadRoot = view.findViewById(R.id.filter_head_root);
        ViewGroup.LayoutParams layoutParams = filterHeadRoot.getLayoutParams();
        // The existing params are scaled in place, so a 48px header at font scale 1.3 becomes 62px
        // (62.4 truncated by the int cast).
        layoutParams.height = (int) (layoutParams.height * uiScaleValue);

        initRightContainer(view);
        bindBackButton(view);
        initTitleView(view);

        adapterTopPadding(view);

        // Needs the view model and registers nothing if it is null, which leaves the dot to the
        // per-bind check in updateSelectorVisibility.
        observeSelectedRules();
    }

    @Override
    protected void onDataInit(TemplateInfo data) {
        if (data == null) {
            return;
        }
        showTitle(data.title);
        // Runs before the channel check, so the filter entry and dot are set even when the method
        // returns early; it may show the shadow, which the branch below hides again when there is
        // no sub-channel strip.
        updateSelectorVisibility(data.selectorInfo);

        final ChannelItem channelItem = getViewModel().getChannelItem(data);
        if (channelItem == null || !channelItem.hasSubChannel()) {
            filterPanelShadow.setVisibility(View.GONE);
            return;
        }
        channelTitleView.bindData(channelItem);
        channelTitleView.setOnFilterChannelTitleListener(new FilterChannelTitleView.OnFilterChannelTitleListener() {
            @Override
            public void onChannelClick(TabClickEventData clickEventData) {
                if (getViewModel() == null) {
                    return;
                }
                // Wraps the click data in a template event of type 4 for whoever observes the view
                // model's event data.
                getViewModel().getEventData().setValue(new STFeedsTemplateEvent<TabClickEventData>(4, clickEventData));
            }

            @Override
            public void onScroll() {
                updateShadowVisibility();
            }
        });
        // Removing before posting leaves at most one pending check when data is bound again;
        // posting defers it until the strip has laid out the new channels, so the scroll test sees
        // their real width.
        channelTitleView.removeCallbacks(scrollCheckRunnable);
        channelTitleView.post(scrollCheckRunnable);
    }

    private void updateSelectorVisibility(SelectorInfo selectorInfo) {
        if (selectorInfo == null || CollectionUtil.isEmpty(selectorInfo.ruleGroupInfos)) {
            filterRightContainer.setVisibility(View.GONE);
            filterPanelShadow.setVisibility(View.GONE);
        } else {
            filterRightContainer.setVisibility(View.VISIBLE);
            filterPanelShadow.setVisibility(View.VISIBLE);
        }
        // Each data bind re-evaluates the dot from the current selected rules, hiding it if none
        // are known yet.
        FeedFilterListViewModel viewModel = getViewModel();
        // Read directly from the LiveData, so a value set before this bind is applied at once
        // rather than waiting for the observer.
        List selectedRules = viewModel == null ? null : viewModel.getSelectedRuleLiveData().getValue();
        if (selectedRules != null) {
            onSelectedRulesChanged(selectedRules);
        } else {
            setSelectedDotVisible(false);
        }
    }

    private void showTitle(String title) {
        if (StringUtil.isNotEmpty(title)) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);

        } else {
            titleTextView.setVisibility(View.GONE);
        }

    }

    private void bindBackButton(View root) {
        root.findViewById(R.id.my_back).setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    private void initRightContainer(View view) {
        filterRightContainer = (LinearLayout) view.findViewById(R.id.ll_filter_right_container);
        filterPanelIconView = (com.alibaba.android.uc.framework.ui.widget.TextView) view.findViewById(R.id.open_filter_panel_icon);
        filterPanelIconView.setEnableChangeFontSize(true);
        filterPanelIconView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        panelFilterIcon = view.findViewById(R.id.iv_panel_filter);
        selectedDotContainer = view.findViewById(R.id.fl_selected_dot);
        filterPanelShadow = view.findViewById(R.id.iv_filter_panel_shadow);
        filterRightContainer.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Null is posted only as a trigger for observers that open the filter panel;
                // unlike the channel click, the view model is not null-checked here.
                getViewModel().getFilterPanelVisibleEvent().setValue(null);
            }
        });
    }

    private void initTitleView(View root) {
        titleTextView = root.findViewById(R.id.title_text);
        titleTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
    }

    private void observeSelectedRules() {
        FeedFilterListViewModel viewModel = getViewModel();
        if (viewModel == null) {
            return;
        }

        // Bound to this fragment's lifecycle, so updates stop when it is destroyed; LiveData also
        // delivers any value already set once the fragment is active.
        viewModel.getSelectedRuleLiveData().observe(this, ruleGroupInfoList -> onSelectedRulesChanged(ruleGroupInfoList));
    }

    private void onSelectedRulesChanged(List ruleGroupInfoList) {
        // The compare updates the view model's default-status flag, which must happen before that
        // flag is read on the next line.
        getViewModel().compareSelectRuleModel(getViewModel().getOriginRuleModel(), ruleGroupInfoList);
        setSelectedDotVisible(!getViewModel().getIsDefaultStatus());
    }

    private Runnable scrollCheckRunnable = new Runnable() {
        @Override
        public void run() {
            updateShadowVisibility();
        }
    };

    private void setSelectedDotVisible(boolean visible) {
        if (visible) {
            selectedDotContainer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the dot's space, so the filter entry's layout does
            // not shift when the dot toggles.
            selectedDotContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void updateShadowVisibility() {
        if (channelTitleView != null) {
            // check channel item is full show
            boolean canScrollRight = channelTitleView.canScrollHorizontally(1);
            if (filterPanelShadow != null) {
                filterPanelShadow.setVisibility(canScrollRight ? View.VISIBLE : View.GONE);
            }
        }
    }
}
