/*
 * Implements a horizontal tab pager that keeps only the pages within pageLimit of the current tab
 * attached as child views, getting them from a RecyclePageAdapter and parking removed ones in
 * per-view-type recycle lists for reuse. populate builds the window around a tab: it drops
 * out-of-range PageItems (keeping up to two per type for reuse and destroying the rest), fills
 * missing positions from the recycle lists or by instantiating new pages, then sorts pageItems by
 * position and requests layout. The first and last entries of pageItems act as the window edges
 * for the edge and clamping overrides, so every path that changes the list re-sorts it ascending.
 * Adapter changes reach syncPageItems through DataSetObserver, which drops or renumbers pages and
 * then repopulates or switches tab. jumpTab either switches at once through setCurrentTab or, when
 * smooth, goes through animateToTab.
 */
package com.alibaba.android.uc.framework.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 可横向滑动的tab组件，有着更加智能的view回收机制
 */
public class RecycleViewPager extends TabPager {

    /**
     * Number of tabs kept on each side of the current one; with 1, populate(5) keeps positions 4
     * to 6.
     */
    private int pageLimit = 1;
    private RecyclePageAdapter adapter;
    /**
     * One list per adapter view type, indexed by getItemViewType and sized by getViewTypeCount;
     * null until an adapter is set. Entries keep their old position until reused.
     */
    private List<PageItem>[] recycledPages;
    /**
     * Attached pages, kept sorted ascending by position after each populate and recycle so index 0
     * and the last index are the window edges.
     */
    private List<PageItem> pageItems = new ArrayList<PageItem>();
    /**
     * Set by onBeforeTouchSnap and cleared by the next snapToTab, onAfterTouchSnap or detach, so
     * only touch-driven snaps reach touchSnapListener.
     */
    private boolean touchSnapping = false;
    private OnTouchSnapListener touchSnapListener;
    private Interpolator interpolator;
    /**
     * Created on the first setAdapter with a non-null adapter and reused for any later adapter.
     */
    private DataSetObserver dataSetObserver;

    private static final Comparator<PageItem> POSITION_ASCENDING = new Comparator<PageItem>() {
        @Override
        public int compare(PageItem item1, PageItem item2) {
            return item1.position - item2.position;
        }
    };

    /**
     * Used by recycleDistantPages when moving left, so its scan finds the rightmost eligible page
     * first.
     */
    private static final Comparator<PageItem> POSITION_DESCENDING = new Comparator<PageItem>() {
        @Override
        public int compare(PageItem item1, PageItem item2) {
            return item2.position - item1.position;
        }
    };

    /**
     * 将view和pageItem绑定的类
     */
    static class PageItem {
        /**
         * Adapter object for this page; the pager casts it to View when adding or removing it, and
         * the default isViewFromObject compares it to the child by identity.
         */
        Object page;
        /**
         * Adapter index this page shows; onLayout derives the child's horizontal offset from it.
         */
        int position;
    }

    /**
     * 页面的监听者，当数据发生变化的时候通过这个类通知{@link RecycleViewPager}更新view
     */
    public class DataSetObserver implements RecyclePageAdapter.DataSetObserver {
        /**
         * Private, so only the pager itself creates observers.
         */
        private DataSetObserver() {
        }

        @Override
        public void onDataSetChanged() {
            syncPageItems();
        }
    }

    public RecycleViewPager(Context context) {
        super(context);
    }

    public RecycleViewPager(Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.interpolator = interpolator;
    }

    /**
     * Reconciles pageItems with the adapter after a data change. Because the default
     * getItemPosition returns POSITION_NONE, unless an adapter overrides it every attached page is
     * destroyed here and the window is rebuilt by populate.
     */
    private void syncPageItems() {
        // With fewer than three pages attached and more available in the adapter (for example 2
        // attached, count 5), the window can be filled, so populate runs later even if nothing
        // moved.
        boolean morePagesAvailable = false;
        if (pageItems.size() < 3) {
            final int adapterCount = adapter.getCount();
            if (pageItems.size() < adapterCount) {
                morePagesAvailable = true;
            }
        }
        int newCurrItem = -1;
        for (int i = 0; i < pageItems.size(); i++) {
            final PageItem ii = pageItems.get(i);
            final int newPos = adapter.getItemPosition(ii.page);

            if (newPos == RecyclePageAdapter.POSITION_NONE ||
                    ii.position >= adapter.getCount()) {
                // Item not present in adapter, remove it.
                pageItems.remove(i);
                // Compensates for the removal so the element shifted into slot i is not skipped.
                i--;
                adapter.destroyItem(this, ii.position, ii.page);

                if (mCurrentTab == ii.position) {
                    // Clamps to the last valid index: current tab 4 with a new count of 3 gives 2,
                    // so setCurrentTab(2) runs below; if the current tab is still in range nothing
                    // changes here.
                    int newCurrent = Math.max(0, Math.min(mCurrentTab, adapter.getCount() - 1));
                    if (newCurrent != mCurrentTab) {
                        newCurrItem = newCurrent;
                    }
                }
                morePagesAvailable = true;
                continue;
            } else if (ii.position == newPos) {
                continue;
            }

            // Follows the current page to its new index so the user stays on the same content.
            if (ii.position == mCurrentTab) {
                // Our current item changed. Make sure we keep trying to follow it
                newCurrItem = newPos;
            }

            final int oldPos = ii.position;
            ii.position = newPos;
            if (ii.page instanceof ScrollableChildView) {
                final ScrollableChildView scv = (ScrollableChildView) ii.page;
                scv.onTabIndexUpdated(oldPos, newPos);
            }
            morePagesAvailable = true;
        }

        // Drop invalid recycled pages and restore ascending order.
        recycleUnusedPages();
        Collections.sort(pageItems, POSITION_ASCENDING);

        // A tab change wins because setCurrentTab already calls populate.
        if (newCurrItem >= 0) {
            setCurrentTab(newCurrItem);
        } else if (morePagesAvailable) {
            populate(mCurrentTab);
        }
    }

    /**
     * Appends a freshly instantiated page without sorting; callers sort pageItems afterwards.
     */
    PageItem addNewItem(int position) {
        PageItem item = new PageItem();
        item.position = position;
        item.page = adapter.instantiateItem(this, position);

        pageItems.add(item);
        return item;
    }

    @Override
    protected View findChildAt(int tab) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                PageItem item = findPageItemForView(child);
                if (item != null && item.position == tab) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Linear search returning the first PageItem the adapter matches to the view, or null.
     */
    private PageItem findPageItemForView(View queryView) {
        for (PageItem pageItem : pageItems) {
            if (adapter.isViewFromObject(queryView, pageItem.page)) {
                return pageItem;
            }
        }
        return null;
    }

    /**
     * 通过滑动监听器，定位到所需加载的子view的position
     * @param newTab 滑动到的子view的position
     */
    private void animateToTab(int newTab) {
        // Example with pageLimit 1 and current tab 2: newTab 3 scrolls smoothly via snapToTab,
        // while newTab 5 sets mCurrentTab to 5 at once and plays the slide animation from tab 2.
        int previousTab = mCurrentTab;
        //进入之前先判断下，是否需要回收view
        recycleDistantPages(newTab, previousTab);

        //超出page limit范围时直接切换并播放切换动画，否则平滑滑动过去
        if (newTab > mCurrentTab + pageLimit || newTab < mCurrentTab - pageLimit) {
            mCurrentTab = Math.max(0, Math.min(newTab, adapter.getCount() - 1));
            if (previousTab != mCurrentTab) {
                // slideToTab receives the previous tab, which its listener later reports alongside
                // the new one.
                slideToTab(previousTab);
            }
        } else {
            snapToTab(newTab, true);
        }
    }

    /**
     * 判断是否在PageItem的数组列表中，含有指定的position
     *
     * @param position 指定的页面position索引
     * @return 有指定索引为true，否则为false
     */
    private boolean hasPageItemAt(int position) {
        for (PageItem item : pageItems) {
            if (item.position == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过当前的滑动view和监听的目标view的索引位置，进行子view的回收和赋值到需要的位置
     *
     * @param newTab view的索引值(目标)
     * @param currentTab view的索引值（当前）
     */
    private void recycleDistantPages(int newTab, int currentTab) {
        // Removes at most one attached page inside [currentTab - pageLimit, currentTab +
        // pageLimit] that is neither the current nor the target tab, then makes sure the target is
        // attached. Example with pageLimit 1, current 3, target 6 and pages 2, 3, 4 in ascending
        // order: page 2 is recycled and 6 is added.
        if (adapter == null) {
            return;
        }
        int lowerEdge = currentTab - pageLimit;
        int upperEdge = currentTab + pageLimit;
        // Sorting descending when moving left makes the loop drop the page on the far side from
        // the target first.
        if (newTab < currentTab) {
            Collections.sort(pageItems, POSITION_DESCENDING);
        }
        for (int i = 0; i < pageItems.size(); i++) {
            PageItem item = pageItems.get(i);
            if (item.position < lowerEdge || item.position > upperEdge
                    || item.position == currentTab || item.position == newTab) {
                continue;
            }
            pageItems.remove(i);
            // This local pageItems shadows the field and is the recycle list for the item's view
            // type.
            List<PageItem> pageItems = recycledPages[adapter.getItemViewType(item.position)];
            // At most two pages per view type are kept for reuse; extras are handed back to the
            // adapter.
            if (pageItems.size() < 2) {
                pageItems.add(item);
                ((View) item.page).clearAnimation();
                removeView((View) item.page);
            } else {
                adapter.destroyItem(this, item.position, item.page);
            }
            break;
        }
        if (!hasPageItemAt(newTab)){
            List<PageItem> pageItems = recycledPages[adapter.getItemViewType(newTab)];
            if (!pageItems.isEmpty()) {
                PageItem item = pageItems.remove(0);
                // Passes the item's stale position as the old index so the adapter can rebind from
                // it.
                updateItem(item, item.position, newTab);
            } else {
                addNewItem(newTab);
            }
        }
        Collections.sort(pageItems, POSITION_ASCENDING);
    }

    /**
     * 滑动到指定索引值上
     *
     * @param tabIndex 索引值
     */
    private void slideToTab(final int tabIndex) {
        // Jumps the scroll straight to the new tab's offset (tab 3, width 1080, margin 20 gives
        // 3300), then animates both pages so the change still looks like a slide.
        // forceDrawAllChild stays on until the animation ends.
        this.scrollTo(mCurrentTab * (this.getMeasuredWidth() + mTabMargin), 0);
        this.forceDrawAllChild(true);

        Animation.AnimationListener listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted so populate and the listener run on a later pass of the UI loop, outside
                // the animation callback; populate then trims pages that fall outside the new
                // window.
                RecycleViewPager.this.post(new Runnable() {
                    @Override
                    public void run() {
                        RecycleViewPager.this.forceDrawAllChild(false);
                        populate(mCurrentTab);
                        if (null != mListener) {
                            mListener.onTabChanged(mCurrentTab, tabIndex);
                        }
                    }
                });
            }
        };

        int distance = this.getMeasuredWidth() + mTabMargin;
        // Duration is computed for one page width plus the margin, whatever the number of tabs
        // crossed.
        long animationDuration = calculateDuration(distance);

        // Both pages animate for the same duration; only the animation on the view at mCurrentTab
        // carries the listener.
        startNewPageAnimation(tabIndex, animationDuration);

        startOldPageAnimation(tabIndex, animationDuration, listener);

    }

    /**
     * 设置当前索引值上要显示的子view
     *
     * @param newTab 索引值
     */
    private void setCurrentTab(final int newTab) {
        // Populates before clamping so the target pages exist when the scroll is applied. The
        // listener runs even when the tab did not change, and receives newTab as passed, not the
        // clamped value.
        int previousTabIndex = mCurrentTab;

        populate(newTab);
        mCurrentTab = Math.max(0, Math.min(newTab, adapter.getCount() - 1));
        if (previousTabIndex != mCurrentTab) {
            this.scrollTo(mCurrentTab * (this.getMeasuredWidth() + mTabMargin), 0);
            this.invalidate();
        }

        if (null != mListener) {
            mListener.onTabChanged(newTab, previousTabIndex);
        }
    }

    /**
     * 回收已经处于无效状态的view,包括PageItem和PageItem的页面，如果PageItem的页面当前是有效状态则继续使用
     */
    private void recycleUnusedPages() {
        // Returns early before any adapter is set. Drops recycled entries the adapter no longer
        // recognizes or whose position is past the end, without calling destroyItem; with the
        // default getItemPosition every recycled entry is dropped.
        if (recycledPages == null) {
            return;
        }
        for (int i = 0; i < recycledPages.length; i++) {
            List<PageItem> recycleItems = recycledPages[i];
            if (CollectionUtil.isEmpty(recycleItems)) {
                continue;
            }
            Iterator<PageItem> itemIt = recycleItems.iterator();
            while (itemIt.hasNext()) {
                PageItem item = itemIt.next();
                // Drop pages that are no longer valid in the adapter
                if (adapter.getItemPosition(item.page) == RecyclePageAdapter.POSITION_NONE
                        || item.position >= adapter.getCount()) {
                    item.page = null; // Detach it before we clear
                    itemIt.remove();
                }
            }
        }
    }

    /**
     * 开始旧页面的动画
     *
     * @param tabIndex 旧页面的索引值
     * @param animationDuration 动画执行时间
     * @param listener 动画监听者
     */
    private void startOldPageAnimation(int tabIndex, long animationDuration,
            Animation.AnimationListener listener) {
        // Animates the view at mCurrentTab in from one page width away: from the left when moving
        // to a lower tab, from the right otherwise, ending at its laid-out place.
        final View currentView = findChildAt(mCurrentTab);
        if (null == currentView)
            return;
        TranslateAnimation currentAnimation;
        if (mCurrentTab < tabIndex) {
            currentAnimation = new TranslateAnimation(-this.getWidth() - mTabMargin, 0, 0, 0);
        } else {
            currentAnimation = new TranslateAnimation(this.getWidth() + mTabMargin, 0, 0, 0);
        }
        currentAnimation.setAnimationListener(listener);
        currentAnimation.setDuration(animationDuration);
        if (interpolator != null) {
            currentAnimation.setInterpolator(interpolator);
        }
        currentView.startAnimation(currentAnimation);
    }

    /**
     * 开始新页面的动画
     *
     * @param nextTabIndex 新页面的索引值
     * @param animationDuration 动画执行时间
     */
    private void startNewPageAnimation(int nextTabIndex, long animationDuration) {
        // Animates the view at the given index, here the previous tab, out of view. fromXDelta
        // first puts it on screen: current 5, previous 2, width 1080, margin 20 gives 3300, and it
        // moves to 2200, one page left of the visible area.
        final View nextView = findChildAt(nextTabIndex);
        if (null == nextView)
            return;

        TranslateAnimation animation;
        float fromXDelta = (mCurrentTab - nextTabIndex) * (this.getWidth() + mTabMargin);
        if (mCurrentTab < nextTabIndex) {
            animation = new TranslateAnimation(fromXDelta, this.getWidth() + fromXDelta
                    + mTabMargin, 0, 0);
        } else {
            animation = new TranslateAnimation(fromXDelta, fromXDelta - this.getWidth() - mTabMargin, 0, 0);
        }
        animation.setDuration(animationDuration);
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        nextView.startAnimation(animation);
    }

    @Override
    protected float getRightEdge() {
        // Scroll offset of the last attached page: last position 4, width 1080, margin 20 gives
        // 4400.
        if (pageItems.size() <= 0) {
            return 0;
        }
        int index = pageItems.get(pageItems.size() - 1).position;
        return index * (getWidth() + mTabMargin);
    }

    @Override
    protected int getRightEdgeEffectDx() {
        if (pageItems.size() <= 0) {
            return 0;
        }
        int index = pageItems.get(pageItems.size() - 1).position;
        // Negative width from the start to the right side of the last attached page, excluding its
        // trailing margin: position 4 gives -(1100 * 5 - 20) = -5480.
        return -((getWidth() + mTabMargin) * (index + 1) - mTabMargin);
    }

    @Override
    public View getTabView(int tab) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            PageItem item = findPageItemForView(child);
            if (item != null && item.position == tab) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected boolean isReachRightEdge() {
        // True when the current tab is the last attached page, which with pageLimit above zero
        // happens only when the window is clipped at the adapter's end.
        return pageItems != null && pageItems.size() > 0 && pageItems.get(pageItems.size() - 1) != null
                && pageItems.get(pageItems.size() - 1).position == mCurrentTab;
    }

    @Override
    protected boolean isTabValid(int tabIndex) {
        // Checks the attached window, not the adapter range, so a valid adapter index outside the
        // window returns false.
        if (pageItems.size() <= 0) {
            return false;
        }
        int rightEdge = pageItems.get(pageItems.size() - 1).position;
        int leftEdge = pageItems.get(0).position;
        return tabIndex <= rightEdge && tabIndex >= leftEdge;
    }

    /**
     * 跳转Tab到指定索引值的页面，支持是否需要滑动动画，滑动动画左右方向取决于当前页面索引值
     * @param tabIndex 页面索引值
     * @param smooth 是否需要滑动动画
     */
    public void jumpTab(int tabIndex, boolean smooth) {
        // Ignores the current tab, a missing adapter and indices outside 0 to count - 1.
        if (tabIndex == mCurrentTab || adapter == null ||
                tabIndex < 0 || tabIndex > adapter.getCount() - 1) {
            return;
        }

        if (smooth) {
            animateToTab(tabIndex);
        } else {
            setCurrentTab(tabIndex);
        }
    }


    @Override
    protected int makeSureTab(int tabIndex) {
        if (pageItems.size() <= 0) {
            return 0;
        }
        int rightEdge = pageItems.get(pageItems.size() - 1).position;
        int leftEdge = pageItems.get(0).position;
        if (tabIndex > rightEdge) {
            return rightEdge;
        }
        if (tabIndex < leftEdge) {
            return leftEdge;
        }
        return tabIndex;
    }

    @Override
    protected void onAfterTouchSnap() {
        super.onAfterTouchSnap();
        touchSnapping = false;
    }

    @Override
    protected void onBeforeTouchSnap() {
        super.onBeforeTouchSnap();
        touchSnapping = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the flag so a snap after reattaching is not reported as a touch.
        touchSnapping = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        final int paddingTop = this.getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                PageItem item = findPageItemForView(child);
                if (item != null) {
                    int childWidth = child.getMeasuredWidth();
                    int left = this.getPaddingLeft() + item.position * childWidth + item.position
                            * mTabMargin;
                    child.layout(left, paddingTop, left + childWidth, paddingTop
                            + child.getMeasuredHeight());
                }
            }
        }
    }

    @Override
    protected void populate(int tabIndex) {
        if (adapter == null) {
            return;
        }
        int lowerEdge = Math.max(0, tabIndex - pageLimit);
        int upperEdge = Math.min(adapter.getCount() - 1, tabIndex + pageLimit);

        // Recycle any pages out of range
        for (int i = 0; i < pageItems.size(); i++) {
            PageItem item = pageItems.get(i);
            if (item.position < lowerEdge || item.position > upperEdge) {
                pageItems.remove(i);
                // Steps back so the element shifted into slot i is still checked.
                i--;
                List<PageItem> pageItems = recycledPages[adapter.getItemViewType(item.position)];
                if (pageItems.size() < 2) {
                    pageItems.add(item);
                    ((View) item.page).clearAnimation();
                    removeView((View) item.page);
                } else {
                    adapter.destroyItem(this, item.position, item.page);
                }
            }
        }

        // Add new items for this range
        int bottom = lowerEdge;
        int top = upperEdge;
        // Each missing position first reuses a recycled page of the same view type and only
        // instantiates when that list is empty.
        for (int i = bottom; i <= top; i++) {
            if (!hasPageItemAt(i)) {
                List<PageItem> pageItems = recycledPages[adapter.getItemViewType(i)];
                if (!pageItems.isEmpty()) {
                    PageItem item = pageItems.remove(0);
                    updateItem(item, item.position, i);
                } else {
                    addNewItem(i);
                }
            }
        }
        // Sorts before layout because the edge overrides read the first and last entries;
        // requestLayout lets onLayout place newly added views.
        Collections.sort(pageItems, POSITION_ASCENDING);
        this.requestLayout();
    }

    /**
     * 设置page adapter对象
     * @param adapter page adapter对象
     */
    public void setAdapter(RecyclePageAdapter adapter) {
        // Tears down the previous adapter: detaches its observer, destroys every attached page,
        // clears the recycle lists without destroying their pages, removes all views and resets
        // the scroll to tab 0.
        if (this.adapter != null) {
            this.adapter.setDataSetObserver(null);
            for (int i = 0; i < pageItems.size(); i++) {
                PageItem item = pageItems.get(i);
                this.adapter.destroyItem(this, item.position, item.page);
            }
            for (int i = 0; i < recycledPages.length; i++) {
                recycledPages[i].clear();
                recycledPages[i] = null;
            }
            recycledPages = null;
            pageItems.clear();
            removeAllViews();
            mCurrentTab = 0;
            this.scrollTo(0, 0);
        }

        this.adapter = adapter;
        if (adapter != null) {
            // getItemViewType must return values from 0 to getViewTypeCount() - 1, since the
            // result indexes this array directly.
            recycledPages = new List[adapter.getViewTypeCount()];
            for (int i = 0; i < recycledPages.length; i++) {
                recycledPages[i] = new ArrayList<PageItem>();
            }
            if (dataSetObserver == null) {
                dataSetObserver = new DataSetObserver();
            }
            this.adapter.setDataSetObserver(dataSetObserver);
            // Builds the initial window around tab 0.
            populate(0);
        }
    }

    /**
     * 通用接口，表示用户滑动之后，将页面滑动到当前索引值上。在触摸屏幕上的用户交互会出发这一办法 when
     * <ul>
     * <li>something swipe out</li>
     * <li>something swipe in</li>
     * </ul>
     */
    public interface OnTouchSnapListener {
        /**
         * 触摸接触的监听器，将用户滑动到指定索引位置上
         *
         * @param tabIndex 前一个索引
         * @param currentTabIndex 当前索引项
         */
        void onTouchSnap(int tabIndex, int currentTabIndex);
    }

    /**
     * 触摸接触的监听器，将用户滑动到指定索引位置上
     *
     * @param listener 监听者
     */
    public void setOnTouchSnapListener(OnTouchSnapListener listener) {
        touchSnapListener = listener;
    }

    /**
     * 设置可展示的页面索引数量，这个预估数量一般是当前页面左右两侧的最大展示个数
     *
     * @param count 展示的最大索引项个数
     */
    public void setPageLimit(int count) {
        // Takes effect on the next populate or animated jump; pages already attached are not
        // trimmed until then.
        pageLimit = count;
    }

    @Override
    public void snapToTab(int tabIndex, boolean animate) {
        // The listener receives mCurrentTab as read after the superclass snap, then the requested
        // tabIndex.
        super.snapToTab(tabIndex, animate);
        if (touchSnapping) {
            if (null != touchSnapListener) {
                touchSnapListener.onTouchSnap(mCurrentTab, tabIndex);
            }
        }
        // Cleared on every snap, so one touch gesture is reported at most once.
        touchSnapping = false;
    }

    /**
     * Reuses a recycled item for newPos: reattaches its view and asks the adapter to rebind it. If
     * the adapter returns false, the page is destroyed at its old position and a new one is
     * instantiated for newPos. The item is appended unsorted, so callers sort afterwards.
     */
    void updateItem(PageItem item, int position, int newPos) {
        item.position = newPos;
        addView((View) item.page);
        if (!adapter.updateItem(item.page, position, newPos)) {
            adapter.destroyItem(this, position, item.page);
            item.page = adapter.instantiateItem(this, newPos);
        }
        pageItems.add(item);
    }

    public static abstract class RecyclePageAdapter {
        /**
         * Value getItemPosition returns for a page that is no longer in the data set.
         */
        public static int POSITION_NONE = -2;
        /**
         * Single observer, set only by the pager that owns this adapter.
         */
        private DataSetObserver observer;

        public RecyclePageAdapter() {
        }

        public abstract Object instantiateItem(ViewGroup container, int position);

        public abstract void destroyItem(ViewGroup page, int position, Object mPage);

        public abstract int getCount();

        /**
         * Should return true when the view was rebound to newPos; false makes the pager destroy it
         * and instantiate a new page.
         */
        public abstract boolean updateItem(Object view, int oldPos, int newPos);

        /**
         * Default assumes each page object is the child view itself.
         */
        public boolean isViewFromObject(View queryView, Object data) {
            return queryView == data;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public int getViewTypeCount() {
            return 1;
        }

        /**
         * The default reports every page as gone, so each notifyDataSetChanged rebuilds all pages;
         * return the page's current index to keep it.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Package-private so only the pager installs or clears the observer; setAdapter passes
         * null when the adapter is replaced.
         */
        void setDataSetObserver(DataSetObserver observer) {
            this.observer = observer;
        }

        /**
         * Calls into the pager's syncPageItems synchronously; does nothing when no pager holds
         * this adapter.
         */
        public void notifyDataSetChanged() {
            if (observer != null) {
                observer.onDataSetChanged();
            }
        }

        public interface DataSetObserver {
            void onDataSetChanged();
        }
    }
}
