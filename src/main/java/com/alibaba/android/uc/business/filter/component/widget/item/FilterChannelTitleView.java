/*
 * Shows a channel's sub-channels as a horizontally scrolling row of checkable tabs and reports tab
 * switches. bindData rebuilds one tab per sub-channel. A tap on a tab goes through onClickTitle to
 * onChannelTabEvent. That method writes the new id into the bound ChannelItem with
 * setCurrentChannelId, refreshes the checked states and sends the old and new ids to the listener.
 * The bound ChannelItem is therefore mutated here, and its current channel id follows the tab last
 * chosen. Scroll computation is also forwarded to the same listener.
 */
package com.alibaba.android.uc.business.filter.component.widget.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.filter.model.TabClickEventData;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class FilterChannelTitleView extends HorizontalScrollView {
    /**
     * Tabs are kept in the same order as the bound sub-channel list, so a tab's position here is
     * its sub-channel index.
     */
    private final List<FilterSubTabView> subTabViews = new ArrayList<>();
    private ChannelItem channel;

    private LinearLayout contentLayout;
    private OnFilterChannelTitleListener listener;

    /**
     * Index of the checked tab; refreshCheckedState checks this tab and unchecks every other one.
     */
    private int selectedIndex;

    public FilterChannelTitleView(Context context) {
        super(context);
        initView();
    }

    public FilterChannelTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterChannelTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public FilterChannelTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private FilterSubTabView createSubTabView(ChannelItem item) {
        FilterSubTabView textView = new FilterSubTabView(getContext());
        // Clicks go to onClickTitle, which finds this tab's index by its position in subTabViews.
        textView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                onClickTitle(v);
            }
        });
        textView.configTabView();

        String subTabTitle = item.getName();
        // An empty or null name leaves the tab's text unset.
        if (!TextUtils.isEmpty(subTabTitle)) {
            textView.setText(subTabTitle);
        }

        return textView;
    }

    private void initView() {
        setBackgroundColor(Color.WHITE);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The inner row fills the scroll view, and its tabs are left-aligned and vertically
        // centred.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
        addView(contentLayout, lp);
    }

    private void refreshCheckedState() {
        final int size = subTabViews.size();
        for (int i = 0; i < size; i++) {
            final boolean selected = i == selectedIndex;
            subTabViews.get(i).setChecked(selected);
        }
    }

    public void bindData(ChannelItem channel) {
        this.channel = channel;
        // A null channel, or one without sub-channels, hides the whole row and leaves the existing
        // tabs as they are.
        if (channel == null || !channel.hasSubChannel()) {
            setVisibility(GONE);
            return;
        }
        final List<ChannelItem> subChannels = channel.getSub_channels();
        setVisibility(VISIBLE);
        // Because the list is emptied first, every sub-channel gets a newly created tab from
        // createSubTabView on each bind.
        subTabViews.clear();
        contentLayout.removeAllViews();
        // Defaults to 0. If no sub-channel id equals the current channel id, the first tab is
        // selected and its id becomes the channel's current id. For example, sub ids 5, 7 and 9
        // with current id 7 select index 1. With current id 3 they select index 0, and the current
        // id becomes 5.
        int selectedIndex = 0;
        for (int i = 0; i < subChannels.size(); i++) {
            ChannelItem subChannel = subChannels.get(i);
            final FilterSubTabView itemView;
            if (i < subTabViews.size()) {
                itemView = subTabViews.get(i);
            } else {
                itemView = createSubTabView(subChannel);
                subTabViews.add(itemView);
            }
            if (subChannel.getId() == channel.getCurrentChannelId()) {
                itemView.setChecked(true);
                selectedIndex = i;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.rightMargin = ResHelper.getDimenInt(R.dimen.sub_channel_right_margin);
            // Every tab gets the right-margin dimension except the last, which takes the
            // left-margin dimension as its trailing space.
            if (i == subChannels.size() - 1) {
                lp.rightMargin = ResHelper.getDimenInt(R.dimen.sub_channel_left_margin);
            }
            contentLayout.addView(itemView, lp);
        }
        // Selecting here also fires onChannelClick, so a listener set before bindData receives the
        // initial selection. When the current id matched a tab, the old and new ids in that event
        // are equal.
        onChannelTabEvent(selectedIndex);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // onScroll fires each time the framework asks this view to compute its scroll, which can
        // happen many times during one gesture.
        if (listener != null) {
            listener.onScroll();
        }
    }

    public void onChannelTabEvent(int index) {
        ChannelItem channel = this.channel;
        if (channel != null) {
            List<ChannelItem> subChannels = channel.getSub_channels();
            // Out-of-range and negative indexes, such as the -1 from onClickTitle for an unknown
            // view, are ignored: no state changes and no listener call.
            if (subChannels != null && index < subChannels.size()) {
                if (index < 0) {
                    return;
                }
                selectedIndex = index;
                long newChannelId = subChannels.get(index).getId();
                long oldChannelId = channel.getCurrentChannelId();
                // The id is updated before the listener runs, so the ChannelItem passed in the
                // event already carries the new current id.
                channel.setCurrentChannelId(newChannelId);
                refreshCheckedState();
                if (listener != null) {
                    final TabClickEventData tabClickEventData = new TabClickEventData();
                    tabClickEventData.channelId = newChannelId;
                    tabClickEventData.oldChannelId = oldChannelId;
                    tabClickEventData.currentIndex = selectedIndex;
                    tabClickEventData.channelItem = this.channel;
                    listener.onChannelClick(tabClickEventData);
                }
            }
        }
    }

    public void onClickTitle(View view) {
        if (subTabViews == null) {
            return;
        }
        // indexOf returns -1 for a view that is not one of the tabs, and onChannelTabEvent rejects
        // that value.
        int index = subTabViews.indexOf(view);
        onChannelTabEvent(index);
    }

    public interface OnFilterChannelTitleListener {
        /**
         * tab切到回调
         *
         * @param tabClickEventData 点击的channelId信息
         */
        void onChannelClick(TabClickEventData tabClickEventData);

        /**
         * 滚动时回调
         */
        void onScroll();
    }

    public void setOnFilterChannelTitleListener(OnFilterChannelTitleListener listener) {
        this.listener = listener;
    }
}
