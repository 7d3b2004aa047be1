/*
 * Hosts a favorites page that shows exactly one of four states: a paged list, a centered loading
 * spinner, a network-error panel, or an empty-content panel. Only the list is built in the
 * constructor. The other three views are created on first use and appended below it in this
 * vertical layout. Each show method makes its own view visible and hides every other view that
 * exists so far. User actions go out through the observer: event 0 asks for the next page or a
 * reload, and event 2 reports a clicked item with its web config. The caller drives the state back
 * through showData, switchContentType and setFooterState.
 */
package com.alibaba.android.uc.business.favorite.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.uc.bizwidget.common.STCommonLoadingLayout;
import com.alibaba.android.uc.bizwidget.common.STCommonNetErrorView;
import com.alibaba.android.uc.bizwidget.common.STCommonNoContentView;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.favorite.base.EventParamsKey;
import com.alibaba.android.uc.business.favorite.base.bean.FavoriteContentBean;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.EndlessRecyclerOnScrollListener;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.LoadingFooter;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.RecyclerViewStateUtils;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.RecyclerViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class FavoritePageView extends LinearLayout {
    
    private Context context;
    
    /**
     * This field is read each time an event fires, so a later setObserver call redirects the
     * scroll, retry and item-click events. The adapter, however, keeps the observer it was handed
     * in initView.
     */
    private IObserver observer;
    
    private RecyclerView recyclerView;
    
    /**
     * 没有内容的View
     */
    private STCommonNoContentView noContentView;
    
    /**
     * 没有网络的View
     */
    private STCommonNetErrorView netErrorView;
    
    /**
     * Fills the whole page so the fixed-size loadingView can sit centered inside it; both views
     * are created together on the first showLoadingView call.
     */
    private FrameLayout loadingContainer;
    
    private STCommonLoadingLayout loadingView;
    
    private FavoriteAdapter adapter;
    
    private LoadingFooter loadingFooter;
    
    /**
     * Wraps the data adapter so the loading footer can be appended as an extra row after the
     * favorite items.
     */
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    
    /**
     * setObserver must run before initView, because initView passes the current observer to the
     * adapter.
     */
    public FavoritePageView(Context context, IObserver observer) {
        super(context);
        
        this.context = context;
        setObserver(observer);
        
        initView();
    }
    
    /**
     * Builds only the list. Change animations are turned off so that updating a row redraws it in
     * place without a crossfade. The cast relies on the RecyclerView default item animator, which
     * is a SimpleItemAnimator.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        
        recyclerView = new RecyclerView(context);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        
        adapter = new FavoriteAdapter(context);
        adapter.setObserver(observer);
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerFooterAdapter);
        
        // footer view
        loadingFooter = new LoadingFooter(context);
        RecyclerViewUtils.setFooterView(recyclerView, loadingFooter);
        
        // The endless listener calls onLoadNextPage when the list nears its end. If the footer is
        // already Loading, no request is sent, which avoids duplicate page requests while one is
        // in flight. Someone must move the footer out of Loading (showData does so for non-empty
        // pages, or setFooterState) before another page can be requested.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (state == LoadingFooter.State.Loading) {
                    return;
                } else {
                    // Event 0 is sent with no params; the network-error retry sends the same
                    // event.
                    if (observer != null) {
                        // 加载下一页
                        observer.handleEvent(0, null, null);
                    }
                }
                
            }
        });
        
        adapter.setItemClickListener(new FavoriteAdapter.OnItemChangeListener() {
            @Override
            public void onItemClick(View view, STWebHandler.WebConfig config) {
                if (observer != null) {
                    // The params come from obtain and are recycled right after handleEvent
                    // returns. The observer must therefore read what it needs during the call and
                    // not keep the object.
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.FAV_NOTIFY_WEB_CONFIG_KEY, config);
                    // 收藏条目点击
                    observer.handleEvent(2, params, null);
                    params.recycle();
                }
            }
        });
        
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        
        addView(recyclerView);
    }
    
    /**
     * 创建网络错误页面
     */
    private void createNetErrorView() {
        // A click hides this panel and fires event 0. Nothing else is made visible here, so the
        // page stays blank until showData or switchContentType picks a state. The throttled
        // listener limits repeated taps.
        netErrorView = new STCommonNetErrorView(getContext());
        netErrorView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (netErrorView != null) {
                    netErrorView.setVisibility(View.GONE);
                }
                
                if (observer != null) {
                    // 重新加载
                    observer.handleEvent(0, null, null);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Same top margin as the empty-content view, so both panels sit at the same height.
        lp.setMargins(0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_84), 0, 0);
        addView(netErrorView, lp);
    }
    
    /**
     * 创建等待加载的Loading View
     */
    private void createLoadingView() {
        loadingContainer = new FrameLayout(context);
        loadingView = new STCommonLoadingLayout(context);
        loadingView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_loading_view_width),
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_loading_view_height));
        lp.gravity = Gravity.CENTER;
        loadingContainer.addView(loadingView, lp);
        // Added with MATCH_PARENT height, so while visible it takes the remaining space below any
        // earlier children.
        addView(loadingContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    
    /**
     * 创建没有内容的view
     */
    private void createNoContentView() {
        noContentView = new STCommonNoContentView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_84), 0, 0);
        lp.gravity = Gravity.CENTER;
        addView(noContentView, lp);
    }
    
    /**
     * 展示网络错误页面
     */
    private void showNetErrorView() {
        // A newly created view starts visible, so only an existing one needs setVisibility. Every
        // other view is null-checked because it may not have been created yet.
        if (netErrorView == null) {
            createNetErrorView();
        } else {
            netErrorView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
        
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        
        if (noContentView != null) {
            noContentView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 展示正在加载view
     */
    private void showLoadingView() {
        // The loading view is hidden together with its container by the other show methods, so
        // re-showing must restore both.
        if (loadingContainer == null) {
            createLoadingView();
        } else {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            loadingContainer.setVisibility(View.VISIBLE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        
        if (noContentView != null) {
            noContentView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 展示收藏列表view
     */
    private void showListView() {
        // Only hides the other views and shows the list. It does not refresh data; showData calls
        // notifyDataSetChanged after this.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
        
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        
        if (noContentView != null) {
            noContentView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 根据Id删除Item
     */
    public void deleteItemById(String favoriteItemId) {
        if (adapter != null) {
            adapter.deleteItemById(favoriteItemId);
        }
    }
    
    /**
     * 删除已经选中的元素
     */
    public void deleteSelected() {
        if (adapter != null) {
            adapter.deleteSelected();
        }
    }
    
    public FavoriteAdapter getAdapter() {
        return adapter;
    }
    
    /**
     * 返回已选中元素的数量，无法获取时返回-1
     */
    public int getSelectedNumber() {
        // Returns -1 when there is no adapter or selection list, and 0 when the list exists but is
        // empty. Callers can thus tell "unknown" from "nothing selected".
        if (adapter != null && adapter.getSelectedList() != null) {
            return adapter.getSelectedList().size();
        }
        return -1;
    }
    
    /**
     * 是否已经全部选中
     */
    public boolean isAllSelected() {
        if (adapter != null) {
            return adapter.isAllSelected();
        }
        return false;
    }
    
    /**
     * 是否处于编辑状态标识
     */
    public boolean isEditState() {
        // Reads the adapter without a check; the constructor always creates one, so it is set on
        // any constructed view.
        return adapter.isEditState();
    }
    
    /**
     * 重置收藏界面
     */
    public void reset() {
        // After the adapter resets, the whole list is notified so the rows redraw in the reset
        // state.
        if (adapter != null) {
            adapter.reset();
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 全部选中或者全部取消全部选中
     *
     * @param status 选中还是不选中的标识
     */
    public void setAllSelected(boolean status) {
        if (adapter != null) {
            adapter.setAllSelected(status);
        }
    }
    
    /**
     * 处于编辑状态
     *
     * @param is 处于编辑状态的标识
     */
    public void setEditState(boolean is) {
        if (adapter != null) {
            adapter.setEditState(is);
        }
    }
    
    /**
     * 设置FooterView状态
     *
     * @param state    状态
     * @param listener 错误情况下重试时用的clicklistener
     */
    public void setFooterState(LoadingFooter.State state, View.OnClickListener listener) {
        // With a listener, the overload taking the context, the fixed value 1 and the listener is
        // used, so the footer can react to retry clicks. Without one, only the footer state
        // changes.
        if (listener != null) {
            RecyclerViewStateUtils.setFooterViewState(context, recyclerView,
                    1,
                    state, listener);
        } else {
            RecyclerViewStateUtils.setFooterViewState(recyclerView, state);
        }
    }
    
    public void setObserver(IObserver observer) {
        this.observer = observer;
    }
    
    /**
     * 将数据传入adapter进行展示
     *
     * @param favoriteContentBeans 数据元素列表
     */
    public void showData(List<FavoriteContentBean> favoriteContentBeans) {
        // A null list is ignored entirely, with no state switch and no refresh. Both other
        // branches replace the adapter data. Only a non-empty list sets the footer back to Normal,
        // which lets the scroll listener request another page. An empty list leaves the footer in
        // whatever state it had.
        if (favoriteContentBeans == null) {
            return;
        }
        if (favoriteContentBeans.isEmpty()) {
            adapter.setListData(favoriteContentBeans);
        } else {
            adapter.setListData(favoriteContentBeans);
            RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
        }
        showListView();
        // Runs after the list is shown, so the refresh lands on a visible RecyclerView.
        adapter.notifyDataSetChanged();
    }
    
    /**
     * 展示没有内容的页面
     */
    public void showDefaultView() {
        // Same pattern as the other show methods: create on first use, otherwise re-show, then
        // hide every other existing view.
        if (noContentView == null) {
            createNoContentView();
        } else {
            noContentView.setVisibility(View.VISIBLE);
        }
        
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * 切换展示的元素
     *
     * @param type 类型，0 有loading效果的内容加载中，1 网络异常，2 正常展示内容，6 无内容
     */
    public void switchContentType(int type) {
        // Codes other than 0, 1, 2 and 6 fall through to default and leave the current view
        // unchanged.
        switch (type) {
            case 0:
                showLoadingView();
                break;
            case 1:
                showNetErrorView();
                break;
            case 2:
                showListView();
                break;
            case 6:
                showDefaultView();
                break;
            default:
                break;
        }
    }
}
