/*
 * Turns an Article's sub items that have thumbnails into a looping image carousel, with a row of
 * dots in the lower right corner of the images. bind filters the items and sizes the container
 * from the first thumbnail's height to width ratio. It then builds one tab widget per item,
 * reusing pooled widgets, and rebuilds the pages and dots. Tab change callbacks move the selected
 * dot, send the card data of the wrapped start index to the observer, preload that item and cancel
 * preload for the target index. unbind cancels the current tab's preload and clears the items and
 * tabs; tabCount is updated last in notifyDataSetChanged so the dot rebuild can compare against
 * the previous count.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.STCarouselWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.base.CarouselView;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.base.STBaseCarouselImageWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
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

/**
 * 卡片轮播 类，这里实现了 底部 tab indicators 的绘制 和 card 切换的预加载
 */
@SuppressLint("ViewConstructor")
public class STCommonCarouselWidget extends CarouselView implements WindowSwipeHelper.IScrollable,
        TabPager.TabScrollChangedListener {
    /**
     * subItems 集合
     */
    private List<ArticleItem> articleItems;

    /**
     * 当前的 card data
     */
    private Article article;

    /**
     * tab 数量
     */
    private int tabCount = 0;

    /**
     * RatioFrameLayout
     */
    private RatioFrameLayout ratioContainer;

    /**
     * tab 缓冲池
     */
    private List<STBaseCarouselImageWidget> imageWidgetPool;

    /**
     * Gets card switch events and is handed to each image widget built in getImages; when null,
     * dispatchCardSwitch sends nothing and preloads nothing.
     */
    private IObserver observer;

    /**
     * point container
     */
    private LinearLayout pointContainer;

    /**
     * the constructor
     */
    public STCommonCarouselWidget(Context context, IObserver observer) {
        super(context, true);
        this.observer = observer;

        // initViews uses mCarouselTabView without a null check, so it has to run after super has
        // set it up.
        initViews();
    }

    private void initViews() {
        // 初始化 缓冲池
        imageWidgetPool = new ArrayList<>();
        // 设置自动滚动时间
        setCycleTime(getCycleTime());
        // 初始化 布局
        initLayout();
    }

    /**
     * 图片容器的宽高
     */
    private void addCarouselContainer() {
        LinearLayout.LayoutParams lpContainer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ratioContainer = new RatioFrameLayout(getContext());
        // The ratio itself is set later, in bind, from the first thumbnail.
        ratioContainer.setBaseLint(1);
        ratioContainer.setRadius(ResHelper.dpToPxI(3));
        addView(ratioContainer, lpContainer);

        mCarouselTabView.setId(R.id.general_carousel_card_image_id);
        ratioContainer.addView(mCarouselTabView,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 添加底部 Point 容器
     */
    private void addPointContainer() {
        pointContainer = new LinearLayout(getContext());
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lpPointContainer = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpPointContainer.gravity = Gravity.END | Gravity.BOTTOM;
        lpPointContainer.rightMargin = ResHelper.dpToPxI(8f);
        lpPointContainer.bottomMargin = ResHelper.dpToPxI(8f);
        // This adds to ratioContainer, which is why initLayout adds the carousel container first;
        // sharing one FrameLayout makes the dots overlay the images.
        ratioContainer.addView(pointContainer, lpPointContainer);
    }

    /**
     * 初始化 布局
     */
    private void initLayout() {
        // 添加底部 card image 容器(RatioFrameLayout)
        addCarouselContainer();
        // 添加底部 point container
        addPointContainer();

        // 注册滚动监听器
        mCarouselTabView.addTabScrollChangeListener(this);
    }

    /**
     * load Thumbnail
     */
    private void loadThumbnail(STBaseCarouselImageWidget imageWidget, Thumbnail thumbnail) {
        // thumbnail is not null-checked here; getImages only passes non-null thumbnails.
        if (imageWidget == null ||
                imageWidget.getRatioImageView() == null) {
            return;
        }

        // A null or empty URL leaves the widget's image untouched, but getImages still adds the
        // widget as a tab.
        if (StringUtil.isEmptyWithNull(thumbnail.getUrl())) {
            return;
        }

        RatioImageView ratioImageView = imageWidget.getRatioImageView();
        ratioImageView.setBaseLint(1);
        ratioImageView.setRadius(0);
        // Every tab uses the first item's ratio, not the ratio of its own thumbnail.
        ratioImageView.setRatio(getRealRatio());
        ratioImageView.loadImage(thumbnail.getUrl());
    }

    /**
     * 返回轮播图广告自动切换时间
     *
     * @return int
     */
    private int getCycleTime() {
        return AguaEntry.getInstance().getDictValue(
                "carousel_config", "cycle_time",
                4000).intValue();
    }


    /**
     * 获取 轮播的图片 controller list
     *
     * @return ArrayList
     */
    private List<STBaseCarouselImageWidget> getImages() {
        // Widgets are taken from the pool front first, and new ones are built only when it runs
        // out. Sub items without a thumbnail are already left out of articleItems in bind, so the
        // tab index is the sub item position.
        List<STBaseCarouselImageWidget> imageList = new ArrayList<>();
        // With no items, the pool is left as it is and no tabs are returned.
        if (CollectionUtil.isEmpty(articleItems)) {
            return imageList;
        }

        for (int i = 0; i < articleItems.size(); i++) {
            Thumbnail thumbnail = Article.getThumbnail(articleItems.get(i));
            if (thumbnail != null) {
                STBaseCarouselImageWidget imageWidget;
                if (!imageWidgetPool.isEmpty()) {
                    imageWidget = imageWidgetPool.remove(0);
                } else {
                    imageWidget = new STCommonCarouselImageWidget(getContext(), observer);
                }

                // A widget without a RatioImageView is dropped and does not go back into the pool.
                if (imageWidget != null && imageWidget.getRatioImageView() != null) {
                    imageWidget.setTabIndex(i);
                    loadThumbnail(imageWidget, thumbnail);
                    imageList.add(imageWidget);
                }
            }
        }
        // The pool now holds exactly the widgets in use, in tab order. For example, a pool of 5
        // with 3 items reuses the first 3 and drops the other 2, leaving a pool of 3.
        imageWidgetPool.clear();
        imageWidgetPool.addAll(imageList);

        return imageList;
    }

    /**
     * get Real Ratio
     */
    private float getRealRatio() {
        if (CollectionUtil.isEmpty(articleItems)) {
            return 0;
        }

        // 卡片高 / 卡片宽
        Thumbnail thumbnail = Article.getThumbnail(articleItems.get(0));
        if (thumbnail == null) {
            return 0;
        }
        // Float division, so a 300 high and 600 wide thumbnail gives 0.5.
        return thumbnail.height / (thumbnail.width * 1.0f);
    }

    /**
     * refresh Tabs
     */
    private void refreshTabs() {
        List<STBaseCarouselImageWidget> tabs = getImages();
        // setTabs must come before notifyDataSetChanged, which reads getTabs() to add the pages.
        setTabs(tabs);
    }

    /**
     * 通知卡片切换并处理预加载
     */
    private void dispatchCardSwitch(int tabIndex, int toTabIndex) {
        // Without items or an observer, no event is sent and nothing is preloaded.
        if (CollectionUtil.isEmpty(articleItems) || observer == null) {
            return;
        }

        // 当前索引
        int leng = articleItems.size();
        // Wraps one step past either end: with 3 items, -1 becomes 2 and 3 becomes 0.
        int index = (tabIndex + leng) % leng;
        // Builds card data for the sub item and copies the parent article's style_type onto its
        // bean before sending it.
        AbstractCardData cardData = article.create(articleItems.get(index));
        ((ArticleItem) cardData.getBean()).style_type = article.getStyle_type();
        // 卡片切换 通知
        EventParams.obtain().put(EventParamsKey.CardData, cardData).send(12, observer).recycle();

        // 预加载当前卡片
        preloadCard(index);
        // toTabIndex is not wrapped, so an out-of-range value is ignored by cancelCardPreload's
        // bounds check.
        if (index != toTabIndex) {
            // 取消 toTabIndex 的预加载
            cancelCardPreload(toTabIndex);
        }
    }

    /**
     * cancel Card Preload
     */
    private void cancelCardPreload(int tabIndex) {
        // A negative, out-of-range or null entry makes this a no-op; each valid sub item is
        // wrapped in a new Article for the preload manager.
        if (!CollectionUtil.isEmpty(articleItems) && tabIndex >= 0 && tabIndex < articleItems.size() && articleItems.get(tabIndex) != null) {
            VideoPreloadManager.notifyCardSubItemCancel(new Article(articleItems.get(tabIndex)));
        }
    }

    /**
     * preload Card
     */
    private void preloadCard(int tabIndex) {
        if (!CollectionUtil.isEmpty(articleItems) && tabIndex >= 0 && tabIndex < articleItems.size() && articleItems.get(tabIndex) != null) {
            VideoPreloadManager.notifyCardSubItemPreload(new Article(articleItems.get(tabIndex)));
        }
    }

    /**
     * update Point Indicator
     */
    private void updatePointIndicator(int tabIndex) {
        // No dots exist when there is at most one tab, so nothing is updated.
        int count = pointContainer.getChildCount();
        if (count <= 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) pointContainer.getChildAt(i);
            // Only the dot at tabIndex is selected; an out-of-range index leaves all of them
            // unselected.
            if (i == tabIndex) {
                imageView.setImageDrawable(ResHelper.getDrawable(R.drawable.shape_point_select));
            } else {
                imageView.setImageDrawable(ResHelper.getDrawable(R.drawable.shape_point_unselected));
            }
        }
    }

    /**
     * rebuild Point Indicators
     */
    private void rebuildPointIndicators() {
        // Skips the rebuild when the tab count has not changed; this works because
        // notifyDataSetChanged updates tabCount only after calling this.
        if (tabCount == getTabs().size()) {
            return;
        }

        pointContainer.removeAllViews();
        for (int i = 0; i < getTabs().size(); i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Adds 5dp of space between dots but none after the last one.
            if (i < getTabs().size() - 1) {
                lp.rightMargin = ResHelper.dpToPxI(5);
            }
            pointContainer.addView(imageView, lp);
        }

        // getTabIndex can be negative, so it is clamped to 0.
        updatePointIndicator(Math.max(0, getTabIndex()));
    }

    /**
     * bind
     */
    public void bind(Article data) {
        if (data == null || data.getBean() == null) {
            return;
        }

        // Resets the position before the new items replace the old ones.
        setIndex(0);
        articleItems = STCarouselWidget.getThumbnailItems(data.getBean().sub_items);
        article = data;

        // Sets the container ratio before the tabs are built, so it matches the ratio
        // loadThumbnail applies to each image.
        ratioContainer.setRatio(getRealRatio());

        refreshTabs();
        notifyDataSetChanged();
        // The order matters: refreshTabs fills the tabs, notifyDataSetChanged adds pages and dots
        // from them, and then the view snaps to the first tab.
        snapToTabForInit(0, false);
    }

    /**
     * 是否拦截 滑动事件
     *
     * @param event MotionEvent
     */
    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        // Swipes are claimed only with more than one tab; tabCount is 0 after unbind.
        return tabCount > 1;
    }


    /**
     * notify Data Set Changed
     */
    @Override
    public void notifyDataSetChanged() {
        // Every call removes all pages and adds them back from getTabs().
        mCarouselTabView.clearScrollableViews();
        mCarouselTabView.removeAllViews();
        // No tabs: dots are hidden and tabCount is reset, so the next non-empty bind rebuilds the
        // dots.
        if (CollectionUtil.isEmpty(getTabs())) {
            pointContainer.setVisibility(GONE);
            tabCount = 0;
            return;
        }

        for (STBaseCarouselImageWidget imageWidget : getTabs()) {
            mCarouselTabView.addView(imageWidget);
        }

        // A single tab cannot be dragged and shows no dots.
        if (getTabs().size() <= 1) {
            // 禁止滚动
            mCarouselTabView.setDragSwitchEnable(false);
            pointContainer.setVisibility(GONE);
        } else {
            // 可以滚动
            rebuildPointIndicators();
            mCarouselTabView.setDragSwitchEnable(true);
            pointContainer.setVisibility(VISIBLE);
        }

        // Set last, so rebuildPointIndicators compares the new size against the previous count.
        tabCount = getTabs().size();
    }

    /**
     * on Tab Change Start
     */
    @Override
    public void onTabChangeStart(int tabIndex, int toTabIndex) {
        // The super call runs first, before the dots and observer are updated.
        super.onTabChangeStart(tabIndex, toTabIndex);

        if (CollectionUtil.isEmpty(mTabs)) {
            return;
        }
        // index 为负数，则把index放在末端
        int pointIndex = tabIndex;
        // Any negative index maps to the last dot; with 3 tabs, -1 becomes 2.
        if (pointIndex < 0) {
            pointIndex = mTabs.size() - 1;
        }
        // Wraps indices past the end, so 3 becomes 0 with 3 tabs.
        pointIndex = pointIndex % mTabs.size();
        updatePointIndicator(pointIndex);

        dispatchCardSwitch(tabIndex, toTabIndex);
    }

    /**
     * on Tab Changed
     */
    @Override
    public void onTabChanged(int tabIndex, int fromIndex) {
        if (CollectionUtil.isEmpty(getTabs())) {
            return;
        }

        // 当前索引
        tabIndex = (tabIndex % getTabs().size() + getTabs().size()) % getTabs().size();
        // Wraps the index back into range, so 4 with 3 tabs becomes 1 and -1 becomes 2.
        setIndex(tabIndex);
        // Each tab gets the wrapped index, not only the tab on screen.
        for (STBaseCarouselImageWidget imageWidget : getTabs()) {
            imageWidget.updateCurrentShownTabIndex(tabIndex);
        }
    }

    /**
     * unbind
     */
    public void unbind() {
        if (mCarouselTabView != null) {
            // Cancels before articleItems is cleared, because cancelCardPreload looks the item up
            // in that list.
            cancelCardPreload(mCarouselTabView.getCurrentTab());
        }

        // An empty list rather than null, so later dispatch and preload calls simply return.
        articleItems = Collections.emptyList();
        setTabs(Collections.<STBaseCarouselImageWidget>emptyList());
        // With tabCount at 0, determineTouchEventPriority returns false and the next bind rebuilds
        // the dots.
        tabCount = 0;
    }

    /**
     * Returns false for every movement.
     */
    @Override
    public boolean isLeftEdge(int totalMoveX, int totalMoveY) {
        return false;
    }

    /**
     * Returns false for every movement.
     */
    @Override
    public boolean isTopEdge(int totalMoveX, int totalMoveY) {
        return false;
    }

    /**
     * on Tab Scrolling
     */
    @Override
    public void onTabScrolling(int leftTab, int leftOffset, int leftWidth, boolean isScrolling) {
    }
}
