/*
 * Supplies ViewPager pages for a browser list that mixes photos and videos, building a photo or a
 * video layout for each position from the list set by setViewData. Photo pages are bound and then
 * announced to the observer as event 1012, carrying the item, its photo view and a reload flag of
 * false; video pages bind their own data. The adapter records the current primary page and tells a
 * video page when it becomes primary, passing whether startPageScroll was called since the last
 * primary change. Destroyed pages release their photo view or video layout before removal.
 */
package com.alibaba.android.uc.business.browser.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.uc.business.browser.bean.STBrowserItem;
import com.alibaba.android.uc.business.browser.bean.STPhotoItem;
import com.alibaba.android.uc.business.browser.bean.STVideoItem;
import com.alibaba.android.uc.business.browser.util.EventParamsKey;
import com.alibaba.android.uc.business.browser.util.PhotoAnimHelper;
import com.alibaba.android.uc.business.browser.view.STPhotoBrowserLayout;
import com.alibaba.android.uc.business.browser.view.STVideoBrowserLayout;
import com.alibaba.android.uc.service.video.BrowserVideoProviderManager;
import com.alibaba.android.uc.service.web.embed.video.ReUsedWidget;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.List;

public class STPhotoBrowserViewPagerAdapter extends PagerAdapter {

    private Context           context;
    /**
     * Passed unchanged to every photo and video layout created.
     */
    private int               layoutMode;
    private List<STBrowserItem> items;
    private IObserver         observer;
    private View              primaryView;
    /**
     * Template for photo animations; each bound photo view is given animHelper.clone() rather than
     * this instance.
     */
    private PhotoAnimHelper   animHelper;
    private ReUsedWidget      reUsedWidget;
    /**
     * Set by startPageScroll and cleared on every setPrimaryItem, so it tells a video page whether
     * a scroll began before it became primary.
     */
    private boolean           pageScrolling = false;

    public STPhotoBrowserViewPagerAdapter(Context context, int layoutMode, PhotoAnimHelper animHelper, ReUsedWidget reUsedWidget) {
        this.context = context;
        this.layoutMode = layoutMode;
        this.animHelper = animHelper;
        this.reUsedWidget = reUsedWidget;
    }

    /**
     * Stores the list reference as given; the pager only rebuilds its pages after
     * notifyDataSetChanged.
     */
    public void setViewData(List<STBrowserItem> items) {
        this.items = items;
    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }

    public void startPageScroll() {
        pageScrolling = true;
    }

    public void endPageScroll() {
        pageScrolling = false;
    }

    /**
     * Only the two layout types built here are cleaned up and removed; any other object is left in
     * the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof STPhotoBrowserLayout) {
            STPhotoBrowserLayout layout = (STPhotoBrowserLayout) object;
            layout.clearPhotoView();
            container.removeView(layout);
        } else if (object instanceof STVideoBrowserLayout) {
            STVideoBrowserLayout videoLayout = (STVideoBrowserLayout) object;
            videoLayout.destroy();
            container.removeView(videoLayout);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returning POSITION_NONE makes ViewPager destroy and recreate every page on
     * notifyDataSetChanged, so new items always get fresh layouts.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public View getPrimaryItem() {
        return primaryView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An empty list or a position past the end yields a null item, which takes the video
        // branch below but is never bound.
        final STBrowserItem item = !CollectionUtil.isEmpty(items) && position < items.size()
                ? items.get(position)
                : null;
        // A photo layout is created for every position, but for non-photo items it is replaced by
        // a video layout and dropped.
        STPhotoBrowserLayout photoLayout = new STPhotoBrowserLayout(context, layoutMode);
        FrameLayout view = photoLayout;
        boolean isPhoto = item instanceof STPhotoItem;
        if (isPhoto) {
            photoLayout.setPhotoItem((STPhotoItem) item);
        } else {
            STVideoBrowserLayout videoLayout = new STVideoBrowserLayout(context, layoutMode, position,
                    BrowserVideoProviderManager.getReUsedWidget());
            view = videoLayout;
            videoLayout.setVideoItem((STVideoItem) item );
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        // The view is attached to the container before binding, so binding works on a page already
        // added.
        container.addView(view);

        if (isPhoto) {
            bindPhotoLayout((STPhotoItem) item, (STPhotoBrowserLayout) view);
        } else if (item instanceof STVideoItem) {
            bindVideoLayout((STVideoItem) item, (STVideoBrowserLayout) view, position);
        }

        return view;
    }

    private void bindVideoLayout(STVideoItem item, STVideoBrowserLayout layout, int position) {
        layout.bindData(item, position);
    }

    private void bindPhotoLayout(STPhotoItem item, STPhotoBrowserLayout layout) {
        // Without an observer nothing is bound, because the 1012 event could not be delivered.
        if (observer == null) {
            AssertUtil.fail("photo view adapter observer is null");
            return;
        }

        if (item == null) {
            return;
        }

        // The photo view is created only when the layout has none yet.
        if (layout.getSTPhotoView() == null) {
            layout.bindPhotoView();
        }
        layout.bindData(item);
        layout.getSTPhotoView().setHasInAnim(true);
        layout.getSTPhotoView().setPhotoAnimHelper(animHelper.clone());
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.PHOTO_BROWSER_PHOTO_ITEM_KEY, item);
        eventParams.put(EventParamsKey.PHOTO_BROWSER_PHOTO_VIEW_KEY, layout.getSTPhotoView());
        eventParams.put(EventParamsKey.PHOTO_BROWSER_PHOTO_VIEW_IS_RELOAD, Boolean.FALSE);
        // The params are recycled right after this call returns, so the observer must not keep the
        // params object.
        observer.handleEvent(1012, eventParams, null);
        eventParams.recycle();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records whatever page ViewPager reports as primary; a video page is notified each time
        // this runs, then the scroll flag is cleared for the next change.
        primaryView = (View) object;
        if (primaryView instanceof STVideoBrowserLayout) {
            ((STVideoBrowserLayout) primaryView).onShow(pageScrolling);
        }
        endPageScroll();
    }

    /**
     * Requires a non-null list and a position inside it.
     */
    public boolean isVideo(int position) {
        return items.get(position) instanceof STVideoItem;
    }
}
