/*
 * Hosts a two-tab history screen with a reading-history page at index 0 and a push-history page at
 * index 1, each a HistoryPageView shown inside a TabPagerWidget. The constructor builds both
 * pages, registers this pager as each page's observer and fills tabItems, whose order fixes the
 * tab positions. Events raised by the pages come back through handleEvent, are tagged with the
 * current tab index and passed to the single outer observer set by setObserver. Public methods
 * such as showData, setFooterState and switchContentType route calls to one page by index, and
 * editing and deletion reach only the reading page.
 */
package com.alibaba.android.uc.business.history.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.history.base.HistoryAdapterDataWrapper;
import com.alibaba.android.uc.business.history.util.EventParamsKey;
import com.alibaba.android.uc.business.webmedia.widget.TabPagerWidget;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.LoadingFooter;
import com.alibaba.android.uc.service.dataservice.history.base.bean.CacheHistoryItem;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.URLCodec;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryTabPager extends FrameLayout implements IObserver {
    /**
     * Every method first reads this field, and when AndroidInstantRuntime reports support for the
     * method's key, the call goes through ipc$dispatch and the local body is skipped; the same
     * pattern repeats in each nested class.
     */
    private static transient IpChange $ipChange;

    // start: tabs
    private List<TabItem> tabItems = new ArrayList<>();

    /**
     * Pairs a prebuilt page view with its tab label; the list index of each TabItem is the tab
     * position used by the adapter and by currentTab.
     */
    private static class TabItem {
        View view;
        String title;
    }

    /**
     * The selected state is listed first because a ColorStateList returns the color of the first
     * entry that matches, and EMPTY_STATE_SET matches every state. With the order reversed, a
     * selected tab would get the normal color.
     */
    private static ColorStateList createTabTextColor(int normalColor, int selectColor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87131")) {
            return (ColorStateList) change.ipc$dispatch("87131", new Object[]{Integer.valueOf(normalColor), Integer.valueOf(selectColor)});
        }
        int[][] states = new int[2][];
        int[] colors = new int[2];
        states[0] = FrameLayout.SELECTED_STATE_SET;
        colors[0] = selectColor;
        states[1] = FrameLayout.EMPTY_STATE_SET;
        colors[1] = normalColor;
        return new ColorStateList(states, colors);
    }

    public static class CustomTextView extends com.alibaba.android.uc.framework.ui.widget.TextView {
        private static transient IpChange $ipChange;

        public CustomTextView(Context context) {
            super(context);
        }

        @Override
        public void onThemeChanged() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "87129")) {
                change.ipc$dispatch("87129", new Object[]{this});
                return;
            }
            // The color list is rebuilt from the skin colors on each theme change, so tabs follow
            // the active skin instead of keeping the colors read when the tab was created.
            super.onThemeChanged();
            setTextColor(HistoryTabPager.createTabTextColor(
                    SkinColorUtils.getColor(getContext(), R.color.skin_history_tab_title_normal),
                    SkinColorUtils.getColor(getContext(), R.color.skin_history_tab_title_select)));
        }

        @Override
        public void setSelected(boolean selected) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "87130")) {
                change.ipc$dispatch("87130", new Object[]{this, Boolean.valueOf(selected)});
                return;
            }
            // Bold text marks the selected tab and the default typeface marks the others, in
            // addition to the color change from the state list.
            super.setSelected(selected);
            setTypeface(TypeFaceUtil.getSysTypeface(selected ? "DEFAULT_BOLD" : "DEFAULT"));
        }
    }

    /**
     * Builds the label view for one tab. It starts unselected, with the default typeface, one
     * centered line and the skin-driven two-state color.
     */
    private TextView createTabView(Context context, String title) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87132")) {
            return (TextView) change.ipc$dispatch("87132", new Object[]{this, context, title});
        }
        CustomTextView textView = new CustomTextView(context);
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setSingleLine();
        textView.setText(title);
        textView.setTextColor(createTabTextColor(
                SkinColorUtils.getColor(getContext(), R.color.skin_history_tab_title_normal),
                SkinColorUtils.getColor(getContext(), R.color.skin_history_tab_title_select)));
        textView.setEnableChangeFontSize(true);

        // The dimension is read as whole pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        int size = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_my_subscribe_title_text_size);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // The label does not take clicks itself.
        textView.setClickable(false);
        return textView;
    }

    // end: tabs
    /**
     * 当前Tab
     */
    private int currentTab = 0;
    /**
     * The shared 0/1 index of the tab the user has chosen; onTabPageSelected updates it, and
     * handleEvent reads it to tag forwarded events.
     */
    private TabPagerWidget tabPagerWidget;

    private HistoryPageView readingPage;
    private HistoryPageView pushPage;

    private Context context;

    public HistoryTabPager(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87139")) {
            change.ipc$dispatch("87139", new Object[]{this});
            return;
        }
        // 阅读历史
        TabItem item = new TabItem();
        readingPage = new HistoryPageView(context);
        readingPage.setObserver(this);
        readingPage.setPage(0);
        item.view = readingPage;
        item.title = ResHelper.getString(R.string.st_user_center_reading_history);
        tabItems.add(item);

        // 推送历史
        item = new TabItem();
        pushPage = new HistoryPageView(context);
        pushPage.setObserver(this);
        pushPage.setPage(1);
        item.view = pushPage;
        item.title = ResHelper.getString(R.string.st_user_center_push_history);
        tabItems.add(item);

        tabPagerWidget = new TabPagerWidget(context);
        tabPagerWidget.setSelectedTabIndicatorColorRes(R.color.skin_history_tab_select_line);
        // The tab strip height comes from the 44 dimension; the divider below uses the same value
        // as its top margin so that it sits directly under the strip.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44));
        params.gravity = Gravity.CENTER;

        int margin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        params.leftMargin = margin;
        params.rightMargin = margin;
        tabPagerWidget.setTabLayoutParams(params);

        int tabMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        tabPagerWidget.setTabMargin(tabMargin);
        tabPagerWidget.setTabPagerAdapter(new TabPagerWidget.TabPagerAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public int getCount() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "87124")) {
                    return ((Integer) change.ipc$dispatch("87124", new Object[]{this})).intValue();
                }
                // Both tabs are created in initViews, so the count is 2.
                return tabItems.size();
            }

            @Override
            public View getTabView(Context context, int position) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "87125")) {
                    return (View) change.ipc$dispatch("87125", new Object[]{this, context, Integer.valueOf(position)});
                }
                return createTabView(context, tabItems.get(position).title);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "87126")) {
                    return change.ipc$dispatch("87126", new Object[]{this, container, Integer.valueOf(position)});
                }
                // Pages are built once and kept in tabItems, so the same view instance is added
                // each time the pager asks for this position.
                View view = tabItems.get(position).view;
                container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "87127")) {
                    return ((Boolean) change.ipc$dispatch("87127", new Object[]{this, view, o})).booleanValue();
                }
                // The object returned by instantiateItem is the page view itself, so an identity
                // comparison is enough.
                return view == o;
            }
        });

        tabPagerWidget.setOnTabPageChangeListener(new TabPagerWidget.OnTabPageChangeListenerAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public void onTabPageSelected(int i) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "87128")) {
                    change.ipc$dispatch("87128", new Object[]{this, Integer.valueOf(i)});
                    return;
                }
                // currentTab is updated before the event is sent, so a call to getCurrentTab from
                // inside the observer already returns the new tab.
                currentTab = i;
                if (observer != null) {
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.HISTORY_TAB_INDEX_KEY, Integer.valueOf(i));
                    // Only the reading page supports edit mode, so its edit state goes with every
                    // tab change, even when the push tab is the one selected.
                    params.put(EventParamsKey.HISTORY_EDIT_STATE_KEY, Boolean.valueOf(readingPage.isEditState()));
                    // Event 4 means the tab changed. The params object is recycled right after the
                    // synchronous call, so the observer must not keep it.
                    observer.handleEvent(4, params, null);
                    params.recycle();
                }
            }
        });
        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(tabPagerWidget, params);

        // A 1-dimension gray line sits under the tab strip, offset by the same 44 dimension as the
        // strip height.
        View view = new View(context);
        view.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1));
        fp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44);
        addView(view, fp);
    }

    /**
     * Stays null until setObserver is called. Every forwarding path checks for null, so page
     * events and tab changes before that point are dropped.
     */
    private IObserver observer;

    public void setObserver(IObserver observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87142")) {
            change.ipc$dispatch("87142", new Object[]{this, observer});
            return;
        }
        this.observer = observer;
    }

    public void switchContentType(int page, int contentType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87144")) {
            change.ipc$dispatch("87144", new Object[]{this, Integer.valueOf(page), Integer.valueOf(contentType)});
            return;
        }
        // Page 0 is the reading page; any other value goes to the push page.
        if (page == 0) {
            readingPage.switchContentType(contentType);
        } else {
            pushPage.switchContentType(contentType);
        }
    }

    public RecyclerView.Adapter getAdapter(int page) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87135")) {
            return (RecyclerView.Adapter) change.ipc$dispatch("87135", new Object[]{this, Integer.valueOf(page)});
        }
        // For example, getAdapter(1), or any non-zero value, returns the push page's adapter.
        return (page == 0 ? readingPage : pushPage).getAdapter();
    }

    @Override
    public boolean handleEvent(int eventID, EventParams params, EventParams result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87138")) {
            return ((Boolean) change.ipc$dispatch("87138", new Object[]{this, Integer.valueOf(eventID), params, result})).booleanValue();
        }
        // Event 0 is forwarded with a fresh params object holding the tab index. Any non-zero
        // currentTab is sent as 1.
        if (eventID == 0) {
            if (observer != null) {
                EventParams p = EventParams.obtain();
                p.put(EventParamsKey.HISTORY_TAB_INDEX_KEY, Integer.valueOf(currentTab == 0 ? 0 : 1));

                observer.handleEvent(0, p, null);
                p.recycle();
            }
        } else if (eventID == 1) {
            if (observer != null) {
                // Event 1 is forwarded with no params.
                observer.handleEvent(1, null, null);
            }
        } else if (eventID == 2) {
            // Event 2 is an item click carrying a web config. It is forwarded only when both an
            // observer and a non-null config are present.
            if (observer != null && params != null) {
                STWebHandler.WebConfig config = (STWebHandler.WebConfig) params.get(EventParamsKey.HISTORY_NOTIFY_WEB_CONFIG_KEY);
                if (config != null) {
                    // 推送历史
                    if (currentTab == 1) {
                        String url = URLUtil.getQueryParameter(config.url, "url");
                        if (!TextUtils.isEmpty(url)) {
                            if (!AguaUtils.enableIgnoreHistoryUrlDecode()) {
                                url = URLCodec.decode(url);
                            }
                            Logger.d("history", "onItemCLick, url = " + url);
                            config.url = url;
                            params.put(EventParamsKey.HISTORY_NOTIFY_WEB_CONFIG_KEY, config);
                        }
                    }

                    // The caller's params object is changed in place and passed on, with the
                    // current tab index added as the click source. The tab index is taken from
                    // currentTab, not from the page that raised the event.
                    params.put(EventParamsKey.HISTORY_NOTIFY_CLICK_KEY, Integer.valueOf(currentTab));
                    observer.handleEvent(2, params, null);
                }
            }
        }
        // Every event id reports as handled, including ids this pager ignores.
        return true;
    }

    public void showData(int pageIndex, List<CacheHistoryItem> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87143")) {
            change.ipc$dispatch("87143", new Object[]{this, Integer.valueOf(pageIndex), list});
        } else if (this.readingPage == null || this.pushPage == null) {
            AssertUtil.fail("history page is null");
        } else if (pageIndex == 0) {
            this.readingPage.showData(list);
        } else {
            this.pushPage.showData(list);
        }
    }

    public void deleteByIdCallback(HistoryAdapterDataWrapper wrapper) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87133")) {
            change.ipc$dispatch("87133", new Object[]{this, wrapper});
        } else if (this.readingPage != null) {
            this.readingPage.deleteByIdCallback(wrapper);
        }
    }

    public void deleteByTimeCallback(HistoryAdapterDataWrapper wrapper) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87134")) {
            change.ipc$dispatch("87134", new Object[]{this, wrapper});
        } else {
            // Delete-by-time results are handled exactly like delete-by-id ones, so they also
            // reach only the reading page.
            deleteByIdCallback(wrapper);
        }
    }

    public void setEditState(boolean edit) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87140")) {
            change.ipc$dispatch("87140", new Object[]{this, Boolean.valueOf(edit)});
        } else if (this.readingPage != null) {
            // Edit mode applies only to the reading page; the push page is never put into edit
            // state here.
            this.readingPage.setEditState(edit);
        }
    }

    public int getSelectedNumber() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87137")) {
            return ((Integer) change.ipc$dispatch("87137", new Object[]{this})).intValue();
        } else if (this.readingPage != null) {
            return this.readingPage.getSelectedNumber();
        } else {
            return -1;
        }
    }

    public void setFooterState(int pageIndex, LoadingFooter.State state, View.OnClickListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87141")) {
            change.ipc$dispatch("87141", new Object[]{this, Integer.valueOf(pageIndex), state, listener});
        } else if (pageIndex == 0) {
            this.readingPage.setFooterState(state, listener);
        } else {
            this.pushPage.setFooterState(state, listener);
        }
    }

    public int getCurrentTab() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87136")) {
            return ((Integer) change.ipc$dispatch("87136", new Object[]{this})).intValue();
        }
        // Returns 0 until the first tab-selection callback, and after that the index last reported
        // by the tab widget.
        return this.currentTab;
    }
}
