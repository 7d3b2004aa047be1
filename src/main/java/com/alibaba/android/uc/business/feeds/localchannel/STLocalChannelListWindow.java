/*
 * Shows the full district list in a window, with provinces as expandable groups and their cities
 * as children. The content area also holds loading, empty and network-error views, each created
 * the first time it is shown. The constructor starts the fetch through the presenter, and the
 * ISTLocalChannelListView methods (setData and the show/hide pairs) update what is displayed.
 * Picking a city, or a province that has no cities, sends event 1308 or 1307 with the chosen item
 * to the presenter. exitEditWindow optionally sends 1304 before closing the window.
 */
package com.alibaba.android.uc.business.feeds.localchannel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.bizwidget.common.STCommonLoadingLayout;
import com.alibaba.android.uc.bizwidget.common.STCommonNetErrorView;
import com.alibaba.android.uc.bizwidget.common.STCommonNoContentView;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.dataitem.City;
import com.alibaba.android.uc.business.feeds.model.bean.dataitem.DistrictData;
import com.alibaba.android.uc.business.feeds.model.bean.dataitem.Province;
import com.alibaba.android.uc.framework.core.environment.windowmanager.BaseMvpWindow;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

/**
 * Desc : 全部城市列表窗口。省份分组、城市为子项；选择省份（无下属城市时）或城市后
 * 通过 presenter 的 1307/1308 事件更新本地频道，再退出窗口。
 */
public class STLocalChannelListWindow extends BaseMvpWindow<ISTLocalChannelListView, STLocalChannelListPresenter>
        implements ISTLocalChannelListView {
    /**
     * Created in createTopBar and null until then, which is why setTitle checks it.
     */
    private TextView titleView;
    /**
     * Holds the list and the state views stacked on top of one another; the list is inserted at
     * index 0, so views added later draw above it.
     */
    private FrameLayout contentContainer;
    private ExpandableListView listView;
    private STLocalChannelListViewAdapter adapter;
    /**
     * The last value passed to setData; it is kept even when no adapter exists yet and is returned
     * by getData.
     */
    private DistrictData data;
    /**
     * Each state view is created the first time it is shown and reused afterwards; the matching
     * hide method does nothing while the view is still null.
     */
    private STCommonLoadingLayout loadingLayout;
    private STCommonNoContentView noContentView;
    private STCommonNetErrorView netErrorView;

    public STLocalChannelListWindow(Context context) {
        super(context);
        setStatusBarColor(Color.WHITE);
        setStatusBarFontColor(true);
        // Loading starts as soon as the window has been built.
        presenter.fetchLocalChannelList();
    }

    @Override
    public STLocalChannelListPresenter bindPresenter() {
        STLocalChannelListPresenter p = new STLocalChannelListPresenter(this);
        // setChannelWindow gives the presenter the concrete window in addition to the view
        // interface passed to the constructor.
        p.setChannelWindow(this);
        return p;
    }

    @Override
    public void initViews() {
        // Called once from the BaseMvpWindow constructor, before field initializers would run.
        if (contentContainer != null) {
            // A second call returns here, so the top bar and container are never added twice.
            return;
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.addView(createTopBar(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_48)));
        contentContainer = new FrameLayout(getContext());
        // Height 0 with weight 1 makes the container take all the height left below the 48dp top
        // bar.
        layout.addView(contentContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Runs after createTopBar has created titleView; otherwise setTitle would drop the text.
        setTitle(ResHelper.getString(R.string.st_feeds_local_channel_change_title));
    }

    private View createTopBar() {
        FrameLayout bar = new FrameLayout(getContext());
        ImageView back = new ImageView(getContext());
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        back.setPadding(padding, padding, padding, padding);
        back.setImageDrawable(DrawableUtils.getDyeMutableDrawable(R.drawable.st_web_container_back,
                ResHelper.getColor(R.color.common_default_black_color)));
        back.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                onBackPressed();
            }
        });
        // The back button sits at the left while the title is centered across the full bar, so the
        // title position does not depend on the button's width.
        bar.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        titleView = new TextView(getContext());
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
        titleView.setGravity(Gravity.CENTER);
        bar.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return bar;
    }

    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void inflateContentView() {
        if (listView != null) {
            // Guards repeated calls so that only one list and one adapter exist; the click
            // listeners below read that adapter's arrays.
            return;
        }
        listView = new ExpandableListView(getContext());
        listView.setGroupIndicator(null);
        listView.setDivider(null);
        listView.setChildDivider(null);
        adapter = new STLocalChannelListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A province without cities is a choice by itself; otherwise the group expands.
                if (adapter.getChildrenCount(groupPosition) > 0) {
                    // Returning false lets ExpandableListView expand or collapse the group as
                    // usual.
                    return false;
                }
                // The adapter's arrays are indexed directly by the clicked group and child
                // positions.
                Province province = adapter.mGroupProvince[groupPosition];
                EventParams params = EventParams.obtain().put(EventParamsKey.CHANNEL_PROVINCE_ITEM, province);
                presenter.handleEvent(1307, params, null);
                // The params come from obtain and are recycled as soon as handleEvent returns, so
                // they must not be held after that call.
                params.recycle();
                // Returning true consumes the click, so a group with no children does not try to
                // expand.
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                City city = adapter.mGroupCity[groupPosition][childPosition];
                EventParams params = EventParams.obtain().put(EventParamsKey.CHANNEL_CITY_ITEM, city);
                presenter.handleEvent(1308, params, null);
                params.recycle();
                return true;
            }
        });
        // Index 0 places the list beneath any state view already in the container.
        contentContainer.addView(listView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setData(DistrictData data) {
        this.data = data;
        if (adapter != null) {
            // Without an adapter the data is only stored, and inflateContentView does not apply it
            // afterwards, so setData must follow inflateContentView for the data to appear.
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public DistrictData getData() {
        return data;
    }

    /**
     * No location was stored before: the local channel tabs are rebuilt (event 1304) and the
     * window closes.
     */
    public void forceRefresh() {
        exitEditWindow(true);
    }

    /**
     * Leaves the city list; when the city changed the local channel tabs are refreshed first.
     */
    public void exitEditWindow(boolean cityChanged) {
        // With cityChanged false, no event is sent and the window simply closes.
        if (cityChanged) {
            EventParams params = EventParams.obtain();
            presenter.handleEvent(1304, params, null);
            params.recycle();
        }
        onWindowExitEvent(true);
    }

    @Override
    public void showContent() {
        // The list's visibility is restored here because hideContent sets it to GONE.
        super.showContent();
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideContent() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // Created and added on first use; being added after the list, it draws above it.
        if (noContentView == null) {
            noContentView = new STCommonNoContentView(getContext());
            contentContainer.addView(noContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        noContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        if (noContentView != null) {
            noContentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorView(View.OnClickListener listener) {
        super.showErrorView(listener);
        if (netErrorView == null) {
            netErrorView = new STCommonNetErrorView(getContext());
            netErrorView.setGravity(Gravity.CENTER);
            contentContainer.addView(netErrorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // The listener is set again on every call, so a retry tap reaches the most recent handler.
        netErrorView.setOnClickListener(listener);
        netErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorView() {
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        if (loadingLayout == null) {
            // Created lazily and added after the list, so the loading view covers it while
            // visible.
            loadingLayout = new STCommonLoadingLayout(getContext());
            contentContainer.addView(loadingLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
