/*
 * Shows an article's sub-items as an auto-cycling carousel: each sub-item that has a thumbnail
 * becomes an image page, with its title in a bottom bar and a page indicator in the bar's lower
 * end corner. bind filters the sub-items, rebuilds titles and image pages from them, and keeps the
 * current page when the same article is bound again; unbind clears them. On each page change the
 * page's item is wrapped as card data and sent to the observer, and video preloading moves from
 * the previous page's item to the new one. setCarouselCardInfo must run before bind, since the
 * image pages read the ratio it stores.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.base.CarouselView;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.base.STBaseCarouselImageWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.common.STCommonCarouselImageWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.uc.service.video.preload.VideoPreloadManager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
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
public class STCarouselWidget extends CarouselView implements WindowSwipeHelper.IScrollable {
    /**
     * Last bound article; its id decides in bind whether the current page is kept, and it builds
     * the card data sent on page changes.
     */
    private Article article;
    /**
     * Sub-items that have a thumbnail; a position in this list is the page index used by page
     * changes, titles, preloading and image widgets.
     */
    private List<ArticleItem> subItems;
    /**
     * Pool of image widgets from the last getImages call, reused front-first on the next rebuild
     * and unbound in unbind.
     */
    private List<STBaseCarouselImageWidget> imageWidgets;
    /**
     * Set by setCarouselCardInfo; its imageRatio sizes both the image container and each page
     * image.
     */
    private CarouselCardInfo cardInfo;

    private RatioFrameLayout imageContainer;
    private FrameLayout bottomBar;

    /**
     * Receives the card data sent on page changes and is handed to each newly created image
     * widget.
     */
    private IObserver observer;

    public STCarouselWidget(Context context, IObserver observer) {
        super(context, true);
        this.observer = observer;
        // buildLayout adds the tab view, title view and indicator held by the base class, which
        // are not created here.
        initViews();
    }

    private void initViews() {
        // The pool must exist before any bind or unbind, since getImages and unbind read it.
        imageWidgets = new ArrayList<STBaseCarouselImageWidget>();
        setCycleTime(4000);
        buildLayout();
    }

    private void updateTabs() {
        setTabs(getImages());
    }

    private void buildLayout() {
        LinearLayout.LayoutParams imageLpm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageContainer = new RatioFrameLayout(getContext());
        imageContainer.setBaseLint(1);
        addView(imageContainer, imageLpm);

        mCarouselTabView.setId(R.id.general_carousel_card_image_id);
        imageContainer.addView(mCarouselTabView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // 底部栏
        LinearLayout.LayoutParams titleBarLpm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomBar = new FrameLayout(getContext());
        bottomBar.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));
        addView(bottomBar, titleBarLpm);

        // 标题栏
        int titleMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);// 整个item左右间距
        int titleTopMargin = ResHelper.getDimenInt(R.dimen.infoflow_text_item_bottom_bar_margin_top);// 标题和图片之间的间距
        int titleBottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_text_item_bottom_bar_margin_bottom);//指示器下面的间距
        FrameLayout.LayoutParams titleLpm = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLpm.topMargin = titleTopMargin;
        titleLpm.leftMargin = titleMargin;
        titleLpm.rightMargin = titleMargin;
        titleLpm.bottomMargin = titleBottomMargin;

        mTitleView.setInitLeftMargin(titleMargin);
        mTitleView.setInitRightMargin(titleMargin);
        // Fixes the title to one line height plus the font's recommended line spacing, so the bar
        // height does not depend on the title text.
        mTitleView.setHeight(mTitleView.getLineHeight() + mTitleView.getPaint().getFontMetricsInt(null));
        bottomBar.addView(mTitleView, titleLpm);
        //指示器
        LinearLayout indicateContainer = new LinearLayout(getContext()); //带分割线的指示器
        indicateContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams indicateContainerParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The indicator block sits in the bar's bottom end corner, overlapping the end of the
        // title row rather than taking its own row.
        indicateContainerParam.gravity = Gravity.END | Gravity.BOTTOM;
        bottomBar.addView(indicateContainer, indicateContainerParam);

        // The indicator is as tall as the font's line spacing plus 4dp, so it lines up with one
        // line of text.
        int indicateHeight = mTitleView.getPaint().getFontMetricsInt(null) + ResHelper.dpToPxI(4);
        int indicateWidth = ResHelper.dpToPxI(40);
        LinearLayout.LayoutParams leftViewLayoutParams = new LinearLayout.LayoutParams(indicateWidth, indicateHeight);
        leftViewLayoutParams.bottomMargin = titleBottomMargin;
        View indicatorHelper = new View(getContext());//用于显示标题下面的渐变
        indicatorHelper.setBackgroundResource(R.drawable.carousel_card_title_alpha_bg);
        indicateContainer.addView(indicatorHelper, leftViewLayoutParams);

        LinearLayout.LayoutParams indicateLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicateLayoutParams.bottomMargin = titleBottomMargin;
        mIndicate.setId(R.id.general_carousel_card_indicate_id);
        mIndicate.setIndicatorHeight(indicateHeight);
        indicateContainer.addView(mIndicate, indicateLayoutParams);

        View splitLine = new View(getContext());
        // The trailing line is as wide as the title's side margin and painted in the bar's colour,
        // giving the indicator the same end inset as the title.
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(titleMargin, ViewGroup.LayoutParams.MATCH_PARENT);
        splitLine.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));
        indicateContainer.addView(splitLine, lineLayoutParams);
    }

    private void updateTitles() {
        setTabTitleData(getCardTitles());
    }

    private void handleTabChange(int newIndex, int lastIndex) {
        if (CollectionUtil.isEmpty(subItems)) {
            return;
        }
        int size = subItems.size();
        // Wraps indices that run past either end: with 3 items, newIndex -1 gives (-1+3)%3 = 2 and
        // newIndex 3 gives (3+3)%3 = 0.
        int realIndex = (newIndex + size) % size;

        // The card data is built through the bound article for this sub-item, and its bean gets
        // the parent article's style type before being sent.
        AbstractCardData cardData = article.create(subItems.get(realIndex));
        ((ArticleItem) (cardData.getBean())).style_type = article.getStyle_type();

        EventParams.obtain().put(EventParamsKey.CardData, cardData).send(12, observer).recycle();

        preloadItem(realIndex);
        // Cancelling only when the index differs keeps the page that was just preloaded from being
        // cancelled straight away.
        if (realIndex != lastIndex) {
            // 取消上次被阅读item上的预加载
            cancelPreload(lastIndex);
        }
    }

    /**
     * Titles come out in subItems order, one per item, so title i matches page i.
     */
    private List<String> getCardTitles() {
        List<String> titles = new ArrayList<String>();
        if (CollectionUtil.isEmpty(subItems)) {
            return titles;
        }
        for (int i = 0; i < subItems.size(); i++) {
            titles.add(subItems.get(i).title);
        }
        return titles;
    }

    private List<STBaseCarouselImageWidget> getImages() {
        List<STBaseCarouselImageWidget> images = new ArrayList<STBaseCarouselImageWidget>();

        if (CollectionUtil.isEmpty(subItems)) {
            return images;
        }

        for (int index = 0; index < subItems.size(); index++) {
            ArticleItem item = subItems.get(index);

            Thumbnail coverThumb = Article.getThumbnail(item);
            if (coverThumb == null) {
                continue;
            }

            STBaseCarouselImageWidget imageWidget = null;
            // Reuses widgets from the previous rebuild first and creates new ones only once the
            // pool runs out.
            if (!CollectionUtil.isEmpty(imageWidgets)) {
                imageWidget = imageWidgets.remove(0);
            } else {
                imageWidget = new STCommonCarouselImageWidget(getContext(), observer);
            }

            // A widget without an image view is skipped, so the page list can then be shorter than
            // subItems.
            if (imageWidget == null || imageWidget.getRatioImageView() == null) {
                continue;
            }

            // The tab index is the position in subItems. Items without a thumbnail are already
            // left out of subItems in bind.
            imageWidget.setTabIndex(index);
            imageWidget.getVRTagViewHelper().bind(new Article(item));
            imageWidget.getOpMarkHelper().bind(new Article(item));

            RatioImageView imageView = imageWidget.getRatioImageView();
            imageView.setBaseLint(1);
            imageView.setRadius(0);
            // Needs cardInfo, so setCarouselCardInfo must have been called before bind.
            imageView.setRatio(cardInfo.imageRatio);
            imageView.loadImage(coverThumb.getUrl());

            images.add(imageWidget);
        }

        // The pool is replaced by the pages just built; e.g. if 3 widgets were pooled and only 2
        // items now have pages, the third widget is dropped here.
        imageWidgets.clear();
        imageWidgets.addAll(images);

        return images;
    }

    /**
     * 取消上次被阅读item上的预加载
     */
    private void cancelPreload(int index) {
        if (CollectionUtil.isEmpty(subItems)) {
            return;
        }

        // Rejects out-of-range indices, such as a stale index after the item list has shrunk.
        if (index < 0 || index >= subItems.size()) {
            return;
        }

        if (subItems.get(index) == null) {
            return;
        }

        VideoPreloadManager.notifyCardSubItemCancel(new Article(subItems.get(index)));
    }

    /**
     * 预加载被阅读item上的视频
     */
    private void preloadItem(int index) {
        if (CollectionUtil.isEmpty(subItems)) {
            return;
        }

        if (index < 0 || index >= subItems.size()) {
            return;
        }

        if (subItems.get(index) == null) {
            return;
        }

        VideoPreloadManager.notifyCardSubItemPreload(new Article(subItems.get(index)));
    }

    /**
     * Returns null for null input; otherwise a new list, in the same order, holding only items
     * that have a thumbnail, so an empty input gives an empty list.
     */
    public static List<ArticleItem> getThumbnailItems(List<ArticleItem> items) {
        if (items == null) {
            return null;
        }
        List<ArticleItem> result = new ArrayList<ArticleItem>();
        for (ArticleItem item : items) {
            if (Article.getThumbnail(item) != null) {
                result.add(item);
            }
        }
        return result;
    }

    public void bind(Article article) {
        int currentIndex = 0;
        List<ArticleItem> items = getThumbnailItems(article.getBean().sub_items);
        // Rebinding the same article id keeps the current page, unless it no longer exists: at
        // page 4 with 3 items left, the index falls back to 0.
        if (this.article != null && StringUtil.equals(this.article.getId(), article.getId())) {
            currentIndex = getTabIndex();
            if (items != null && currentIndex >= items.size()) {
                currentIndex = 0;
            }
        }

        // subItems and article must be assigned before updateTitles and updateTabs, which both
        // read them.
        setIndex(currentIndex);
        subItems = items;
        this.article = article;
        updateTitles();
        updateTabs();
        notifyDataSetChanged();
        // Moves the tab view to the kept or reset page after the new pages are in place.
        snapToTabForInit(currentIndex, false);
    }

    @Override
    public void onTabChangeStart(int newIndex, int lastIndex) {
        // The base class handles the change first, then this widget sends the card data and moves
        // the preload.
        super.onTabChangeStart(newIndex, lastIndex);
        handleTabChange(newIndex, lastIndex);
    }

    public void setCarouselCardInfo(CarouselCardInfo carouselCardInfo) {
        this.cardInfo = carouselCardInfo;
        // The container takes the same ratio that getImages later applies to each page image.
        imageContainer.setRatio(carouselCardInfo.imageRatio);
    }

    public void unbind() {
        for (STBaseCarouselImageWidget widget : imageWidgets) {
            if (widget == null) continue;
            widget.getVRTagViewHelper().unbind();
            widget.getOpMarkHelper().unbind();
        }

        if (mCarouselTabView != null) {
            // Cancels preloading for the page showing at unbind time, since no later page change
            // will do it.
            cancelPreload(mCarouselTabView.getCurrentTab());
        }

        // An empty list rather than null keeps later page-change, title and preload calls
        // returning early.
        subItems = Collections.emptyList();
        setTabs(Collections.<STBaseCarouselImageWidget> emptyList());
        notifyDataSetChanged();
    }

    @Override
    public boolean isLeftEdge(int x, int y) {
        return false;
    }

    @Override
    public boolean isTopEdge(int x, int y) {
        return false;
    }
}
