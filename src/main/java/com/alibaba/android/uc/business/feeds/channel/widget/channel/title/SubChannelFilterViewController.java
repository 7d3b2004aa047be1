/*
 * Manages a single filter button overlaid at the right centre of the sub-channel title bar, shown
 * only when the bound ChannelItem has a non-empty selector_url. The button is inflated on the
 * first bind that needs it and kept for later binds, which only toggle its visibility and replace
 * its click handler. The controller registers itself with SkinThemeManager when constructed, and
 * each theme change reapplies the button's skin drawables.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.title;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.filter.component.utils.FilterTrackerUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.common.SkinDrawableUtils;
import com.calteno.open.theme.extra.widget.ThemeCompatImageView;
import com.calteno.open.theme.inflate.IThemeObserver;

public class SubChannelFilterViewController implements IThemeObserver {
    private Context context;
    private View filterButton;

    public SubChannelFilterViewController(Context context) {
        this.context = context;
        SkinThemeManager.instance().addThemeObserver(this);
    }

    private View createFilterButton() {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // Inflated without a parent; bindView supplies the layout params when it adds the view.
        View view = inflater.inflate(R.layout.feed_filter_channel_filter_button, null, false);
        return view;
    }

    @Nullable
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onThemeChanged() {
        refreshSkin();
    }

    private void refreshSkin() {
        if (filterButton != null) {
            // Skin drawables are fetched again on each call, so the image and background follow
            // the current theme.
            ThemeCompatImageView imageView = filterButton.findViewById(R.id.st_feeds_sub_channel_filter_iv);
            imageView.setImageDrawable(SkinDrawableUtils.getDrawables(getContext(), R.drawable.skin_feeds_sub_channel_filter_button_img));
            imageView.setBackground(SkinDrawableUtils.getDrawables(getContext(), R.drawable.skin_feeds_sub_channel_bg_img));
        }
    }

    public void bindView(FrameLayout parent, View container, final ChannelItem channelItem) {
        if (!StringUtil.isEmptyWithNull(channelItem.selector_url)) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

            // The button is added to a parent only once; later binds reuse it without re-adding,
            // so it stays in the parent it was first added to.
            if (filterButton == null) {
                filterButton = createFilterButton();
                parent.addView(filterButton, layoutParams);
            }

            // Replaced on every bind, so a click navigates to the selector_url of the latest
            // ChannelItem rather than the first one bound.
            filterButton.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    FilterTrackerUtil.trackClick("top_tools_mdl", "filter_search_entrance_btn");
                    STPageNavigation.navigate(channelItem.selector_url, context);
                }
            });
            filterButton.setVisibility(View.VISIBLE);

            refreshSkin();
        } else {
            if (filterButton != null) {
                filterButton.setVisibility(View.GONE);
            }
        }
    }
}
