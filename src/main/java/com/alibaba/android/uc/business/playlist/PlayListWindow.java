/*
 * Shows a playlist page: a 48dp top bar with a single-line title, above a PlayListDetailView that
 * stays hidden until the playlist arrives. setData reads the article id from the bundle, gives it
 * to the detail view's presenter and, if it is non-empty, asks this window's presenter for the
 * first page. The answer comes back in setPlayListData. That method sets the title, turns each
 * playlist tab into a ChannelItem, passes the list to the detail view and makes it visible. The
 * back arrow, onBackPressed and the window exit callback each pop the window; detaching destroys
 * the detail view.
 */
package com.alibaba.android.uc.business.playlist;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallbackAdapter;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.bean.Data;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.bean.PlayListFirstPageResponseWrapper;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.bean.STPlayListTab;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Playlist page ("window/play_list_window", extra play_list_article_id): loads the playlist of
 * an article, shows its title and one tab per playlist tab, each tab a feeds list of that tab's
 * articles (PlayListDetailView).
 */
public class PlayListWindow extends PlayListWindowContract.AbstractPlayListWindow {
    /**
     * Requests the playlist's first page and also receives the article title; bound to this window
     * in the constructor.
     */
    private final PlayListWindowPresenter presenter;
    private final PlayListDetailView detailView;
    /**
     * Assigned inside createTopBar, so it is set once the constructor has built the bar.
     * setPlayListData relies on that.
     */
    private TextView titleView;
    /**
     * The id from the most recent setData; null when the bundle or its key is missing.
     */
    private String articleId;

    public PlayListWindow(final Context context) {
        super(context, new WindowCallbackAdapter() {
            @Override
            public void onWindowExitEvent(boolean animated) {
                // A window exit event pops this window, passing the animation flag through.
                STAppContext.getWindowManager(context).popWindow(animated);
            }
        });
        setStatusBarColor(Color.WHITE);
        setStatusBarFontColor(true);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.addView(createTopBar(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(48)));
        detailView = new PlayListDetailView(context);
        // shown once the playlist's channels are set: the channel bar lays out only with its tabs
        detailView.setVisibility(View.GONE);
        // Weight 1 with a height of 0 lets the detail view fill the height under the bar.
        layout.addView(detailView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // The presenter gets the activity context that STAppContext resolves from this window's
        // context.
        presenter = new PlayListWindowPresenter(STAppContext.instance().getActivityContextSafe(context));
        presenter.bindView(this);
    }

    private View createTopBar(Context context) {
        FrameLayout bar = new FrameLayout(context);
        ImageView back = new ImageView(context);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        back.setPadding(padding, padding, padding, padding);
        back.setImageDrawable(DrawableUtils.getDyeMutableDrawable(R.drawable.st_web_container_back,
                ResHelper.getColor(R.color.common_default_black_color)));
        back.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                STAppContext.getWindowManager(getContext()).popWindow(true);
            }
        });
        bar.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // 48dp side margins keep the centred, single-line title clear of the back arrow, which
        // sits at the left.
        titleLp.leftMargin = titleLp.rightMargin = ResHelper.dpToPxI(48);
        bar.addView(titleView, titleLp);
        return bar;
    }

    @Override
    public void setData(Bundle data) {
        // The base window handles the bundle first; then the article id is read from it.
        super.setData(data);
        articleId = data != null ? data.getString("play_list_article_id") : null;
        // The detail presenter gets the id even when it is null or empty, so it always holds the
        // current value.
        detailView.getPresenter().setArticleId(articleId);
        // No first page is requested for a null or empty id. An empty map means no extra request
        // parameters.
        if (!TextUtils.isEmpty(articleId)) {
            presenter.getPlayListFirstPage(articleId, new HashMap<String, String>());
        }
    }

    @Override
    public void setPlayListData(PlayListFirstPageResponseWrapper data) {
        // A null, failed or incomplete response returns early, leaving the title, the tabs and the
        // detail view's visibility as they were.
        if (data == null || !data.isSuccess() || data.getResponse() == null || data.getResponse().getData() == null) {
            return;
        }
        Data page = data.getResponse().getData();
        titleView.setText(page.getTitle());
        presenter.setArticleTitle(page.getTitle());
        // Tabs are converted in order. A null tab list gives an empty channel list.
        List<ChannelItem> channels = new ArrayList<>();
        if (page.getTabs() != null) {
            for (STPlayListTab tab : page.getTabs()) {
                ChannelItem item = new ChannelItem();
                try {
                    // A numeric tab id becomes the channel id, so "123" gives 123. A non-numeric
                    // id uses its string hash code. A null id, which Long.parseLong also rejects
                    // with NumberFormatException, uses the tab's position, so the third tab gets
                    // 2.
                    item.id = Long.parseLong(tab.id);
                } catch (NumberFormatException e) {
                    item.id = tab.id != null ? tab.id.hashCode() : channels.size();
                }
                item.name = tab.title;
                // Every tab is marked is_default.
                item.is_default = true;
                channels.add(item);
            }
        }
        detailView.getPresenter().setChannelItemList(channels);
        // The detail view appears only after it holds its channels.
        detailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWindowFirstPushIn() {
    }

    @Override
    public void onWindowAttach() {
    }

    @Override
    public void onWindowDetach() {
        // Detaching destroys the detail view and the lists it holds.
        detailView.destroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back pops this window with animation and returns true, so the press is consumed here.
        STAppContext.getWindowManager(getContext()).popWindow(true);
        return true;
    }

    /**
     * Navigation to this uri builds a new playlist window on each create call.
     */
    @Navi(uri = "window/play_list_window")
    public static class STNavigationFactory implements ISTNavigationFactory {
        @Override
        public INaviView create(Context context) {
            return new PlayListWindow(context);
        }
    }
}
