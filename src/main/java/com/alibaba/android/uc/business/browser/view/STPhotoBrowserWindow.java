/*
 * Shows the pictures and videos of a bundle in a ViewPager, one page per item. setData reads the
 * window type, the item list and the start index from the bundle, then rebuilds every page. Each
 * picture page asks the observer to load its picture as soon as the pager creates it. The observer
 * later sends commands back through processCommand, and pageOf finds the target page from the
 * picture view passed in the arguments. The observer has to be set before the pages are built,
 * since sendEvent quietly drops events while it is null.
 */
package com.alibaba.android.uc.business.browser.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.uc.business.browser.CommonPhotoBrowserController;
import com.alibaba.android.uc.business.browser.bean.STBrowserItem;
import com.alibaba.android.uc.business.browser.bean.STPhotoData;
import com.alibaba.android.uc.business.browser.bean.STPhotoItem;
import com.alibaba.android.uc.business.browser.bean.STVideoItem;
import com.alibaba.android.uc.business.browser.util.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.framework.core.navi.PhotoVideoBrowserViewManager;
import com.alibaba.android.uc.service.web.embed.video.ReUsedWidget;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen browser of the pictures (and videos) in an STPhotoData, one page each, opened on
 * imgIndex. The window is driven through its observer (the CommonPhotoBrowserController the
 * navigation factory binds): a photo page asks it to load the picture (event 1012), a tap leaves
 * the window (1028), a long press saves the picture (1019, or 1017 for a GIF). The controller
 * answers with commands: 1010 save result, 1013 load error, 1015 load progress, 1016 loaded,
 * 1022 and 1029 activity resume and pause, 1030 thumbnail loaded.
 * Window type 0 is a picture list of a comment or post, 1 the pictures of an article, 2 a page
 * opened by the web bridge over the activity.
 */
public class STPhotoBrowserWindow extends AbsWindow implements IProcessor {
    /** Tag of the browser when shown over the activity (see PhotoVideoBrowserViewManager). */
    public static final String PHOTO_BROWSER_TAG = "st_photo_browser_tag";
    public static final int WINDOW_TYPE_LIST = 0;
    public static final int WINDOW_TYPE_ARTICLE = 1;
    public static final int WINDOW_TYPE_BRIDGE = 2;

    private final ViewPager viewPager;
    private final TextView indexView;
    private final TextView emptyView;
    private final List<STBrowserItem> items = new ArrayList<>();
    private IObserver observer;
    private ReUsedWidget reUsedWidget;
    private View behindView;
    /**
     * Used when the bundle has no window type.
     */
    private int windowType = WINDOW_TYPE_ARTICLE;
    /**
     * Each PhotoPage reads this when it is built. setData assigns it before notifyDataSetChanged,
     * so the rebuilt pages see the new value.
     */
    private boolean useHDLongPic;
    /**
     * Set by photoStateStop, photoStateDestory and command 1029, and cleared by command 1022. This
     * class only exposes it through isStopped.
     */
    private boolean stopped;

    /**
     * Each navigation builds a new window and a new controller for the caller's activity context,
     * and binds them before returning the window.
     */
    @Navi(uri = "window/photo_browser")
    public static class STNavigationFactory implements ISTNavigationFactory {

        @Override
        public INaviView create(Context context) {
            STPhotoBrowserWindow window = new STPhotoBrowserWindow(context);
            STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(context);
            CommonPhotoBrowserController controller = new CommonPhotoBrowserController(activityContext);
            controller.bindView(window);
            return window;
        }
    }

    /**
     * Children go into one layer in this order: the full-screen pager, the index counter at bottom
     * centre, then the empty-state text, which is added last so it draws over the pager.
     */
    public STPhotoBrowserWindow(Context context) {
        super(context);
        setStatusBarColor(Color.BLACK);
        setStatusBarFontColor(false);
        setBackgroundColor(Color.BLACK);

        FrameLayout layer = new FrameLayout(context);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PhotoPagerAdapter());
        // Keeps the "n/m" counter in step with swiping.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
        layer.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        indexView = new TextView(context);
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 24dp is turned into pixels for the current screen; at density 3 that is 72px.
        indexParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        layer.addView(indexView, indexParams);

        emptyView = new TextView(context);
        emptyView.setTextColor(Color.GRAY);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        layer.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addLayer(layer);
    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }

    public void setReuseWidget(ReUsedWidget reUsedWidget) {
        this.reUsedWidget = reUsedWidget;
    }

    public void setBehindView(View behindView) {
        this.behindView = behindView;
    }

    public View getBehindView() {
        return behindView;
    }

    @Override
    public void setData(Bundle data) {
        super.setData(data);
        if (data == null) {
            return;
        }
        windowType = data.getInt("photo_browser_window_type", WINDOW_TYPE_ARTICLE);
        // The tag lets a bridge window be found by PHOTO_BROWSER_TAG.
        if (windowType == WINDOW_TYPE_BRIDGE) {
            setTag(PHOTO_BROWSER_TAG);
        }
        Parcelable parcelable = data.getParcelable("photo_browser_image_data");
        // The old list is cleared before refilling, and null entries are skipped. A bundle without
        // STPhotoData leaves the list empty and the index 0.
        items.clear();
        int index = 0;
        if (parcelable instanceof STPhotoData) {
            STPhotoData photoData = (STPhotoData) parcelable;
            if (photoData.images != null) {
                for (STBrowserItem item : photoData.images) {
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
            useHDLongPic = photoData.useHdLongPic;
            // Clamps the start page into range. Example: imgIndex 7 with 5 items gives 4, and a
            // negative index gives 0. An empty list gives min(imgIndex, -1), which max lifts to 0.
            index = Math.max(0, Math.min(photoData.imgIndex, items.size() - 1));
        }
        // The adapter must learn the new count before setCurrentItem runs. Because getItemPosition
        // returns POSITION_NONE, every existing page is dropped and rebuilt here.
        viewPager.getAdapter().notifyDataSetChanged();
        if (items.isEmpty()) {
            // With nothing to show, the bundle's "url" string is displayed, or blank text if it is
            // empty.
            emptyView.setText(TextUtils.isEmpty(data.getString("url")) ? "" : data.getString("url"));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            viewPager.setCurrentItem(index, false);
        }
        updateIndex(index);
    }

    private void updateIndex(int position) {
        // Example: position 2 of 5 shows "3/5". A list of zero or one item shows no counter.
        indexView.setText(items.size() > 1 ? (position + 1) + "/" + items.size() : "");
    }

    public boolean isArticlePictureWindow() {
        return windowType == WINDOW_TYPE_ARTICLE;
    }

    public int getWindowType() {
        return windowType;
    }

    public boolean isUseHDLongPic() {
        return useHDLongPic;
    }

    /**
     * A tap on a picture (or on the page behind, when fromOutside) leaves the browser. A bridge
     * page lies over the activity rather than in the window stack, so it is taken off there.
     */
    public void dealWithItemTap(boolean fromOutside) {
        // All three checks must hold. A bridge window whose context is not an Activity, or one the
        // manager does not report as in browser mode, falls through to event 1028 like the other
        // types.
        if (windowType == WINDOW_TYPE_BRIDGE && getContext() instanceof Activity
                && PhotoVideoBrowserViewManager.isBrowserMode((Activity) getContext())) {
            PhotoVideoBrowserViewManager.onPhotoViewBrowserViewBack((Activity) getContext(), reUsedWidget);
            return;
        }
        sendEvent(1028, null);
    }

    public void photoStateStop() {
        stopped = true;
    }

    /**
     * Emptying the list and notifying makes the pager destroy every page, which runs destroy on
     * video layouts. Clearing the observer afterwards drops any later load or save events.
     */
    public void photoStateDestory() {
        stopped = true;
        items.clear();
        viewPager.getAdapter().notifyDataSetChanged();
        observer = null;
    }

    public boolean isStopped() {
        return stopped;
    }

    private boolean sendEvent(int eventId, EventParams params) {
        // Returns false both when there is no observer and when the observer does not handle the
        // event.
        return observer != null && observer.handleEvent(eventId, params, null);
    }

    private void requestLoad(ImageView view, STPhotoItem item, boolean reload) {
        // The params come from EventParams.obtain and are recycled as soon as sendEvent returns.
        // The observer must therefore read them during handleEvent.
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.PHOTO_BROWSER_PHOTO_ITEM_KEY, item);
        params.put(EventParamsKey.PHOTO_BROWSER_PHOTO_VIEW_KEY, view);
        params.put(EventParamsKey.PHOTO_BROWSER_PHOTO_VIEW_IS_RELOAD, Boolean.valueOf(reload));
        sendEvent(1012, params);
        params.recycle();
    }

    private void requestSave(STPhotoItem item) {
        String url = item.getImageUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.PHOTO_BROWSER_BITMAP_NAME_KEY, url);
        params.put(EventParamsKey.PHOTO_BROWSER_WINDOW_TYPE_KEY, Integer.valueOf(windowType));
        params.put(EventParamsKey.PHOTO_BROWSER_BITMAP_IS_LOCAL_KEY, Boolean.valueOf(!url.startsWith("http")));
        // GIF pictures are saved through event 1017, and all other pictures through 1019.
        sendEvent(item.imageType == STPhotoItem.IMAGE_GIF ? 1017 : 1019, params);
        params.recycle();
    }

    @Override
    public boolean processCommand(int command, EventParams args, EventParams result) {
        switch (command) {
            case 1010: {
                Object message = args == null ? null : args.get(EventParamsKey.PHOTO_BROWSER_BITMAP_SAVE_STATE_KEY);
                if (message != null) {
                    // The save result is shown as text in a toast, using duration code 0.
                    ToastManager.getInstance().showToast(String.valueOf(message), 0);
                }
                return true;
            }
            case 1013: {
                Object view = args == null ? null : args.get(EventParamsKey.PHOTO_BROWSER_PHOTO_VIEW_KEY);
                PhotoPage page = pageOf(view);
                if (page != null) {
                    // The "!" state stays visible, and tapping it starts a reload.
                    page.showState("!");
                }
                return true;
            }
            case 1015: {
                Object view = args == null ? null : args.get(EventParamsKey.PHOTO_BROWSER_PHOTO_VIEW_KEY);
                Object progress = args == null ? null : args.get(EventParamsKey.PHOTO_BROWSER_PHOTO_LOAD_PROGRESS_KEY);
                PhotoPage page = pageOf(view);
                if (page != null && progress != null) {
                    // Example: a progress value of 42 shows "42%".
                    page.showState(progress + "%");
                }
                return true;
            }
            case 1016:
            // A finished load or a loaded thumbnail hides the state text.
            case 1030: {
                Object view = args == null ? null : args.get(EventParamsKey.PHOTO_BROWSER_PHOTO_VIEW_KEY);
                PhotoPage page = pageOf(view);
                if (page != null) {
                    page.showState(null);
                }
                return true;
            }
            case 1022:
                stopped = false;
                return true;
            case 1029:
                stopped = true;
                return true;
            default:
                return false;
        }
    }

    /**
     * Matches only a view whose direct parent is a PhotoPage. A view from a video page, or one
     * already removed from its page, gives null.
     */
    private static PhotoPage pageOf(Object view) {
        if (view instanceof View && ((View) view).getParent() instanceof PhotoPage) {
            return (PhotoPage) ((View) view).getParent();
        }
        return null;
    }

    /** One picture page: the picture and a state text (progress, or "!" to reload after an error). */
    private final class PhotoPage extends FrameLayout {
        final STPhotoView imageView;
        final TextView stateView;
        final STPhotoItem item;

        PhotoPage(Context context, STPhotoItem item) {
            super(context);
            this.item = item;
            imageView = new STPhotoView(context);
            // Long mode needs both the window's HD flag and the item's long type; otherwise the
            // picture is fitted to the page.
            imageView.setLongPhotoMode(useHDLongPic && item.imageType == STPhotoItem.IMAGE_LONG);
            addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            stateView = new TextView(context);
            stateView.setTextColor(Color.WHITE);
            stateView.setVisibility(View.GONE);
            addView(stateView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealWithItemTap(false);
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    requestSave(PhotoPage.this.item);
                    return true;
                }
            });
            // The state text is tappable only while visible. A tap shows "0%" at once, then asks
            // for a fresh load with the reload flag set.
            stateView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showState("0%");
                    requestLoad(imageView, PhotoPage.this.item, true);
                }
            });
        }

        /**
         * Null hides the state view and clears its text.
         */
        void showState(String text) {
            stateView.setText(text == null ? "" : text);
            stateView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    private final class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged discard every page, so a new list or a
            // destroyed window never keeps stale pages.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // STVideoItem gets a video layout; every other item gets a PhotoPage. An item that is
            // not an STPhotoItem gets an empty STPhotoItem and no load request.
            STBrowserItem item = items.get(position);
            View page;
            if (item instanceof STVideoItem) {
                STVideoBrowserLayout videoLayout = new STVideoBrowserLayout(getContext(), windowType, position, reUsedWidget);
                container.addView(videoLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                videoLayout.bindData((STVideoItem) item, position);
                page = videoLayout;
            } else {
                PhotoPage photoPage = new PhotoPage(getContext(), item instanceof STPhotoItem ? (STPhotoItem) item : new STPhotoItem());
                container.addView(photoPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (item instanceof STPhotoItem) {
                    requestLoad(photoPage.imageView, (STPhotoItem) item, false);
                }
                page = photoPage;
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Video layouts are destroyed before the page is removed from the pager.
            if (object instanceof STVideoBrowserLayout) {
                ((STVideoBrowserLayout) object).destroy();
            }
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is itself the key object returned by instantiateItem.
            return view == object;
        }
    }
}
