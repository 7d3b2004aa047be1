/*
 * Shows a card's sub items as a paged carousel of left-text, right-image views, with a row of dot
 * indicators and a height set by the tallest measured item. bind() resets the cached state, builds
 * or reuses one view per sub item, sizes the tab view and repopulates it, then snaps to tab 0.
 * Tab-change callbacks move the selected dot, send event 12 with the shown item's card data to the
 * observer, and start or cancel video preloading for sub items. Touch dispatch decides whether a
 * gesture is a horizontal swipe kept by the carousel or a vertical scroll handed to the parent.
 * unbind() cancels the current preload and clears the tabs and cached data.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.LeftTextRightImageWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.base.CarouselViewWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.service.video.preload.VideoPreloadManager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.fold.UpdateViewSizeListener;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通用卡片轮播带文字图片
 */
@SuppressLint("ViewConstructor")
public class STRecommendCarouselWidget extends CarouselViewWidget implements WindowSwipeHelper.IScrollable, TabPager.TabScrollChangedListener {

    /**
     * Card bound last; reportTabShown uses it to create each child's card data and to copy its
     * style type onto the child.
     */
    private Article article;
    private LinearLayout indicatorContainer;
    private IObserver observer;
    /**
     * After each getViews call, holds exactly the views just built, so the next bind reuses them
     * in order before creating new ones.
     */
    private List<STRecommendCarouselView> recycledViews;
    private List<ArticleItem> subItems;
    /**
     * Sub item with the longest title; it and the next field decide the carousel height, and are
     * cleared before each rebuild so stale data is never measured.
     */
    private Article longestTitleArticle = null;
    /**
     * Longest title among items with thumbnails, except that the first item is taken even without
     * a thumbnail because the slot starts null.
     */
    private Article longestTitleImageArticle = null;
    /**
     * Tab count at the last non-empty notifyDataSetChanged; rebuildIndicator skips work when it is
     * unchanged, and unbind resets it to 0 to force a rebuild.
     */
    private int lastTabCount = 0;

    public STRecommendCarouselWidget(Context context, IObserver observer) {
        super(context, true);
        this.observer = observer;
        setupViews();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void setupViews() {
        recycledViews = new ArrayList<>();
        setCycleTime(getCycleTime());
        initLayout();
    }

    /**
     * Builds a throwaway widget, binds the article, measures it at an exact width (this view's
     * width, or the device width before layout) with unbounded height, then unbinds and returns
     * the measured height; a null article yields 0.
     */
    private int measureArticleHeight(Article article) {
        if (article == null) {
            return 0;
        }
        LeftTextRightImageWidget leftTextRightImageWidget = new LeftTextRightImageWidget(getContext(), observer);
        int parentWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : DisplayUtil.getDeviceWidth(), MeasureSpec.EXACTLY);
        int parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        leftTextRightImageWidget.bind(article);
        leftTextRightImageWidget.measure(parentWidthMeasureSpec, parentHeightMeasureSpec);
        leftTextRightImageWidget.unbind();
        return leftTextRightImageWidget.getMeasuredHeight();
    }

    private void initCarouselView() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        // Starting height only; bind and the fold-screen listener replace it with the measured
        // height.
        params.height = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_80);
        mCarouselTabView.setId(R.id.general_carousel_card_image_id);
        frameLayout.addView(mCarouselTabView, params);
        // When a foldable screen changes size, re-measures both longest-title articles and keeps
        // the larger of the 80 dimen and the tallest measurement.
        FoldScreenUtil.registerReceiver(getContext(), mCarouselTabView, new UpdateViewSizeListener() {
            @Override
            public void updateViewSize(@NonNull Context context, @NonNull View view, @NonNull ViewGroup.LayoutParams params) {
                int textHeight = measureArticleHeight(longestTitleArticle);
                int textImageHeight = measureArticleHeight(longestTitleImageArticle);
                int maxHeight = Math.max(textHeight, textImageHeight);
                params.height = Math.max(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_80), maxHeight);
                mCarouselTabView.setLayoutParams(params);
            }
        });
    }

    private void initIndicatorContainer() {
        indicatorContainer = new LinearLayout(getContext());
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.rightMargin = ResHelper.dpToPxI(8.0f);
        params.bottomMargin = ResHelper.dpToPxI(12.0f);
        params.topMargin = ResHelper.dpToPxI(8.0f);
        params.leftMargin = ResHelper.dpToPxI(18.0f);
        addView(indicatorContainer, params);
    }

    private void initLayout() {
        initCarouselView();
        initIndicatorContainer();
        // Registers for tab change callbacks, which drive the indicator, reporting and preloading.
        mCarouselTabView.addTabScrollChangeListener(this);
    }

    /**
     * Auto-advance interval read from remote config, with 4000 passed as the default value.
     */
    private int getCycleTime() {
        return AguaEntry.getInstance().getDictValue("carousel_config",
                "local_recommend_carousel_time", 4000).intValue();
    }

    /**
     * Binds each sub item to a reused or new view, tagging it with its sub item position. Example:
     * titles of length 10, 25 (no thumbnail) and 18 (thumbnail) make item 2 the longest title; the
     * image slot takes item 1, keeps it past item 2, then switches to item 3 because 18 > 10 and
     * it has a thumbnail.
     */
    private List<STRecommendCarouselView> getViews() {
        List<STRecommendCarouselView> views = new ArrayList<>();
        if (CollectionUtil.isEmpty(subItems)) {
            return views;
        }
        for (int i = 0; i < subItems.size(); i++) {
            ArticleItem articleItem = subItems.get(i);
            STRecommendCarouselView carouselView = !recycledViews.isEmpty() ? recycledViews.remove(0) : new STRecommendCarouselView(getContext(), observer);
            if (carouselView == null || carouselView.getLeftTextRightImageWidget() == null) {
                // A skipped view leaves a gap, so tab indices can differ from list positions.
                continue;
            }

            carouselView.setTabIndex(i);
            Article data = new Article(articleItem);
            carouselView.getLeftTextRightImageWidget().bind(data);

            views.add(carouselView);

            if (longestTitleArticle == null || data.getTitle().length() > longestTitleArticle.getTitle().length()) {
                longestTitleArticle = data;
            }

            if (longestTitleImageArticle == null
                    || (data.getTitle().length() > longestTitleImageArticle.getTitle().length() && data.thumbnailCount() > 0)) {
                longestTitleImageArticle = data;
            }
        }

        // Replaces the pool with the current views; any extra views from a larger previous bind
        // are dropped.
        recycledViews.clear();
        recycledViews.addAll(views);
        return views;
    }

    /**
     * Wraps selectedIndex into range: with 3 items, -1 becomes (-1 + 3) % 3 = 2. Preloads the
     * shown item and cancels the previous one only when it differs.
     */
    private void reportTabShown(int selectedIndex, int preIndex) {
        if (CollectionUtil.isEmpty(subItems) || observer == null) {
            return;
        }
        int count = subItems.size();
        int index = (selectedIndex + count) % count;
        AbstractCardData child = article.create(subItems.get(index));
        ((ArticleItem) child.getBean()).style_type = article.getStyle_type();
        EventParams.obtain()
                .put(EventParamsKey.CardData, child)
                .send(12, observer)
                .recycle();

        preloadItem(index);

        if (index != preIndex) {
            cancelItemPreload(preIndex);
        }
    }

    /**
     * Cancels the video preload for one sub item; negative or out-of-range indices and null items
     * are ignored.
     */
    private void cancelItemPreload(int index) {
        if (!CollectionUtil.isEmpty(subItems)
                && index >= 0 && index < subItems.size()
                && subItems.get(index) != null) {
            VideoPreloadManager.notifyCardSubItemCancel(new Article(subItems.get(index)));
        }
    }

    /**
     * Same bounds rules as cancelItemPreload, but requests a preload.
     */
    private void preloadItem(int index) {
        if (!CollectionUtil.isEmpty(subItems)
                && index >= 0 && index < subItems.size()
                && subItems.get(index) != null) {
            VideoPreloadManager.notifyCardSubItemPreload(new Article(subItems.get(index)));
        }
    }

    /**
     * Gives the dot at index the skin-tinted selected shape and every other dot the unselected
     * shape; an out-of-range index leaves all dots unselected.
     */
    private void selectIndicator(int index) {
        int count = indicatorContainer.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ImageView point = (ImageView) indicatorContainer.getChildAt(i);
                if (i == index) {
                    point.setImageDrawable(DrawableUtils.deepTintDrawable(
                            R.drawable.shape_point_rectangle_select,
                            SkinColorUtils.getColor(getContext(), R.color.skin_home_platform_vertical_line)));
                } else {
                    point.setImageDrawable(ResHelper.getDrawable(R.drawable.shape_point_rectangle_unselected));
                }
            }
        }
    }

    /**
     * Recreates one dot per tab, with a 3dp gap after each dot but the last, then selects the
     * current tab, clamped to at least 0.
     */
    private void rebuildIndicator() {
        if (lastTabCount == getTabs().size()) {
            return;
        }

        indicatorContainer.removeAllViews();
        for (int i = 0; i < getTabs().size(); i++) {
            ImageView pointView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i < getTabs().size() - 1) {
                params.rightMargin = ResHelper.dpToPxI(3.0f);
            }
            indicatorContainer.addView(pointView, params);
        }
        selectIndicator(Math.max(0, getTabIndex()));
    }

    private void setRequestDisallowInterceptTouchEvent(boolean b) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(b);
        }
    }

    /**
     * Order matters: the index and longest-title caches are reset before getViews fills them, and
     * the height is set before the views are re-added. Height is the larger of the 80 dimen and
     * the taller of the two measured articles.
     */
    public void bind(Article article) {
        if (article == null || article.getBean() == null) {
            return;
        }

        if (mCarouselTabView == null) {
            return;
        }

        setIndex(0);
        longestTitleArticle = null;
        longestTitleImageArticle = null;
        subItems = article.getBean().sub_items;
        this.article = article;
        setTabs(getViews());

        int textHeight = measureArticleHeight(longestTitleArticle);
        int textImageHeight = measureArticleHeight(longestTitleImageArticle);
        int maxHeight = Math.max(textHeight, textImageHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCarouselTabView.getLayoutParams();
        layoutParams.height = Math.max(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_80), maxHeight);
        mCarouselTabView.setLayoutParams(layoutParams);

        notifyDataSetChanged();
        snapToTab(0, false);
    }

    /**
     * Set once in the constructor; below this distance in pixels a move counts neither as a swipe
     * nor as a scroll.
     */
    private int touchSlop;
    private float touchDownX;
    private float touchDownY;
    /**
     * Direction decided for the current gesture; reset to INIT on each down event.
     */
    private TouchState touchState;

    /**
     * Any exception from touch handling is reported through AssertUtil and the event is treated as
     * unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return dispatchTouchEventWrapper(ev);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return false;
    }

    /**
     * Down records the start point and stops the parent from intercepting. While undecided, a move
     * settles the gesture: with touchSlop 8, dx 12 and dy 5 keeps it (INTERCEPT); dx 5 and dy 12,
     * or dx 12 and dy 20, release it to the parent (PASSED).
     */
    public boolean dispatchTouchEventWrapper(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                touchState = TouchState.INIT;
                setRequestDisallowInterceptTouchEvent(true);
                // falls through to evaluate the initial state like a move
            case MotionEvent.ACTION_MOVE:
                if (touchState == TouchState.INIT) {
                    float offsetX = Math.abs(ev.getX() - touchDownX);
                    float offsetY = Math.abs(ev.getY() - touchDownY);
                    if (offsetX > touchSlop && offsetX > offsetY) {
                        touchState = TouchState.INTERCEPT;
                        setRequestDisallowInterceptTouchEvent(true);
                    } else if (offsetY > touchSlop) {
                        setRequestDisallowInterceptTouchEvent(false);
                        touchState = TouchState.PASSED;
                    }
                }
            // Move falls through here with nothing left to do; other actions go straight here.
            default:
        }

        // The gesture has ended, so the parent may intercept again.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            setRequestDisallowInterceptTouchEvent(false);
        }

        // A short tap, up within twice the tap timeout and moved less than touchSlop horizontally,
        // triggers performClick before the event reaches the superclass; vertical movement is not
        // checked.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && (ev.getEventTime() - ev.getDownTime() < 2 * ViewConfiguration.getTapTimeout()
                && Math.abs(touchDownX - ev.getX()) < touchSlop)) {
            performClick();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clears and re-adds the tab views. With no tabs it returns before changing the indicator or
     * lastTabCount. A single tab disables drag and hides the dots; more tabs rebuild and show
     * them. lastTabCount is updated after the rebuild so the rebuild compares against the previous
     * count.
     */
    @Override
    public void notifyDataSetChanged() {
        mCarouselTabView.clearScrollableViews();
        mCarouselTabView.removeAllViews();

        if (CollectionUtil.isEmpty(getTabs())) {
            return;
        }

        for (STRecommendCarouselView view : getTabs()) {
            mCarouselTabView.addView(view);
        }

        if (getTabs().size() <= 1) {
            mCarouselTabView.setDragSwitchEnable(false);
            indicatorContainer.setVisibility(View.GONE);
        } else {
            rebuildIndicator();
            mCarouselTabView.setDragSwitchEnable(true);
            indicatorContainer.setVisibility(View.VISIBLE);
        }

        lastTabCount = getTabs().size();
    }

    @Override
    public void onTabChangeStart(int selectedIndex, int preIndex) {
        super.onTabChangeStart(selectedIndex, preIndex);
        // A negative index maps to the last tab, then wraps: with 3 tabs, 4 becomes 1 and -1
        // becomes 2. reportTabShown gets the raw index and wraps it itself.
        int realIndex = selectedIndex < 0 ? mTabs.size() - 1 : selectedIndex;
        int index = realIndex % mTabs.size();
        selectIndicator(index);
        reportTabShown(selectedIndex, preIndex);
    }

    @Override
    public void onTabChanged(int selectedIndex, int preIndex) {
        if (CollectionUtil.isEmpty(getTabs())) {
            return;
        }
        // Double modulo maps any int into range: with 3 tabs, -4 becomes (-1 + 3) % 3 = 2.
        int index = (selectedIndex % getTabs().size() + getTabs().size()) % getTabs().size();
        setIndex(index);
        for (STRecommendCarouselView view : getTabs()) {
            view.updateCurrentShownTabIndex(index);
        }
    }

    /**
     * Scroll progress is ignored; only the start and end of a tab change are handled.
     */
    @Override
    public void onTabScrolling(int index, int preIndex, int h, boolean z) {

    }

    /**
     * Cancels the preload for the current tab before clearing sub items, since cancelItemPreload
     * needs them to find the item.
     */
    public void unbind() {
        if (mCarouselTabView != null) {
            cancelItemPreload(mCarouselTabView.getCurrentTab());
        }
        subItems = Collections.emptyList();
        setTabs(Collections.emptyList());
        lastTabCount = 0;
        longestTitleArticle = null;
        longestTitleImageArticle = null;
    }

    /**
     * Never reports a left edge, for any coordinates.
     */
    @Override
    public boolean isLeftEdge(int paramInt1, int paramInt2) {
        return false;
    }

    /**
     * Never reports a top edge, for any coordinates.
     */
    @Override
    public boolean isTopEdge(int paramInt1, int paramInt2) {
        return false;
    }

    /**
     * INIT means the direction is undecided, INTERCEPT means the carousel keeps the horizontal
     * swipe, and PASSED means the vertical scroll goes to the parent.
     */
    enum TouchState {
        INIT, INTERCEPT, PASSED
    }
}
