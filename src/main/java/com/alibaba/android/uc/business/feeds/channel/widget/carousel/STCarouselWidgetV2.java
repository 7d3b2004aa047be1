/*
 * Shows an article's sub-items as an auto-cycling image carousel, with a title strip and a page
 * indicator underneath. bind takes the article's thumbnail items and keeps the current tab when
 * the same article id is bound again. It then rebuilds the titles and image pages from the shared
 * items list, and unbind clears the images and empties that list. Image widgets are pooled in
 * imageWidgets and reused across binds. When a tab change starts, the item at the outgoing
 * position is wrapped as card data and sent to the observer.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CarouselViewV2;
import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.ListImageWrapper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ViewConstructor")
public class STCarouselWidgetV2 extends CarouselViewV2 implements WindowSwipeHelper.IScrollable {

    /**
     * Set by setCarouselCardInfo; its imageRatio drives both the frame's ratio and each page's
     * default image ratio, so it must be set before a bind that has thumbnail items.
     */
    private CarouselCardInfo cardInfo;
    private Article article;
    /**
     * Thumbnail items of the bound article, empty after unbind; titles, pages and sendCardData all
     * index into it, so it must be replaced before those run.
     */
    private List<ArticleItem> items;
    /**
     * Pool of page widgets; after each getImages call it holds exactly the widgets currently
     * handed out as tabs.
     */
    private List<STCarouselImageWidget> imageWidgets;
    private IObserver observer;
    private RatioFrameLayout ratioLayout;
    private FrameLayout titleContainer;

    public STCarouselWidgetV2(Context context, IObserver observer) {
        super(context, true);
        this.observer = observer;
        initCarousel();
    }

    @Override
    public void onTabChangeStart(int from, int to) {
        super.onTabChangeStart(from, to);
        // The base handler runs first, then the observer is told about the item at the from
        // position.
        sendCardData(from, to);
    }

    private void sendCardData(int from, int to) {
        // No items means nothing to report, and returning here also avoids the modulo by zero
        // below.
        if (CollectionUtil.isEmpty(items)) {
            return;
        }
        int itemCount = items.size();
        // Wraps the index into range; with 4 items, from 4 gives 0 and from -1 gives 3.
        int position = (from + itemCount) % itemCount;
        // Event 12 carries a card built from the article for that one item, and the params object
        // is recycled right after sending.
        EventParams.obtain().put(EventParamsKey.CardData, article.create(items.get(position))).send(12, observer).recycle();
    }

    public void setCarouselCardInfo(CarouselCardInfo info) {
        this.cardInfo = info;
        // ratioLayout already exists here because the constructor calls buildLayout.
        ratioLayout.setRatio(cardInfo.imageRatio);
    }

    private void initCarousel() {
        imageWidgets = new ArrayList<>();
        // Auto-advance interval, handed to the base carousel.
        setCycleTime(4000);
        buildLayout();
    }

    public void bind(Article article) {
        int tab = 0;
        // The result may be null, which the range check below allows for.
        List<ArticleItem> thumbnailItems = STCarouselWidget.getThumbnailItems(article.getBean().sub_items);
        // Rebinding the same article id keeps the user's current page, while a different article
        // always starts at tab 0.
        if (this.article != null && StringUtil.equals(this.article.getId(), article.getId())) {
            tab = getTabIndex();
            // Example: sitting on tab 3 when the new list has 3 items clamps back to tab 0.
            if (thumbnailItems != null && tab >= thumbnailItems.size()) {
                tab = 0;
            }
        }
        // Items must be set before the tabs and titles are refreshed, since both read from it.
        // Items without a thumbnail are left out, so tab positions match item positions.
        items = thumbnailItems;
        this.article = article;
        refreshTabTitles();
        refreshTabs();
        notifyDataSetChanged();
        snaoToTab(tab, false);
    }

    public void unbind() {

        // Only the pooled widgets are cleared; the pool itself is kept so the next bind can reuse
        // it.
        for (STCarouselImageWidget image : imageWidgets) {
            if (image == null) {
                continue;
            }
            ListImageWrapper listImageView = image.getCarouselImageView();
            listImageView.clear();
        }

        // An empty list rather than null makes the isEmpty checks in getCardTitles, getImages and
        // sendCardData return early.
        items = Collections.emptyList();
        setTabs(Collections.emptyList());
        notifyDataSetChanged();
    }

    private void refreshTabTitles() {
        setTabTitleData(getCardTitles());
    }

    private void refreshTabs() {
        setTabs(getImages());
    }

    private List<String> getCardTitles() {
        List<String> titles = new ArrayList<>();
        if (CollectionUtil.isEmpty(items)) {
            return titles;
        }
        // One title per item, in item order, so title i belongs to item i.
        for (int i = 0; i < items.size(); i++) {
            ArticleItem item = items.get(i);
            titles.add(item.title);
        }
        return titles;
    }

    /**
     * Takes widgets from the pool in order and creates new ones only when it runs out. Example:
     * a pool of 3 and 4 items reuses 3 widgets, creates 1, and leaves 4 in the pool.
     */
    private List<STCarouselImageWidget> getImages() {

        List<STCarouselImageWidget> list = new ArrayList<>();
        if (CollectionUtil.isEmpty(items)) {
            return list;
        }

        for (int i = 0; i < items.size(); i++) {

            // An item whose thumbnail lookup gives null gets no page, but the tab index below
            // still uses the item position i.
            Thumbnail thumbnail = Article.getThumbnail(items.get(i));
            if (null == thumbnail) {
                continue;
            }

            STCarouselImageWidget imageWidget = null;
            if (imageWidgets.size() > 0) {
                // Taking from the front keeps the order the pool had after the previous bind.
                imageWidget = imageWidgets.remove(0);
            } else {
                imageWidget = new STCarouselImageWidget(getContext(), observer);
            }
            if (imageWidget != null) {
                imageWidget.setTabIndex(i);
                ListImageWrapper imageView = imageWidget.getCarouselImageView();
                // cardInfo must already be set here; see setCarouselCardInfo.
                imageView.setDefaultImageRatio(cardInfo.imageRatio);
                imageView.setImageUrl(thumbnail.getUrl());
                list.add(imageWidget);
            }
        }
        // The pool is replaced by the pages just handed out, so with a pool of 5 and 3 items the 2
        // unused widgets are dropped.
        imageWidgets.clear();
        imageWidgets.addAll(list);
        return list;
    }

    private void buildLayout() {

        LinearLayout.LayoutParams titleBackLayoutParams = new LinearLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        // Top part: the tab view fills a frame that keeps the card's image ratio.
        ratioLayout = new RatioFrameLayout(getContext());
        ratioLayout.setBaseLint(1);
        addView(ratioLayout, titleBackLayoutParams);
        mCarouselTabView.setId(R.id.general_carousel_card_image_id);
        ratioLayout.addView(mCarouselTabView, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));

        titleBackLayoutParams = new LinearLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom strip under the images, with the same gray as the divider block at its end.
        titleContainer = new FrameLayout(getContext());
        titleContainer.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));
        addView(titleContainer, titleBackLayoutParams);

        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        int textMarginTop = ResHelper.getDimenInt(R.dimen.infoflow_text_item_bottom_bar_margin_top);
        int textMarginBottom = ResHelper.getDimenInt(R.dimen.infoflow_text_item_bottom_bar_margin_bottom);
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.topMargin = textMarginTop;
        titleLayoutParams.leftMargin = padding;
        titleLayoutParams.rightMargin = padding;
        titleLayoutParams.bottomMargin = textMarginBottom;
        mTitleView.setInitLeftMargin(padding);
        mTitleView.setInitRightMargin(padding);
        // Height is the view's line height plus the paint's recommended line spacing.
        mTitleView.setHeight(mTitleView.getLineHeight() + mTitleView.getPaint().getFontMetricsInt(null));
        titleContainer.addView(mTitleView, titleLayoutParams);

        LinearLayout layoutRight = new LinearLayout(getContext());
        layoutRight.setOrientation(LinearLayout.HORIZONTAL);

        FrameLayout.LayoutParams layoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The right-hand strip sits in the bottom end corner of the title container, over the end
        // of the title.
        layoutLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        titleContainer.addView(layoutRight, layoutLayoutParams);

        // Shared by the fade view and the indicator so both have the same height: the font's line
        // spacing plus 4dp.
        int bottomIndicatorHeight = this.mTitleView.getPaint().getFontMetricsInt(null)
            + ResHelper.dpToPxI(4.0f);

        // 渐变蒙层
        LinearLayout.LayoutParams vieLayoutParams = new LinearLayout.LayoutParams(
            ResHelper.dpToPxI(40.0f),
            bottomIndicatorHeight);
        // Uses the same bottom margin as the title, so the bottom of the strip lines up with the
        // title's.
        vieLayoutParams.bottomMargin = textMarginBottom;
        View view = new View(getContext());
        view.setBackgroundResource(R.drawable.carousel_card_title_alpha_bg);
        layoutRight.addView(view, vieLayoutParams);

        // Indicator
        LinearLayout.LayoutParams indicateLayoutParams = new LinearLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        indicateLayoutParams.bottomMargin = textMarginBottom;
        mIndicate.setId(R.id.general_carousel_card_indicate_id);
        mIndicate.setIndicatorHeight(bottomIndicatorHeight);
        layoutRight.addView(mIndicate, indicateLayoutParams);

        // 分割线
        View line = new View(getContext());
        // A gray block as wide as the side padding closes the strip at the end.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(padding, ViewGroup.LayoutParams.MATCH_PARENT);
        line.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));
        layoutRight.addView(line, lineParams);
    }

    // 手势滑动相关
    @Override
    public boolean isLeftEdge(int startOffset, int currentOffset) {
        // Reports that it is not at an edge, whatever the offsets.
        return false;
    }

    @Override
    public boolean isTopEdge(int startOffset, int currentOffset) {
        return false;
    }
}
