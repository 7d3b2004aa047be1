/*
 * Builds a live-stream timeline sub card. It is a vertical layout with a title, then a bordered
 * player frame with ratio 0.5625 holding a live player, then a subscribe bar. bind sets the title
 * and its stored read flag, clears publish_time and playable on the item, and wraps the item in
 * one Article shared by the player and the subscribe bar. It also installs a throttled click
 * listener that marks the title read, registers the player for that item's live-room status
 * changes and sends event 22 to the observer. Showing or hiding the subscribe bar changes which
 * corners of the player and bar are rounded.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.live.STLive44SubscribeView;
import com.alibaba.android.uc.business.feeds.channel.widget.live.STLivePlayerWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedLayerLinearLayout;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;

@SuppressLint("ViewConstructor")
public class TimelineStyleType44SubCard extends TimelineWrappedSubCard<ThemeLinearLayout> {

    /**
     * Each method below hands off to ipc$dispatch when AndroidInstantRuntime supports its id,
     * skipping its own body.
     */
    private static transient IpChange $ipChange;
    private STLivePlayerWidget livePlayer;
    private RatioFrameLayout playerContainer;
    private STLive44SubscribeView subscribeView;
    private TitleTextView titleView;

    public TimelineStyleType44SubCard(Context context, IObserver observer) {
        super(context, observer);
        // cardView must already exist when these calls run, which is why they follow super. Their
        // order sets the top-to-bottom order: title, player, subscribe bar.
        initSourceText();
        initPlayer();
        initSubscribeView();
    }

    private void initSourceText() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85657")) {
            change.ipc$dispatch("85657", new Object[]{this});
            return;
        }
        // Added first, so the title sits at the top. Font padding is turned off, so no extra space
        // is added above or below the text.
        this.titleView = new TitleTextView(getContext());
        this.titleView.setMaxLines(STCardStyleHelper.getTitleMaxLine(44));
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setIncludeFontPadding(false);
        this.cardView.addView(this.titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void initSubscribeView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85656")) {
            change.ipc$dispatch("85656", new Object[]{this});
            return;
        }
        (this.subscribeView = new STLive44SubscribeView(getContext()) {

            private static transient IpChange $ipChange;

            @Override
            public void setVisibility(int i) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "85652")) {
                    change.ipc$dispatch("85652", new Object[]{this, i});
                    return;
                }
                super.setVisibility(i);
                // A value of 0 is View.VISIBLE. super runs first, so the bar's new visibility is
                // in place before the corners change.
                TimelineStyleType44SubCard.this.updateCornerRadius(i == 0);
            }
        }).showBorder(true);
        // The bar's border has the same 0.5 dp width and gray color as the player frame's border.
        this.subscribeView.setUseDrawV2(true);
        this.subscribeView.setBorderWidth(ResHelper.dpToPxF(0.5f));
        this.subscribeView.setBorderColor(ResHelper.getColor(R.color.common_default_gray10_color));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_48));
        this.cardView.addView(this.subscribeView, layoutParams);
    }

    private void initPlayer() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85658")) {
            change.ipc$dispatch("85658", new Object[]{this});
            return;
        }
        // The frame sits below the title with a top margin, and the live player fills it.
        // initPlayer runs before initSubscribeView, so playerContainer is already set by the time
        // any visibility change reaches updateCornerRadius from the bar.
        this.playerContainer = new RatioFrameLayout(getContext());
        this.playerContainer.setUseDrawV2(true);
        this.playerContainer.setBaseLint(1);
        this.playerContainer.setRatio(0.5625f);
        this.playerContainer.showBorder(true);
        this.playerContainer.setBorderWidth(ResHelper.dpToPxF(0.5f));
        this.playerContainer.setBorderColor(ResHelper.getColor(R.color.common_default_gray10_color));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        this.cardView.addView(this.playerContainer, layoutParams);
        this.livePlayer = new STLivePlayerWidget(getContext(), this.observer);
        this.livePlayer.configCoverWidget(0, false);
        this.playerContainer.addView(this.livePlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    // Rounds only the player's top corners while the subscribe bar is shown below it
    private void updateCornerRadius(boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85661")) {
            change.ipc$dispatch("85661", new Object[]{this, z});
            return;
        }
        int dimenInt = ResHelper.getDimenInt(R.dimen.infoflow_item_image_radius);
        // Example with radius r: when the bar is visible, the player gets (r, r, 0, 0) and the bar
        // gets (0, 0, r, r), so the pair forms one rounded block. When the bar is hidden, the
        // player gets r on all four corners and the bar's radius is left unchanged. subscribeView
        // is only assigned after its constructor returns, so a setVisibility call made during that
        // construction would find it null; the null checks skip that case.
        if (z) {
            RatioFrameLayout ratioFrameLayout = this.playerContainer;
            if (ratioFrameLayout != null) {
                ratioFrameLayout.setRadius(dimenInt, dimenInt, 0, 0);
            }
            RoundedLayerLinearLayout sTLive44SubscribeView = this.subscribeView;
            if (sTLive44SubscribeView != null) {
                sTLive44SubscribeView.setRadius(0, 0, dimenInt, dimenInt);
                return;
            }
            return;
        }
        RatioFrameLayout ratioFrameLayout2 = this.playerContainer;
        if (ratioFrameLayout2 != null) {
            ratioFrameLayout2.setRadius(dimenInt, dimenInt, dimenInt, dimenInt);
        }
    }

    @Override
    protected void bind(int position, @NonNull Article cardData, @NonNull ArticleItem item) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85654")) {
            change.ipc$dispatch("85654", new Object[]{this, position, cardData, item});
            return;
        }
        super.bind(position, cardData, item);
        // Max lines are set again on every bind, using the style 44 value from STCardStyleHelper.
        this.titleView.setMaxLines(STCardStyleHelper.getTitleMaxLine(44));
        this.titleView.setText(item.getTitle());
        // The read flag is looked up with the item's id and defaults to false when nothing is
        // stored.
        this.titleView.setRead(STSharedPreferences.getUserSP().getBoolean("timeline_sub_card_" + item.id, false));
        // These two lines change the caller's item itself before it is wrapped, so both the player
        // and the subscribe bar get an unplayable item with no publish time.
        item.publish_time = "";
        item.playable = false;
        final Article cardArticle = new Article(item);
        this.livePlayer.bind(cardArticle);
        this.subscribeView.bind(cardArticle);
        // A new listener replaces the old one on every bind. It captures this bind's position,
        // parent article, item and wrapper, so a click reports the data bound most recently.
        setOnClickListener(new ThrottleClickListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "85653")) {
                    change1.ipc$dispatch("85653", new Object[]{this, view});
                    return;
                }
                // Marks the title read through onClick first. It then registers the player for
                // status changes of item.id, and only then notifies the observer.
                TimelineStyleType44SubCard.this.onClick();
                LiveRoomStatusService.instance().registerStatusChangedListener(item.id, TimelineStyleType44SubCard.this.livePlayer);
                // The event carries the wrapped item as card data, the parent article, the
                // position, and NeedChangeCardStatus set to false.
                EventParams obtain = EventParams.obtain().put(EventParamsKey.CardData, cardArticle).put(EventParamsKey.Parent, cardData).put(EventParamsKey.Position, Integer.valueOf(position)).put(EventParamsKey.NeedChangeCardStatus, Boolean.FALSE);
                TimelineStyleType44SubCard.this.observer.handleEvent(22, obtain, null);
                // The params object comes from EventParams.obtain and is recycled as soon as
                // handleEvent returns, so handlers must not keep it.
                obtain.recycle();
            }
        });
    }

    @Override
    protected void onClick() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85659")) {
            change.ipc$dispatch("85659", new Object[]{this});
            return;
        }
        super.onClick();
        // super.onClick runs before the title is shown as read.
        this.titleView.setRead(true);
    }

    @Override
    protected void unbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85660")) {
            change.ipc$dispatch("85660", new Object[]{this});
            return;
        }
        super.unbind();
        // Clears the title text and read state so a reused view shows nothing from the previous
        // item, then releases the player and the subscribe bar. The click listener set in bind
        // stays until the next bind replaces it.
        this.titleView.setText("");
        this.titleView.setRead(false);
        this.livePlayer.unbind();
        this.subscribeView.unbind();
    }

    @Override
    protected ThemeLinearLayout initCardView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85655")) {
            return (ThemeLinearLayout) change.ipc$dispatch("85655", new Object[]{this});
        }
        ThemeLinearLayout themeLinearLayout = new ThemeLinearLayout(getContext());
        // Orientation 1 is LinearLayout.VERTICAL, so the children added by the constructor stack
        // from top to bottom.
        themeLinearLayout.setOrientation(1);
        return themeLinearLayout;
    }
}
