/*
 * Renders a feed card made of three stacked parts: an optional bold title bar with a "more" link,
 * an optional recommendation slogan line, and a horizontally sliding CommonSlide46Widget. onCreate
 * builds the three child views once. bind then fills them from an Article whose bean is an
 * ArticleItem and hides any part that has no data, and unbind clears them. onGetStyleConfig works
 * out item width, cover ratio and the rank-tag flag from the first sub-item and the display info,
 * and hands them to the widget. As a TabPager scrollable child, the card claims only the touches
 * that land on the widget area.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleWithMoreBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RecommendTitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.DisplayInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class CommonSlide46Card extends CommonSTCard implements TabPager.ScrollableChildView {
    private static transient IpChange $ipChange;
    private RecommendTitleTextView recommendTitleView;
    private BoldTitleWithMoreBar moreBar;
    /**
     * Protected; an override of inflateWidget must assign it, because bind, unbind and
     * determineTouchEventPriority use it without null checks.
     */
    protected CommonSlide46Widget mWidget;

    public CommonSlide46Card(Context context, IObserver iObserver) {
        super(context, iObserver);
    }

    /**
     * True only when marks is non-empty, its first entry is non-null and that entry has a
     * non-empty icon URL; later marks are never looked at.
     */
    private boolean hasMarkIcon(@NonNull ArticleItem articleItem) {
        IpChange ipChange2 = $ipChange;
        boolean z = true;
        if (AndroidInstantRuntime.support(ipChange2, "85372")) {
            return ((Boolean) ipChange2.ipc$dispatch("85372", new Object[]{this, articleItem})).booleanValue();
        }
        if (CollectionUtil.isEmpty(articleItem.marks) || articleItem.marks.get(0) == null || StringUtil.isEmptyWithNull(articleItem.marks.get(0).getIconUrl())) {
            z = false;
        }
        return z;
    }

    private void initMoreBar(Context context) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85374")) {
            ipChange2.ipc$dispatch("85374", new Object[]{this, context});
            return;
        }
        // Top and right margins share one dimen; the left margin keeps the LinearLayout default of
        // zero.
        this.moreBar = new BoldTitleWithMoreBar(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_title_margin_right);
        layoutParams.rightMargin = layoutParams.topMargin;
        addChildView(this.moreBar, layoutParams);
        // A click sends the card's URL and a copy of the Article with its sub-items dropped to the
        // observer as event 47; the EventParams comes from obtain and is recycled as soon as
        // handleEvent returns.
        this.moreBar.setOnMoreClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            public void onClick(View view) {
                EventParams obtain;
                if (AndroidInstantRuntime.support($ipChange, "85366")) {
                    $ipChange.ipc$dispatch("85366", new Object[]{this, view});
                    return;
                }
                // Relies on the bound data being an Article, which checkValid requires.
                Article article = (Article) CommonSlide46Card.this.mAbstractCardData;
                obtain = EventParams.obtain();
                obtain.put(EventParamsKey.Url, article.getUrl());
                obtain.put(EventParamsKey.CardData, ArticleUtil.cloneAndDropSubItems(article));
                CommonSlide46Card.this.mObserver.handleEvent(47, obtain, null);
                obtain.recycle();
            }
        });
    }

    /**
     * Needs onCreate to have built moreBar, recommendTitleView and mWidget first, and needs
     * abstractCardData to be an Article whose bean is an ArticleItem; any other type fails at the
     * casts below.
     */
    public void bind(int i, AbstractCardData abstractCardData) {
        boolean z;
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85367")) {
            ipChange2.ipc$dispatch("85367", new Object[]{this, Integer.valueOf(i), abstractCardData});
            return;
        }
        // Position 0 gets an invisible top divider; every later position gets a double line.
        setTopDividerStyle(i == 0 ? CardDivider.Style.INVISIBLE : CardDivider.Style.DOUBLE_LINE);
        Article article = (Article) abstractCardData;
        // An empty or null title hides the whole bar, more link included. Otherwise the link is
        // shown (0) only for a non-empty URL and removed (8) for an empty one.
        if (StringUtil.isEmptyWithNull(article.getTitle())) {
            this.moreBar.setVisibility(View.GONE);
        } else {
            this.moreBar.setVisibility(View.VISIBLE);
            this.moreBar.setTitleText(article.getTitle());
            BoldTitleWithMoreBar boldTitleWithMoreBar = this.moreBar;
            if (StringUtil.isEmpty(article.getUrl())) {
                z = false;
            } else {
                z = true;
            }
            boldTitleWithMoreBar.setVisibilityOfMore(z ? 0 : 8);
        }
        ArticleItem articleItem = (ArticleItem) abstractCardData.getBean();
        // The slogan row shows only when display_info and its slogan both exist.
        if (articleItem.display_info == null || articleItem.display_info.getRecoSlogan() == null) {
            this.recommendTitleView.setVisibility(View.GONE);
        } else {
            this.recommendTitleView.setVisibility(View.VISIBLE);
            this.recommendTitleView.bind(articleItem.display_info.getRecoSlogan());
        }
        // The widget's top margin follows the slogan row's visibility, so this must come after it
        // is set above: the title-margin dimen when the row is gone, dimen_12 when it shows.
        this.mWidget.bind(abstractCardData, onGetStyleConfig(articleItem));
        ((LinearLayout.LayoutParams) this.mWidget.getLayoutParams()).topMargin = this.recommendTitleView.getVisibility() == View.GONE ? ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_title_margin_right) : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
    }

    /**
     * Accepts only Article data whose card type equals the fixed type returned by getCardType.
     */
    public boolean checkValid(AbstractCardData abstractCardData) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85368")) {
            return ((Boolean) ipChange2.ipc$dispatch("85368", new Object[]{this, abstractCardData})).booleanValue();
        } else if ((abstractCardData instanceof Article) && getCardType() == abstractCardData.getCardType()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the raw screen point of the touch falls inside mWidget's on-screen rectangle;
     * touches on the title bar or slogan row return false.
     */
    public boolean determineTouchEventPriority(MotionEvent motionEvent) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85369")) {
            return ((Boolean) ipChange2.ipc$dispatch("85369", new Object[]{this, motionEvent})).booleanValue();
        }
        return STFeedsChannelUiHelper.getRectOnScreen(this.mWidget).contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
    }

    public int getCardType() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85370")) {
            return ((Integer) ipChange2.ipc$dispatch("85370", new Object[]{this})).intValue();
        }
        return STCardTypeDef.NEWS_IMG_TEXT_SLIDE_46_CARD;
    }

    /**
     * Always 0; the card keeps no tab index, and onTabIndexUpdated ignores its arguments.
     */
    public int getTabIndex() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85371")) {
            return ((Integer) ipChange2.ipc$dispatch("85371", new Object[]{this})).intValue();
        }
        return 0;
    }

    /**
     * Left, right and top margins all use the same dimen, unlike the more bar, which has no left
     * margin.
     */
    protected void inflateRecommendTitle(Context context) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85373")) {
            ipChange2.ipc$dispatch("85373", new Object[]{this, context});
            return;
        }
        this.recommendTitleView = new RecommendTitleTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int dimenInt = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_title_margin_right);
        layoutParams.rightMargin = dimenInt;
        layoutParams.leftMargin = dimenInt;
        layoutParams.topMargin = dimenInt;
        addChildView(this.recommendTitleView, layoutParams);
    }

    /**
     * The widget is given this card and the same observer the card itself uses.
     */
    protected void inflateWidget(Context context) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85375")) {
            ipChange2.ipc$dispatch("85375", new Object[]{this, context});
            return;
        }
        this.mWidget = new CommonSlide46Widget(context, this, this.mObserver);
        addChildView(this.mWidget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Must run before bind. Children are added in this order: more bar, then slogan row, then
     * widget. The card as a whole is set not clickable, and the more link handles its own clicks.
     */
    public void onCreate(Context context) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85376")) {
            ipChange2.ipc$dispatch("85376", new Object[]{this, context});
            return;
        }
        setCardClickable(false);
        setTopDividerStyle(CardDivider.Style.DOUBLE_LINE);
        setBottomDividerStyle(CardDivider.Style.DOUBLE_LINE);
        initMoreBar(context);
        inflateRecommendTitle(context);
        inflateWidget(context);
    }

    @NonNull
    protected CommonSlideStyleConfig onGetStyleConfig(ArticleItem articleItem) {
        Thumbnail thumbnail;
        float ratio;
        int i;
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85377")) {
            return (CommonSlideStyleConfig) ipChange2.ipc$dispatch("85377", new Object[]{this, articleItem});
        }
        if (articleItem == null || articleItem.sub_items == null || articleItem.sub_items.isEmpty() || articleItem.sub_items.get(0) == null) {
            PortraitLiveRoomTracker.reportFireEyeLogs("CommonSlide46Card onGetStyleConfig  is null ");
            return new CommonSlideStyleConfig.Builder().build();
        }
        ArticleItem articleItem2 = articleItem.sub_items.get(0);
        if (articleItem2.thumbnails == null || articleItem2.thumbnails.isEmpty()) {
            thumbnail = null;
        } else {
            thumbnail = articleItem2.thumbnails.get(0);
        }
        // A positive sub-card width from display_info wins; otherwise the
        // card_config/common_slide_card_width dictionary value is used, 100 by default. Either way
        // it is treated as dp and converted to px when the config is built.
        if (articleItem.display_info != null && articleItem.display_info.getSubCardWidth() > 0) {
            i = articleItem.display_info.getSubCardWidth();
        } else {
            i = AguaEntry.getInstance().getDictValue("card_config", "common_slide_card_width", Integer.valueOf(100)).intValue();
        }
        // Ratio is the first thumbnail's height over its width, e.g. 300 wide and 400 high gives
        // 400/300 ≈ 1.33. With no thumbnail or a non-positive dimension, the code falls back to
        // the dictionary ratio read as an int, 1 by default, which also avoids dividing by zero.
        if (thumbnail != null && thumbnail.width > 0 && thumbnail.height > 0) {
            ratio = ((float) thumbnail.height) / thumbnail.width;
        } else {
            ratio = (float) AguaEntry.getInstance().getDictValue("card_config", "common_slide_card_ratio", 1).intValue();
        }
        // The cover border is always off; the rank tag is on when the first sub-item has a mark
        // icon.
        return new CommonSlideStyleConfig.Builder().setItemWidth(ResHelper.dpToPxI(i)).setItemCoverRatio(ratio).setShowCoverBorderEnable(false).setHasRankTag(hasMarkIcon(articleItem2)).build();
    }

    public void onTabIndexUpdated(int i, int i2) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85378")) {
            ipChange2.ipc$dispatch("85378", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
        }
    }

    /**
     * Only the title text is reset here; the visibilities set by the last bind stay as they are
     * until the next bind.
     */
    public void unbind() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85379")) {
            ipChange2.ipc$dispatch("85379", new Object[]{this});
            return;
        }
        this.moreBar.setTitleText("");
        this.mWidget.unbind();
        this.recommendTitleView.unbind();
    }
}
