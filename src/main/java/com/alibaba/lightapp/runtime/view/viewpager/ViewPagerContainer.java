/*
 * Hosts a tab strip over a ViewPager whose pages are web view layouts, one per tab item from a
 * TabConfiguration. setTabConfiguration builds the pages, wraps a page adapter in a decorator that
 * remembers which view sits at which position, and wires the indicator and a page-change listener.
 * The container forwards host lifecycle calls and events to every page, sends back and key
 * handling to the current page only, and passes page callbacks up to its own listener. The
 * parallel lists layouts and tabModels share index order, which select, page titles and tab events
 * all rely on.
 */
package com.alibaba.lightapp.runtime.view.viewpager;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.config.TabConfiguration;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.view.Mask;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;
import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerContainer extends FrameLayout implements RuntimeWebViewLayout.IWebViewCallback {
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private Mask mask;
    /**
     * Kept from construction so addTabs can create new page layouts with the same context.
     */
    private Context context;
    /**
     * Group id taken from the last non-null configuration; pages report their own group id, which
     * isCurrentGroup compares against the current page.
     */
    private String groupNavId;
    public static final String EVENT_TAB = "tab";
    public static final String EVENT_KEY_SELECTED_ID = "selectedId";
    public static final String EVENT_KEY_IS_SELECTED = "isSelected";
    /**
     * Outer listener; page callbacks reach it only through the forwarding methods below, never
     * directly from a page.
     */
    private RuntimeWebViewLayout.IWebViewCallback webViewCallback;

    /**
     * Index of the page that last received a "selected" tab event; onPageSelected uses it to find
     * the page to deselect.
     */
    private int selectedIndex = 0; //选中的tab

    /**
     * Index i here matches index i in tabModels, since addTabs fills both from the same list in
     * one pass.
     */
    private List<RuntimeWebViewLayout> layouts = new ArrayList<>();
    private List<WebViewModel> tabModels = new ArrayList<>();

    public ViewPagerContainer(Context context) {
        super(context);
        initView(context);
    }

    public ViewPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewPagerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The inflated layout supplies the pager, indicator and mask; it is attached at full size
        // so it fills this FrameLayout.
        View view = View.inflate(context, R.layout.viewpager_layout, null);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        mask = (Mask) view.findViewById(R.id.viewpager_mask);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Rebuilds all pages from the configuration; with a null item list nothing changes and the old
     * pages stay alive.
     */
    private void addTabs(TabConfiguration tabConfiguration) {
        List<WebViewModel> list = tabConfiguration.getTabItemInfos();
        if (list != null) {
            // Old pages are torn down before the lists are cleared, because nothing else
            // references them afterwards.
            for (RuntimeWebViewLayout old : layouts) {
                if (old != null) {
                    old.handleActivityDestroy();
                }
            }
            layouts.clear();
            tabModels.clear();
            tabModels.addAll(list);
            for (WebViewModel tabItemInfo : list) {
                RuntimeWebViewLayout layout = new RuntimeWebViewLayout(context);
                layout.setWebViewModel(tabItemInfo);
                // Registering this container means page callbacks pass through the group filtering
                // below before reaching webViewCallback.
                layout.setIWebViewListener(this);
                layout.initWebView();
                layouts.add(layout);
            }
        }
    }

    /**
     * False when no page is cached at the current position, for example before any adapter is set,
     * so callbacks are dropped then.
     */
    private boolean isCurrentGroup(String groupId) {
        RuntimeWebViewLayout layout = getCurrentView();
        return layout != null && (TextUtils.equals(groupId, layout.getGroupNavId()));
    }

    @Override
    public void changeTitle(String groupId, String title) {
        // Only the visible page may change the host title; a background page with another group id
        // is ignored.
        if (webViewCallback != null && isCurrentGroup(groupId))
            webViewCallback.changeTitle(groupId, title);
    }

    @Override
    public void changeUrl(String groupId, String url) {
        if (webViewCallback != null && isCurrentGroup(groupId))
            webViewCallback.changeUrl(groupId, url);
    }

    /**
     * Updates titles only: each incoming item is matched to an existing tab by id, the first match
     * wins, and unknown ids are skipped, so tabs are never added or removed here.
     */
    public void config(TabConfiguration tabConfiguration) {
        if (tabConfiguration != null) {
            List<WebViewModel> tabItemInfos = tabConfiguration.getTabItemInfos();
            if (tabItemInfos != null) {

                for (int j = 0, len = tabItemInfos.size(); j < len; j++) {
                    WebViewModel model = tabItemInfos.get(j);
                    String id = model.getId();
                    for (WebViewModel temp : tabModels) {

                        if (TextUtils.equals(id, temp.getId())) {
                            temp.setTitle(model.getTitle());
                            break;
                        }
                    }

                }
            }
            // Runs even when the item list is null, so the indicator redraws from whatever titles
            // it already has.
            tabIndicator.notifyDataSetChanged();
        }
    }

    /**
     * Broadcasts to every page, visible or not.
     */
    public void dispatchEvent(String key, JSONObject param) {
        if (layouts != null) {
            for (RuntimeWebViewLayout layout : layouts) {
                if (layout != null) {
                    layout.dispatchEvent(key, param);
                }
            }
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {

    }

    /**
     * Reads the decorator's position-to-view cache rather than the layouts list, so it returns
     * null for a position the pager has not instantiated.
     */
    public RuntimeWebViewLayout getCurrentView() {
        if (pagerAdapter != null) {
            return (RuntimeWebViewLayout) pagerAdapter.getCachedView(viewPager.getCurrentItem());
        }

        return null;
    }

    public String getGroupNavId() {
        // Never returns null; callers get an empty string before any configuration has set the id.
        return groupNavId == null ? "" : groupNavId;
    }


    public String getTitle() {
        if (pagerAdapter != null) {
            RuntimeWebViewLayout view = getCurrentView();
            if (view != null)
                return view.getTitle();
        }

        return "";
    }


    public String getUrl() {
        if (pagerAdapter != null) {
            RuntimeWebViewLayout view = getCurrentView();
            if (view != null)
                return view.getUrl();
        }

        return "";
    }


    /**
     * Same cache lookup as getCurrentView, so a page destroyed by the pager yields null here.
     */
    public RuntimeWebViewLayout getViewByIndex(int index) {
        if (pagerAdapter != null) {
            return (RuntimeWebViewLayout) pagerAdapter.getCachedView(index);
        }

        return null;
    }

    /**
     * Fans out to every page in the list, including pages not attached to the pager.
     */
    public void handleActivityDestroy() {
        if (layouts != null) {
            for (RuntimeWebViewLayout layout : layouts) {
                if (layout != null) {
                    layout.handleActivityDestroy();
                }
            }
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        if (layouts != null) {
            for (RuntimeWebViewLayout layout : layouts) {
                if (layout != null) {
                    layout.handleActivityResult(requestCode, resultCode, resultIntent);
                }
            }
        }
    }


    /**
     * Only the visible page decides; false means nothing handled the back press.
     */
    public boolean handleBackPressed(boolean webview_can_goBack) {
        if (pagerAdapter != null) {
            RuntimeWebViewLayout view = getCurrentView();
            if (view != null)
                return view.handleBackPressed(webview_can_goBack);
        }

        return false;
    }


    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (pagerAdapter != null) {
            RuntimeWebViewLayout view = getCurrentView();
            if (view != null)
                return view.handleKeyDown(keyCode, event);
        }

        return false;
    }


    public void handleRightClickForShare(Bundle bundle) {
        if (pagerAdapter != null) {
            RuntimeWebViewLayout view = getCurrentView();
            if (view != null)
                view.handleRightClickForShare(bundle);
        }

    }


    /**
     * The lifecycle methods from here to onStop each forward the call to all pages in list order.
     */
    public void onCreateView() {
        if (layouts != null) {
            for (RuntimeWebViewLayout layout : layouts) {
                if (layout != null) {
                    layout.onCreateView();
                }
            }
        }
    }


    public void onDestroyView() {
        if (layouts != null) {
            for (RuntimeWebViewLayout layout : layouts) {
                if (layout != null) {
                    layout.onDestroyView();
                }
            }
        }

    }


    /**
     * Unlike the other callbacks, status changes are forwarded without the current-group check.
     */
    @Override
    public void onPageStatusChanged(String path, String url, int statusCode, JSONObject data) {
        if (webViewCallback != null)
            webViewCallback.onPageStatusChanged(path, url, statusCode, data);
    }

    public void onPause() {
        if (layouts != null) {
            for (RuntimeWebViewLayout layout : layouts) {
                if (layout != null) {
                    layout.onPause();
                }
            }
        }
    }


    public void onResume() {
        if (layouts != null) {
            for (RuntimeWebViewLayout layout : layouts) {
                if (layout != null) {
                    layout.onResume();
                }
            }
        }
    }


    public void onStart() {
        if (layouts != null) {
            for (RuntimeWebViewLayout layout : layouts) {
                if (layout != null) {
                    layout.onStart();
                }
            }
        }
    }

    public void onStop() {
        if (layouts != null) {
            for (RuntimeWebViewLayout layout : layouts) {
                if (layout != null) {
                    layout.onStop();
                }
            }
        }
    }


    @Override
    public Component.DelegateModel provideDelegateModel(String path, Class<? extends Component.DelegateModel> clasz) {
        // The path argument is compared as a group id, so only the visible page's group can obtain
        // a delegate model.
        if (webViewCallback != null && isCurrentGroup(path))
            return webViewCallback.provideDelegateModel(path, clasz);

        return null;
    }


    /**
     * Looks up the tab by id in tabModels and switches only if that index is still within the
     * adapter count; an unknown id does nothing.
     */
    public void select(String tabId) {
        int size = tabModels.size();
        for (int i = 0; i < size; i++) {
            String id = tabModels.get(i).getId();
            if (TextUtils.equals(tabId, id)) {
                if (i < pagerAdapter.getCount())
                    viewPager.setCurrentItem(i);

                break;
            }
        }
    }


    public void setGroupNavId(String groupNavId) {
        this.groupNavId = groupNavId;
    }


    public void setIWebViewListener(RuntimeWebViewLayout.IWebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }


    @Override
    public void setMenuShow(String path, boolean show) {
        if (webViewCallback != null && isCurrentGroup(path))
            webViewCallback.setMenuShow(path, show);
    }

    public void setShadow(float percent) {
        if (mask != null) {
            mask.setShadow(percent);
        }
    }

    /**
     * Null until setTabConfiguration runs with a non-null configuration; the getters above check
     * it for that reason.
     */
    private DecoratedPagerAdapter pagerAdapter;

    public void setTabConfiguration(TabConfiguration tabConfiguration) {
        if (tabConfiguration != null) {
            groupNavId = tabConfiguration.getGroupId();

            // Pages must exist before the adapter is built, since MyViewPagerAdapter sizes its
            // list from layouts at construction and reads layouts for its count.
            addTabs(tabConfiguration);
            MyViewPagerAdapter adapter = new MyViewPagerAdapter();
            pagerAdapter = new DecoratedPagerAdapter(viewPager,adapter);
            viewPager.setAdapter(pagerAdapter);

            if (tabConfiguration.getTabItemInfos() != null) {
                int index = tabConfiguration.getSelectedTabIndex();

                int count = tabConfiguration.getTabItemInfos().size();
                int size = count - 1;

                // A limit of count - 1 keeps every page alive; with 4 tabs the limit is 3, so no
                // page is destroyed while swiping and the view cache keeps all positions.
                viewPager.setOffscreenPageLimit(size);
                // An out-of-range selected index leaves the pager on its default item and
                // selectedIndex unchanged.
                if (index < count && index >= 0) {
                    viewPager.setCurrentItem(index);
                    selectedIndex = index;
                }

            }
        }
        // The indicator is wired even for a null configuration, and it is attached after the
        // adapter so it sees the new page count.
        tabIndicator.setTabConfiguration(tabConfiguration);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Moves the container horizontally by a fraction of its width: width 1080 and fraction 0.5
     * give x = 540, and 1.0 places it one full width to the right.
     */
    public void setXFraction(float xFraction) {
        int width = getWidth();
        // Before layout the width is 0, so a fraction cannot be applied; the view is parked far
        // off-screen instead.
        if (width <= 0) {
            //如果没有宽度，需要置一下屏幕外
            setX(-Integer.MAX_VALUE);
        } else {
            setX((0 < width ? width * xFraction : 0.0F));
        }
    }

    /**
     * Vertical counterpart of setXFraction: height 1920 and fraction 0.25 give y = 480.
     */
    public void setYFraction(float yFraction) {
        int height = getHeight();
        if (height <= 0) {
            //如果没有高度，需要置一下屏幕外
            setY(-Integer.MAX_VALUE);
        } else {
            setY((0 < height ? height * yFraction : 0.0F));
        }
    }


    public boolean webviewCanGoBack() {
        if (pagerAdapter != null) {
            RuntimeWebViewLayout view = getCurrentView();
            if (view != null)
                return view.webviewCanGoBack();
        }

        return false;
    }

    /**
     * Turns page swipes into "tab" events: the old page is told it is deselected and the new page
     * that it is selected.
     */
    final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // Also skips the initial selection set in setTabConfiguration, since selectedIndex
            // already equals that index.
            if (selectedIndex == position) {
                return;
            }
            //通知原选中的tab取消选中
            JSONObject objectSelected = new JSONObject();
            try {
                if (tabModels.get(position) != null)
                    objectSelected.put(EVENT_KEY_SELECTED_ID, tabModels.get(position).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example moving from tab 0 to tab 2: page 0 gets selectedId of tab 2 with isSelected
            // false, then page 2 gets the same id with isSelected true.
            RuntimeWebViewLayout selectedView = getViewByIndex(selectedIndex);
            if (selectedView != null) {
                try {
                    objectSelected.put(EVENT_KEY_IS_SELECTED, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                selectedView.dispatchEvent(EVENT_TAB, objectSelected);
            }

            // Updated before the second lookup so the next swipe deselects this page.
            selectedIndex = position;
            RuntimeWebViewLayout selectedView1 = getViewByIndex(selectedIndex);
            if (selectedView1 != null) {
                try {
                    objectSelected.put(EVENT_KEY_IS_SELECTED, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                selectedView1.dispatchEvent(EVENT_TAB, objectSelected);
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };


    /**
     * Wraps MyViewPagerAdapter, forwarding its data changes and calls, while recording which child
     * view the pager holds for each position.
     */
    public class DecoratedPagerAdapter extends PagerAdapter {
        private MyViewPagerAdapter wrappedAdapter;
        private ViewPager viewPager;

        public DecoratedPagerAdapter(ViewPager viewPager, final MyViewPagerAdapter adapter) {
            wrappedAdapter = adapter;
            // Re-publishes the wrapped adapter's change notifications so the ViewPager, which
            // observes only this adapter, refreshes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    DecoratedPagerAdapter.this.notifyDataSetChanged();
                }
            });
            this.viewPager = viewPager;

            this.viewCache = new SparseArray<>();
        }


        /**
         * Position to view map, filled in instantiateItem and emptied in destroyItem;
         * getCurrentView and getViewByIndex read it.
         */
        private android.util.SparseArray<View> viewCache;

        View getCachedView(int position) {
            return viewCache.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pager = (ViewPager) container;
            pager.removeView((View) object);
            // Keeps the cache in step with the pager, so lookups return null once a page is
            // removed.
            viewCache.remove(position);
        }

        @Override
        public int getCount() {
            return wrappedAdapter.getCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports the index among the pager's current children, or POSITION_NONE when the
            // object is no longer attached, which lets the pager drop it on refresh.
            int total = viewPager.getChildCount();
            for (int i = 0; i < total; i++) {
                if (isViewFromObject(viewPager.getChildAt(i), object)) {
                    return i;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return wrappedAdapter.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The wrapped adapter adds the view to the container first, so the scan below can find
            // it among the pager's children.
            Object o = wrappedAdapter.instantiateItem(container, position);
            ViewPager pager = (ViewPager) container;
            for (int i = 0, total = pager.getChildCount(); i < total; i++) {
                View view = pager.getChildAt(i);
                // Identity match through the wrapped adapter; the first matching child is cached
                // for this position.
                if (isViewFromObject(view, o)) {
                    viewCache.put(position, view);
                    break;
                }
            }
            return o;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return wrappedAdapter.isViewFromObject(view, object);
        }

    }

    /**
     * Supplies the prebuilt page layouts to the pager; each page object is the view itself.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        /**
         * Capacity only; the list starts empty, so instantiateItem falls back to layouts unless
         * entries are added.
         */
        ArrayList<RuntimeWebViewLayout> cachedLayouts = new ArrayList<>(layouts.size());


        public MyViewPagerAdapter() {

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Follows the live layouts list, so rebuilding tabs changes the count the pager sees.
            return layouts.size();
        }

        @Override
        public int getItemPosition(Object object) {
            int total = viewPager.getChildCount();
            for (int i = 0; i < total; i++) {
                if (isViewFromObject(viewPager.getChildAt(i), object)) {
                    return i;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabModels.get(position).getTitle();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            RuntimeWebViewLayout v = null;
            // Prefers an entry in cachedLayouts when one exists at this position, otherwise takes
            // the page built by addTabs.
            if (cachedLayouts.size() > position && cachedLayouts.get(position) != null) {
                v = cachedLayouts.get(position);
            } else {
                v = layouts.get(position);
            }

            container.addView(v);

            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Valid because instantiateItem returns the added view itself as the page object.
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Empties and drops cachedLayouts; instantiateItem reads that list, so this must not be
         * called while the adapter is still in use.
         */
        public void release() {
            cachedLayouts.clear();
            cachedLayouts = null;
        }
    }


}
