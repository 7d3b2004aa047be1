/*
 * Renders the header row of a feed module: a bold title bar with an optional trailing action, plus
 * a spacer view whose height serves as a divider. onCreate builds both child views once, and bind
 * then configures them from the card's ModuleHeaderItem bean. The action either opens a URL
 * (observer event 47) or starts an in-place refresh of a sibling card (event 28). The refresh path
 * shares request and animation state, keyed by channel id and aggregated id, through
 * RecoSubRefreshHelper and RecoSubRefreshBtnAnimHelper; unbind ends that animation. The public
 * setDividerViewVisible flag only matters for an untitled header, at the next bind.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.special;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleWithMoreBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.subrefresh.RecoSubRefreshBtnAnimHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.subrefresh.RecoSubRefreshHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.DisplayInfo;
import com.calteno.open.feeds.model.api.bean.carddata.RefreshInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleHeaderItem;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractElementEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

/**
 * Special Topic Columns Header Card
 */
@SuppressLint({"ViewConstructor", "RtlHardcoded"})
public class STModuleHeadCard extends AbstractSTCard {

    // Created in onCreate; every bind path dereferences it, so onCreate must run before bind or
    // unbind.
    private BoldTitleWithMoreBar titleBar;
    /**
     * divider under head.
     */
    private View dividerView;

    // Read only when the title is empty: true gives the spacer the full item padding height, false
    // shrinks it to 1px.
    private boolean dividerVisible = true;

    public STModuleHeadCard(Context context, IObserver observer) {
        super(context, observer);
    }

    // Hides the action when isVisible is false. Otherwise it shows the localized "read more" label
    // and icon and installs a fresh listener, so each bind replaces the previous url captured by
    // the click.
    private void bindMoreButton(boolean isVisible, final String url) {
        if (!isVisible) {
            titleBar.setVisibilityOfMore(View.GONE);
            return;
        }

        titleBar.setVisibilityOfMore(View.VISIBLE);

        titleBar.setMoreName(ResHelper.getString(R.string.st_feeds_order_read_more));
        titleBar.setMoreImage(R.drawable.st_card_see_more
                , ResHelper.getDimenInt(R.dimen.bold_title_with_more_bar_more_icon_size));

        titleBar.setOnMoreClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                EventParams params = EventParams.obtain()
                        .put(EventParamsKey.Url, url)
                        .put(EventParamsKey.CardData, getData());
                // params is recycled as soon as handleEvent returns, so the observer has to read
                // its values during the call.
                mObserver.handleEvent(47, params, null);
                params.recycle();
            }
        });
    }

    // Falls back to the plain more button (shown only for a non-empty url) unless the bean is a
    // ModuleHeaderItem whose display_info has show_refresh set. In refresh mode the label is
    // refreshInfo.name when non-empty, else a default string, and the icon is refreshInfo.icon
    // with a bundled drawable as fallback.
    private void bindRefreshMoreButton(final AbstractCardData cardData, String url) {
        ModuleHeaderItem item = cardData.getBean() instanceof ModuleHeaderItem ? (ModuleHeaderItem) cardData.getBean() : null;
        DisplayInfo displayInfo = item != null ? item.display_info : null;
        if (displayInfo == null || !displayInfo.show_refresh) {
            bindMoreButton(StringUtil.isNotEmpty(url), url);
            return;
        }

        RefreshInfo refreshInfo = displayInfo.refreshInfo;
        boolean refreshTitleValid = refreshInfo != null && !StringUtil.isEmptyWithNull(refreshInfo.name);
        titleBar.setMoreName(refreshTitleValid ? refreshInfo.name : ResHelper.getString(R.string.st_feeds_change_more));
        titleBar.setMoreImage(refreshInfo != null ? refreshInfo.icon : null, R.drawable.st_card_see_refresh
                , ResHelper.getDimenInt(R.dimen.bold_title_with_more_bar_refresh_icon_size));
        titleBar.setVisibilityOfMore(View.VISIBLE);

        titleBar.setOnMoreClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // 网络已断开, 给出toast提示
                if (!NetworkUtil.isNetworkConnected()) {
                    // Returns before touching request state, so no request is marked loading while
                    // offline.
                    ToastManager.getInstance().showToast(getContext().getResources().getString(R.string.st_common_network_exception), Toast.LENGTH_SHORT);
                    return;
                }

                // Repeated taps while a request for the same channel and aggregate is pending
                // start neither a second request nor a second animation.
                if (RecoSubRefreshHelper.isRequestLoading(cardData.getChannelId(), cardData.getAggregatedId())) {
                    return;
                }
                RecoSubRefreshHelper.startRequest(cardData.getChannelId(), cardData.getAggregatedId());
                RecoSubRefreshBtnAnimHelper.startAnim(titleBar.getMoreImage());

                trackSeerClick(cardData.getAggregatedStyle());

                // click card refresh
                EventParams params = EventParams.obtain()
                        .put(EventParamsKey.CardData, cardData)
                        .put(EventParamsKey.SubRefreshItem, findSiblingRefreshData((ViewGroup) getParent()))
                        .put(EventParamsKey.SubRefreshBtn, titleBar.getMoreImage());
                // The event carries this card's data, the matching sibling's data (null if none
                // matches) and the icon view being animated.
                mObserver.handleEvent(28, params, null);
                params.recycle();
            }
        });
        // Runs on every refresh-path bind so the icon's animation follows the shared request state
        // for this card's ids, which matters when a recycled view is bound to a different card.
        RecoSubRefreshBtnAnimHelper.checkAndRecoverAnim(cardData.getChannelId(), cardData.getAggregatedId(), titleBar.getMoreImage());
    }

    // Walks the parent's direct children in order and returns the first card whose aggregated reco
    // id is non-empty and equals this card's reco id, provided both cards have a
    // subject-group-refresh aggregated style. Children that are not AbstractSTCard are skipped,
    // and the result is null if nothing matches.
    @Nullable
    private AbstractCardData findSiblingRefreshData(ViewGroup parent) {
        AbstractCardData data = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            AbstractSTCard card = parent.getChildAt(i) instanceof AbstractSTCard ? (AbstractSTCard) parent.getChildAt(i) : null;
            data = card == null ? null : card.getData();
            if (data != null && !StringUtil.isEmptyWithNull(data.getAggregatedRecoId()) && StringUtil.equals(data.getAggregatedRecoId(), getData().getRecoid()) &&
                    FeedsUtils.isSubjectGroupRefresh(data.getAggregatedStyle()) && FeedsUtils.isSubjectGroupRefresh(getData().getAggregatedStyle())) {
                return data;
            }
        }
        return null;
    }

    // Logs a real-time click; for example, style 41 gives module "card_41".
    private void trackSeerClick(int cardStyle) {
        AbstractElementEvent aliEvent = new ClickEvent();
        aliEvent.setModule(String.format("card_%s", cardStyle));
        aliEvent.setElement("highlights_switch_btn");
        aliEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().track(aliEvent);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        // A card-type mismatch is treated as a programming error, so it throws instead of skipping
        // the bind.
        if (!checkValid(data)) {
            throw new RuntimeException("Invalid card data. DataType:"
                    + data.getCardType() + " CardType:" + getCardType());
        }

        // An untitled header hides the title bar and leaves only the spacer; the action button and
        // margins are not rebound on this path.
        if (TextUtils.isEmpty(data.getTitle())) {
            titleBar.setVisibility(View.GONE);
            setDividerViewVisible(dividerVisible ? ResHelper.getDimenInt(R.dimen.infoflow_item_padding) : 1);
            return;
        }

        // Titled headers always use a 1px spacer, whatever dividerVisible says.
        setDividerViewVisible(1);

        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitleText(data.getTitle());

        boolean isSpecial = false;
        String specialUrl = "";
        String url = "";
        // Non-ModuleHeaderItem beans keep the empty strings, so the more button ends up hidden.
        if (data.getBean() instanceof ModuleHeaderItem) {
            specialUrl = ((ModuleHeaderItem) data.getBean()).special_url;
            isSpecial = ((ModuleHeaderItem) data.getBean()).mIsSpecial;
            url = ((ModuleHeaderItem) data.getBean()).url;
        }

        // Priority: the subject-group refresh style wins (with special_url as the fallback link),
        // then special modules link to special_url, and all others link to url.
        if (FeedsUtils.isSubjectGroupRefresh(data.getBean().style_type)) {
            bindRefreshMoreButton(data, specialUrl);
        } else if (isSpecial) {
            bindMoreButton(!StringUtil.isEmpty(specialUrl), specialUrl);
        } else {
            bindMoreButton(!StringUtil.isEmpty(url), url);
        }

        // A special header drops its top divider only at position 0; anywhere else it gets a
        // double line.
        if (isSpecial) {
            setBottomDividerStyle(CardDivider.Style.INVISIBLE);
            if (position == 0) {
                setTopDividerStyle(CardDivider.Style.INVISIBLE);
            } else {
                setTopDividerStyle(CardDivider.Style.DOUBLE_LINE);
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleBar.getLayoutParams();
            layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_special_head_top_padding_for_special);
            // The remote config value is in dp and defaults to 18; zero or negative values are
            // reset to 18. It only applies to style 41; for example, a config of 24 gives
            // dpToPxI(24) as the bottom margin.
            int headContentSpace = AguaEntry.getInstance().getDictValue("feeds_channel_v2", "card41_head_content_space", 18).intValue();
            if (headContentSpace <= 0) {
                headContentSpace = 18;
            }
            layoutParams.bottomMargin = data.getBean().style_type == 41
                    ? ResHelper.dpToPxI(headContentSpace)
                    : ResHelper.getDimenInt(R.dimen.infoflow_item_special_head_top_padding);
            titleBar.setLayoutParams(layoutParams);
        } else {
            // The layout params are changed in place and then set again so the change is applied.
            // Both margins take the top-padding dimension, replacing the separate bottom padding
            // set in onCreate.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleBar.getLayoutParams();
            layoutParams.topMargin = layoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_special_head_top_padding);
            titleBar.setLayoutParams(layoutParams);

            setBottomDividerStyle(CardDivider.Style.INVISIBLE);
        }
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        return data != null && data.getCardType() == getCardType();
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_MODULE_HEADER_TYPE;
    }

    @Override
    public void onCreate(Context context) {
        // The title bar gets only a right margin, so its left edge stays flush with the card. The
        // spacer starts at full item padding height.
        int padding14dp = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        int padding20dp = ResHelper.getDimenInt(R.dimen.infoflow_item_special_head_top_padding);
        int bottomPadding20dp = ResHelper.getDimenInt(R.dimen.infoflow_item_special_head_bottom_padding);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = padding20dp;
        layoutParams.bottomMargin = bottomPadding20dp;
        layoutParams.rightMargin = padding14dp;
        titleBar = new BoldTitleWithMoreBar(getContext());
        addView(titleBar, layoutParams);

        // add card divider view
        dividerView = new View(getContext());
        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_item_padding));
        addView(dividerView, layoutParams);
        setBottomDividerStyle(CardDivider.Style.INVISIBLE);

        // Taps on the card body are ignored; only the title bar's more action handles clicks.
        setCardClickable(false);
    }

    /**
     * 调用方控制divider是否显示.
     */
    public void setDividerViewVisible(boolean dividerViewVisible) {
        // Only stores the flag; it takes effect at the next bind with an empty title.
        this.dividerVisible = dividerViewVisible;
    }

    @Override
    public void unbind() {
        // Ends any refresh spin on the icon so a recycled view does not keep animating for the
        // card it previously showed.
        titleBar.setTitleText("");
        RecoSubRefreshBtnAnimHelper.endAnim(titleBar.getMoreImage());
    }

    // The int is a height in pixels, not a visibility constant. The method skips setLayoutParams
    // when the height is unchanged, to avoid a needless layout pass, and does nothing before
    // onCreate has created the view.
    private void setDividerViewVisible(int visible) {
        if (dividerView == null) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dividerView.getLayoutParams();
        if (layoutParams.height == visible) {
            return;
        }
        layoutParams.height = visible;
        dividerView.setLayoutParams(layoutParams);

    }
}
