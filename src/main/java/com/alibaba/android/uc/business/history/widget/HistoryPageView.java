/*
 * Hosts a history list page as a vertical LinearLayout whose children take turns being visible: a
 * RecyclerView of CacheHistoryItem rows, wrapped in a header/footer adapter with a loading footer
 * and sticky group headers, plus loading, error, guide and default panels that are built on first
 * request and toggled afterwards. Each show method makes its own panel visible and hides every
 * other panel that already exists, and switchContentType maps integer codes onto those methods.
 * User actions (item taps, scrolling to the end, tapping the error panel) are forwarded to the
 * IObserver given to setObserver; until one is set they are dropped. The page value picks the
 * group-title wording and what a guide tap opens.
 */
package com.alibaba.android.uc.business.history.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.bizwidget.common.STCommonLoadingLayout;
import com.alibaba.android.uc.bizwidget.common.STCommonNetErrorView;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.history.adapter.UserCenterHistoryAdapter;
import com.alibaba.android.uc.business.history.base.HistoryAdapterDataWrapper;
import com.alibaba.android.uc.business.history.util.EventParamsKey;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.EndlessRecyclerOnScrollListener;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.LoadingFooter;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.RecyclerViewStateUtils;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.RecyclerViewUtils;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.sticky.DecorationCallback;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.sticky.StickyItemDecoration;
import com.alibaba.android.uc.service.dataservice.history.base.bean.CacheHistoryItem;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

/**
 * The NOTIFY_ constants are the event codes handed to IObserver.handleEvent. Refresh events carry
 * no params, while item clicks carry the WebConfig under HISTORY_NOTIFY_WEB_CONFIG_KEY.
 */
public class HistoryPageView extends LinearLayout {
    /**
     * 数据刷新
     */
    public static final int NOTIFY_DATA_REFRESH = 0;
    /**
     * 退出当前Window
     */
    public static final int NOTIFY_WINDOW_EXIT = 1;
    /**
     * 子item被点击
     */
    public static final int NOTIFY_ITEM_CLICK = 2;
    /**
     * 加载下一页
     */
    public static final int NOTIFY_LOAD_NEXT_PAGE = 3;
    /**
     * 切换Tab
     */
    public static final int NOTIFY_TAB_SELECTED = 4;

    /**
     * Inner adapter that holds the list, the selection and the edit flag; the sticky decoration
     * callbacks and the selection count all read from it.
     */
    private UserCenterHistoryAdapter adapter;
    /**
     * Wraps the inner adapter so the LoadingFooter can be appended after the data rows.
     */
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private RecyclerView mRecyclerView;
    private LoadingFooter loadingFooter;

    private STCommonNetErrorView errorView;
    private STCommonLoadingLayout loadingLayout;
    private FrameLayout loadingContainer;
    private HistoryGuideView guideView;
    private HistoryDefaultView defaultView;

    private IObserver observer;

    /**
     * Zero selects the first title string and in-app navigation on guide taps; any other value
     * selects the second string and the system app-details screen.
     */
    private int page = 0;

    private StickyItemDecoration stickyDecoration;

    private Context context;

    public HistoryPageView(Context context) {
        super(context);

        // 此时 this.context 尚未赋值
        stickyDecoration = new StickyItemDecoration(this.context, new DecorationCallback() {
            @Override
            public String getGroupTitle(int position) {
                // Positions outside 0..getItemCount()-1 return null rather than reaching getItem.
                if (adapter != null && position >= 0 && position < adapter.getItemCount()) {
                    CacheHistoryItem item = adapter.getItem(position);

                    // Only items with a positive groupNumber get a title. For example, with page 0
                    // and an item having groupNumber 5, the read-items string is formatted with
                    // that item's dateInfo and 5.
                    if (item != null && item.groupNumber > 0) {
                        String title;
                        if (page == 0) {
                            title = ResHelper.getString(R.string.st_user_center_history_read_items, item.dateInfo, item.groupNumber);
                        } else {
                            title = ResHelper.getString(R.string.st_user_center_history_push_items, item.dateInfo, item.groupNumber);
                        }

                        return title;
                    }
                }

                return null;
            }

            @Override
            public boolean isGroupEnd(int position) {
                // An item of type 2 closes a group; null items and out-of-range positions never
                // do.
                return adapter != null && position >= 0 && position < adapter.getItemCount()
                        && adapter.getItem(position) != null && adapter.getItem(position).type == 2;
            }

            @Override
            public boolean isGroupStart(int position) {
                // An item of type 0 opens a group, using the same bounds and null checks as
                // isGroupEnd.
                return adapter != null && position >= 0 && position < adapter.getItemCount()
                        && adapter.getItem(position) != null && adapter.getItem(position).type == 0;
            }
        });

        this.context = context;

        initRecyclerView();
    }

    private void initRecyclerView() {
        setOrientation(VERTICAL);

        mRecyclerView = new RecyclerView(context);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new UserCenterHistoryAdapter(context);
        // Params come from EventParams.obtain and are recycled as soon as handleEvent returns, so
        // an observer must copy what it needs during the call rather than keep the params object.
        adapter.setmItemClickListener(new UserCenterHistoryAdapter.OnItemChangeListener() {
            @Override
            public void onItemClick(View view, STWebHandler.WebConfig webConfig) {
                if (observer != null) {
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.HISTORY_NOTIFY_WEB_CONFIG_KEY, webConfig);
                    observer.handleEvent(NOTIFY_ITEM_CLICK, params, null);
                    params.recycle();
                }
            }
        });
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(headerFooterAdapter);

        // 底部的Footer视图
        loadingFooter = new LoadingFooter(context);
        RecyclerViewUtils.setFooterView(mRecyclerView, loadingFooter);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // The footer state is the only guard against repeated requests: while it is
                // Loading, reaching the end does nothing. It must be set to Loading through
                // setFooterState while a request runs, or each further scroll to the end sends
                // another refresh event.
                if (RecyclerViewStateUtils.getFooterViewState(mRecyclerView) == LoadingFooter.State.Loading) {
                    return;
                }

                if (observer != null) {
                    observer.handleEvent(HistoryPageView.NOTIFY_DATA_REFRESH, null, null);
                }
            }
        });

        // 添加Header分组视图
        mRecyclerView.addItemDecoration(stickyDecoration);

        ((androidx.recyclerview.widget.SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        addView(mRecyclerView);
    }

    /**
     * Tapping the panel hides it at once and asks the observer to reload. The throttled listener
     * absorbs rapid repeat taps.
     */
    private void createErrorView() {
        errorView = new STCommonNetErrorView(getContext());
        errorView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (errorView != null) {
                    errorView.setVisibility(GONE);
                }

                if (observer != null) {
                    observer.handleEvent(HistoryPageView.NOTIFY_DATA_REFRESH, null, null);
                }
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Offsets the error panel from the top by a fixed dimension resource.
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56);
        addView(errorView, layoutParams);
    }

    /**
     * The type is first applied here, when the guide view is created. Later showGuideView calls
     * apply the new type and make the existing view visible again.
     */
    private void createGuideView(final int type) {
        guideView = new HistoryGuideView(context);
        guideView.show(type);
        guideView.setOnItemClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // On page 0 the navigator artifact is looked up and sent to a fixed in-app
                // address; any exception is printed and swallowed, leaving the page as it was.
                if (page == 0) {
                    try {
                        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");

                        navigator.from(context).to("dtxuexi://appclient/action/switchtab?name=news&ex_action=dtxuexi%3a%2f%2fappclient%2faction%2fswitch_feeds_channel%3fchannelId%3d800%26tab%3dnews");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // For any other page this opens the system app-details settings screen for
                    // this package. FLAG_ACTIVITY_NEW_TASK is needed because the activity is
                    // started from the application context, not from an Activity.
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                            .setData(Uri.fromParts("package", context.getApplicationContext().getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.getApplicationContext().startActivity(intent);
                }
            }
        });
        addView(guideView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Centres a fixed-size loading indicator inside a full-size container; the container and
     * indicator are always created together, which is why showLoadingView tests only the
     * container.
     */
    private void createLoadingView() {
        loadingContainer = new FrameLayout(context);
        loadingLayout = new STCommonLoadingLayout(context);
        loadingLayout.setVisibility(VISIBLE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_loading_view_width),
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_loading_view_height)
        );

        layoutParams.gravity = Gravity.CENTER;
        loadingContainer.addView(loadingLayout, layoutParams);
        addView(loadingContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void createDefaultView() {
        defaultView = new HistoryDefaultView(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(defaultView, layoutParams);
    }

    /**
     * Creates nothing; it only hides panels that already exist and shows the list.
     */
    private void showContent() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(GONE);
        }

        if (loadingContainer != null) {
            loadingContainer.setVisibility(GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }

        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(VISIBLE);
        }

        if (guideView != null) {
            guideView.setVisibility(GONE);
        }

        if (defaultView != null) {
            defaultView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing unless the adapter, the wrapper and the observer are all present. A null list
     * or one of at most 30 items (say 25 left after deletion) first sends a refresh event so more
     * rows can be fetched; with 31 or more, no event is sent. In both cases the list and selection
     * are then replaced and every row is redrawn.
     */
    public void deleteByIdCallback(HistoryAdapterDataWrapper wrapper) {
        if (adapter != null && wrapper != null && observer != null) {
            if (wrapper.mData == null || wrapper.mData.size() <= 30) {
                observer.handleEvent(HistoryPageView.NOTIFY_DATA_REFRESH, null, null);
            }

            adapter.setListData(wrapper.mData);
            adapter.setSelectedData(wrapper.mSelectedData);
            adapter.notifyDataSetChanged();
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Returns -1, not 0, when the selection is null or empty, so callers must treat any value
     * below 1 as nothing selected.
     */
    public int getSelectedNumber() {
        if (adapter != null && adapter.getSelectedData() != null && adapter.getSelectedData().size() > 0) {
            return adapter.getSelectedData().size();
        }

        return -1;
    }

    public boolean isEditState() {
        return adapter.isEditState();
    }

    /**
     * The decoration and the adapter are switched together so headers and rows agree on the mode,
     * and the full notify redraws rows that change with it. Nothing changes if either one is null.
     */
    public void setEditState(boolean isEditState) {
        if (adapter != null && stickyDecoration != null) {
            stickyDecoration.setEditState(isEditState);
            adapter.setEditState(isEditState);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With a listener, the overload that also takes the context and the listener is used; without
     * one, only the footer state changes.
     */
    public void setFooterState(LoadingFooter.State state, OnClickListener listener) {
        if (listener != null) {
            RecyclerViewStateUtils.setFooterViewState(context, mRecyclerView, 1, state, listener);
        } else {
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, state);
        }
    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }

    /**
     * The group titles read page each time the decoration asks for them, so headers already on
     * screen keep the old wording until the list redraws.
     */
    public void setPage(int page) {
        this.page = page;

        if (adapter != null) {
            adapter.setPage(page);
        }
    }

    /**
     * A null or empty list shows guide type 2001, the same as switchContentType code 3, and leaves
     * the adapter's previous data in place.
     */
    public void showData(List<CacheHistoryItem> list) {
        if (list == null || list.isEmpty()) {
            // 显示无新闻或无推送的布局
            showGuideView(2001);
        } else {
            adapter.setListData(list);
            // Resetting the footer to Normal ends any Loading state, so the next scroll to the end
            // can request another page.
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);

            // 显示数据
            showContent();
            // Notification comes after showContent so the rebuilt rows land in the list that was
            // just made visible.
            adapter.notifyDataSetChanged();
        }
    }

    public void showDefaultView() {
        // A newly created panel is appended to the layout and is visible by default, so only the
        // else branch has to set visibility.
        if (defaultView == null) {
            createDefaultView();
        } else {
            defaultView.setVisibility(VISIBLE);
        }

        if (guideView != null) {
            guideView.setVisibility(GONE);
        }

        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(GONE);
        }

        if (loadingContainer != null) {
            loadingContainer.setVisibility(GONE);
        }
    }

    // 错误
    public void showErrorView() {
        // The error panel is built on first use and re-shown afterwards; the other panels are
        // hidden only if they already exist.
        if (errorView == null) {
            createErrorView();
        } else {
            errorView.setVisibility(VISIBLE);
        }

        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(GONE);
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(GONE);
        }

        if (loadingContainer != null) {
            loadingContainer.setVisibility(GONE);
        }

        if (guideView != null) {
            guideView.setVisibility(GONE);
        }

        if (defaultView != null) {
            defaultView.setVisibility(GONE);
        }
    }

    // 引导界面
    public void showGuideView(int type) {
        if (guideView == null) {
            createGuideView(type);
        } else {
            // An existing guide view gets the new type before it is shown again.
            guideView.show(type);
            guideView.setVisibility(VISIBLE);
        }

        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(GONE);
        }

        if (loadingContainer != null) {
            loadingContainer.setVisibility(GONE);
        }

        if (defaultView != null) {
            defaultView.setVisibility(GONE);
        }
    }

    // 加载界面
    public void showLoadingView() {
        // Loading is the only state that re-shows an inner child as well, since showContent and
        // the other show methods also set the indicator itself to GONE.
        if (loadingContainer == null) {
            createLoadingView();
        } else {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(VISIBLE);
            }

            loadingContainer.setVisibility(VISIBLE);
        }

        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }

        if (guideView != null) {
            guideView.setVisibility(GONE);
        }

        if (defaultView != null) {
            defaultView.setVisibility(GONE);
        }
    }

    /**
     * Codes map as 0 loading, 1 error, 2 list, 3 to 5 guide types 2001 to 2003, and 6 default
     * panel. Any other code leaves visibility unchanged.
     */
    public void switchContentType(int mContentType) {
        switch (mContentType) {
            case 0:
                showLoadingView();
                break;
            case 1:
                showErrorView();
                break;
            case 2:
                showContent();
                break;
            case 3:
                showGuideView(2001);
                break;
            case 4:
                showGuideView(2002);
                break;
            case 5:
                showGuideView(2003);
                break;
            case 6:
                showDefaultView();
                break;
            default:
                break;
        }
    }
}
