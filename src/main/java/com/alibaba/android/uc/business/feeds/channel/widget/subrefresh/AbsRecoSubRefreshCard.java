/*
 * Builds a feed card that shows an article's title bar, a list of sub items and an optional link
 * row below, and reports each shown sub item to the observer. onCreate must run before bind,
 * because it creates the background image, title bar, list and link views that bind then fills
 * from an Article. Sub item exposure is reported in two ways: when an item view attaches and is
 * really shown, and again from prepareForExposure for items visible on screen. Subclasses fix the
 * card type and may change the column count and the item gap.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.subrefresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleWithMoreBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.NormalTitleWithMore;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowManager;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.DisplayInfo;
import com.calteno.open.feeds.model.api.bean.carddata.RefreshInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.JumpInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.theme.extra.widget.ThemeCompatImageView;

public abstract class AbsRecoSubRefreshCard extends CommonSTCard {
    /**
     * Background image that stays INVISIBLE until bind decides, from the article's display info,
     * that it should show.
     */
    private ThemeCompatImageView topBgImage;
    private BoldTitleWithMoreBar titleBar;
    private RecoSubRefreshListWidget listWidget;
    private RecoSubRefreshListAdapter listAdapter;
    private NormalTitleWithMore normalTitle;

    public AbsRecoSubRefreshCard(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * The column count is read once here, so overriding getDefaultDisplayColumn only matters
     * before onCreate runs.
     */
    private void addListWidget(Context context) {
        listWidget = new RecoSubRefreshListWidget(context, getDefaultDisplayColumn());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        lp.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        listAdapter = new RecoSubRefreshListAdapter();
        listWidget.setAdapter(listAdapter);
        addChildView(listWidget, lp);
        // Runs for each sub item view as it attaches, including views the list reuses, so each
        // attach re-wraps that view for exposure.
        listWidget.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (!(view instanceof RecoSubRefreshItemWidget)) {
                    return;
                }

                // The exposure callback below casts the card data to Article, so nothing is wired
                // up for other data types.
                if (!(getData() instanceof Article)) {
                    return;
                }

                RecoSubRefreshItemWidget recoSubRefreshItemWidget = (RecoSubRefreshItemWidget) view;
                // Copies the parent card's style type onto the sub item's data, so the exposure
                // event built from it carries the card's style type.
                if (recoSubRefreshItemWidget.getData() != null) {
                    recoSubRefreshItemWidget.getData().style_type = getData().getStyle_type();
                }

                STFeedsUtils.wrapViewExposure(view, new STFeedsUtils.IViewExposureWrapper() {
                    @Override
                    public void onRealShown(View view) {
                        RecoSubRefreshItemWidget recoSubRefreshItemWidget = (RecoSubRefreshItemWidget) view;

                        // report the exposure of the shown sub item
                        EventParams params = EventParams.obtain();
                        // The event payload is a card built by the parent Article from the sub
                        // item's data, sent with event code 12, the same code prepareForExposure
                        // uses.
                        params.put(EventParamsKey.CardData, ((Article) AbsRecoSubRefreshCard.this.getData()).create(recoSubRefreshItemWidget.getData()));
                        params.send(12, mObserver).recycle();
                    }
                });
            }

            // Nothing is undone on detach; the exposure wrapper set on attach stays on the view.
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
    }

    /**
     * Link row at the bottom of the card, with fixed height and horizontal padding; bindJumpInfo
     * decides whether it shows.
     */
    private void addNormalTitle(Context context) {
        normalTitle = new NormalTitleWithMore(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_item_special_more_height));
        lp.leftMargin = lp.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        lp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_special_more_top_padding);
        lp.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_special_more_bottom_padding);
        addChildView(normalTitle, lp);
    }

    private void addTitleBar(Context context) {
        titleBar = new BoldTitleWithMoreBar(context);

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only top and right margins are set; the title bar has no left margin here.
        contentLayoutParams.topMargin = contentLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        addChildView(titleBar, contentLayoutParams);
    }

    /**
     * Added at index 0 of the card itself, so it is drawn beneath every child added later;
     * FIT_START anchors the image to the top-left.
     */
    private void addTopBgImage(Context context) {
        topBgImage = new ThemeCompatImageView(context);
        topBgImage.setVisibility(View.INVISIBLE);
        topBgImage.setScaleType(ImageView.ScaleType.FIT_START);
        addView(topBgImage, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        topBgImage.setImageResource(R.drawable.skin_reco_sub_refresh_top_bg);
    }

    /**
     * Only the first jump info is used; the row is hidden when the list is empty, the first entry
     * is null, or its description or URL is empty.
     */
    private void bindJumpInfo(final Article article) {
        if (CollectionUtil.isEmpty(article.getBean().jumpInfos)) {
            normalTitle.setVisibility(View.GONE);
            return;
        }

        JumpInfo jumpInfo = article.getBean().jumpInfos.get(0);
        if(jumpInfo == null || StringUtil.isEmptyWithNull(jumpInfo.getDesc()) || StringUtil.isEmptyWithNull(jumpInfo.getUrl())){
            normalTitle.setVisibility(View.GONE);
            return;
        }
        normalTitle.getTitleTv().setText(jumpInfo.getDesc());
        normalTitle.setVisibility(View.VISIBLE);
        normalTitle.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
               // The click passes the whole article to the helper, not the jump info that supplied
               // the label.
               RecoSubRefreshHelper.openArticleUrl(article, mObserver);
            }
        });
    }

    /**
     * Hides the whole bar when the article has no title; otherwise the "more" area takes one of
     * three forms: refresh, read more, or hidden.
     */
    private void bindTitleBar(final Article article) {
        if (StringUtil.isEmptyWithNull(article.getTitle())) {
            titleBar.setVisibility(View.GONE);
            return;
        }

        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitleText(article.getTitle());

        DisplayInfo displayInfo = article.getBean().display_info;
        // Refresh mode: with show_refresh set and refreshInfo null, the label falls back to the
        // st_feeds_change_more string and the icon argument is null.
        if (displayInfo != null
                && displayInfo.show_refresh){
            RefreshInfo refreshInfo = displayInfo.refreshInfo;
            String moreName;
            if (refreshInfo != null
                    && !StringUtil.isEmptyWithNull(refreshInfo.name)) {
                moreName = refreshInfo.name;
            } else {
                moreName = ResHelper.getString(R.string.st_feeds_change_more);
            }
            titleBar.setMoreName(moreName);
            titleBar.setMoreImage(refreshInfo == null ? null : refreshInfo.icon,
                    R.drawable.st_card_see_refresh,
                    ResHelper.getDimenInt(R.dimen.bold_title_with_more_bar_refresh_icon_size));
            titleBar.setVisibilityOfMore(View.VISIBLE);
            titleBar.setOnMoreClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Passes the more image and this card to the helper so the refresh can drive
                    // the button's spin and update this card.
                    RecoSubRefreshHelper.loadSubRefresh(titleBar.getMoreImage(), article, true, mObserver, AbsRecoSubRefreshCard.this);
                }
            });

            // Bound views can be reused, so the spin is restored if a request for this channel and
            // article is still loading, and stopped otherwise.
            RecoSubRefreshBtnAnimHelper.checkAndRecoverAnim(article.getChannelId(), article.getId(), titleBar.getMoreImage());
        } else if (StringUtil.isNotEmpty(article.getUrl())) {
            titleBar.setMoreName(ResHelper.getString(R.string.st_feeds_order_read_more));
            titleBar.setMoreImage(R.drawable.st_card_see_more, ResHelper.getDimenInt(R.dimen.bold_title_with_more_bar_more_icon_size));
            titleBar.setVisibilityOfMore(View.VISIBLE);
            titleBar.setOnMoreClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    RecoSubRefreshHelper.loadSubRefresh(null, article, false, mObserver, null);
                }
            });
        } else {
            titleBar.setVisibilityOfMore(View.GONE);
        }
    }

    /**
     * Casts cardData to Article without a check, so callers must only pass data that passes
     * checkValid.
     */
    @Override
    public void bind(int position, AbstractCardData cardData) {
        super.bind(position, cardData);
        // Shows or hides the background image on every bind, so a reused view does not keep the
        // previous article's state.
        topBgImage.setVisibility(STFeedsUtils.shouldShowSubRefreshBgImage((((Article) cardData).getBean()).display_info, getContext()) ? View.VISIBLE : View.INVISIBLE);

        Article article = (Article) cardData;
        bindTitleBar(article);

        // The item gap is read on every bind, so a subclass override takes effect without
        // rebuilding the list.
        listWidget.bind(article, getHorizontalItemGap(), new RecoSubRefreshListWidget.ItemClickListener() {
            @Override
            public void onItemClick(@Nullable ArticleItem data, int pos) {
                RecoSubRefreshHelper.notifyCardEvent((Article)cardData, data, mObserver, AbsRecoSubRefreshCard.this);
            }
        });

        bindJumpInfo(article);

        // Registers this card's style type with the card-show manager each time the card is bound.
        STCardShowManager.getInstance().registerStyleTypeWithoutSubItem(cardData.getStyle_type());
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        return cardData instanceof Article && getCardType() == cardData.getCardType();
    }

    protected int getHorizontalItemGap() {
        // Default gap of 9 dp between sub items, converted to pixels.
        return ResHelper.dpToPxI(9);
    }

    @Override
    public void onCreate(Context context) {
        // The card as a whole is not clickable; clicks go to the title bar's more area, the list
        // items and the link row.
        setCardClickable(false);
        setTopDividerStyle(CardDivider.Style.DOUBLE_LINE);
        setBottomDividerStyle(CardDivider.Style.DOUBLE_LINE);
        // The background is inserted at index 0, while the title bar, list and link row are added
        // in this order through addChildView.
        addTopBgImage(context);
        addTitleBar(context);
        addListWidget(context);
        addNormalTitle(context);
    }

    /**
     * Reports every sub item view that is currently visible on screen, using the same event and
     * payload as the attach-time exposure.
     */
    @Override
    public void prepareForExposure() {
        super.prepareForExposure();

        // Returns early when the list has no children, or when the card data fails checkValid,
        // since the loop casts it to Article.
        if (listWidget == null || listWidget.getChildCount() <=0) {
            return;
        }

        if (!checkValid(getData())) {
            return;
        }

        for (int i = 0; i<listWidget.getChildCount(); i++) {
            View view = listWidget.getChildAt(i);
            if (view instanceof RecoSubRefreshItemWidget
                    && ViewUtils.viewVisibleInScreenRegion(view)) {
                RecoSubRefreshItemWidget recoSubRefreshItemWidget = (RecoSubRefreshItemWidget) view;
                EventParams.obtain().put(EventParamsKey.CardData, ((Article)getData()).create(recoSubRefreshItemWidget.getData()))
                        .send(12, mObserver).recycle();
            }
        }
    }

    @Override
    public void unbind() {
        super.unbind();

        // Cancels any spin on the refresh button so the view does not keep spinning after it is
        // unbound.
        RecoSubRefreshBtnAnimHelper.endAnim(titleBar.getMoreImage());
    }

    /**
     * Default column count of 3; the value is passed to the list widget only when onCreate builds
     * it.
     */
    protected int getDefaultDisplayColumn() {
        return 3;
    }
}
