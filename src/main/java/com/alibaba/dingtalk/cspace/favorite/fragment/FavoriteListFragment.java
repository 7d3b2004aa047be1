/*
 * Shows the user's favorites as a list with paging, pull-to-refresh and edit mode, and counts the
 * items for the host activity. After the account check in onActivityCreated supplies a space id,
 * the fragment loads the list through FavoriteProxy and starts an upload through FavoriteRPC.
 * Sync, load-more and load results are posted as messages to a handler on the main looper, so
 * mData, the adapter and the views change only on the UI thread. bindList switches between the
 * list, empty and loading views and builds a new adapter, while appendLoadMoreResult merges each
 * page and skips ids already recorded in mExistMap. The firstLoad and pendingReload flags carry
 * state from one bind pass to the next sync result, and the edit-mode calls are forwarded to the
 * adapter whenever one exists.
 */
package com.alibaba.dingtalk.cspace.favorite.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.alimei.fav.model.FavoriteLoadMoreResult;
import com.alibaba.alimei.fav.model.FavoriteModel;
import com.alibaba.alimei.fav.model.FavoriteSyncResult;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.framework.perf.PerfWriter;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.ucfeeds.base.FavEditCallBack;
import com.alibaba.android.ucfeeds.base.FavEditInterface;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.EditModeManager;
import com.alibaba.dingtalk.cspace.favorite.FavoriteNavigator;
import com.alibaba.dingtalk.cspace.favorite.FavoriteRPC;
import com.alibaba.dingtalk.cspace.favorite.adapter.FavoriteListAdapter;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxy;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxyListener;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FavoriteListFragment extends FavoriteBaseListFragment implements SwipeRefreshLayout.OnRefreshListener, FavEditInterface {
    /**
     * Every method first asks AndroidInstantRuntime whether its id is supported. If it is, the
     * call goes through this object with the arguments packed into an array, and the local body is
     * skipped; non-void methods return the dispatched value.
     */
    private static transient IpChange $ipChange;
    /**
     * Inflated once in onCreateView, so the loading view shows until bindList hides it, either for
     * a non-empty list or for the empty state.
     */
    private ViewStub loadingContainer;
    private RelativeLayout emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * While this is true and the network is available, an empty list keeps the loading view up
     * instead of the empty view. It is cleared by any bind pass and by an account-check error.
     */
    private boolean firstLoad = true;
    private boolean pendingReload = false; // list was empty; reload it after the next sync result
    /**
     * Holds the last page returned by load-more. Its load-more id is the cursor for the next
     * request, and it is null before the first page arrives, so the first request passes null.
     */
    private FavoriteLoadMoreResult loadMoreResult;

    /**
     * The edit manager is created here so it exists before any view or adapter; onDestroy releases
     * it and sets it to null.
     */
    public FavoriteListFragment() {
        mEditListener = new EditModeManager();
    }

    @Override
    public void setEditMode(boolean edit){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46405")) {
            change.ipc$dispatch("46405", new Object[]{this, edit});
            return;
        }
        // Before the first non-empty bind there is no adapter, so the call does nothing. Leaving
        // edit mode clears the selection first, so edit mode is re-entered with nothing selected.
        if (getFavImEditAdapter() != null){
            if(!edit){
                setAllSelected(false);
            }
            getFavImEditAdapter().setEditMode(edit);
        }
    }

   /**
    * Returns the adapter that bindList builds, which stays null until the list has at least one
    * item. Because of this, every edit method null-checks it and returns false or 0 when it is
    * missing.
    */
   public FavoriteListAdapter getFavImEditAdapter(){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46347")) {
            return (FavoriteListAdapter) change.ipc$dispatch("46347", new Object[]{this});
        }
        return this.mAdapter;
    }

    @Override
    public void setAllSelected(boolean allSelect){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46398")) {
            change.ipc$dispatch("46398", new Object[]{this, allSelect});
            return;
        }
        // Selection state lives in the adapter, and bindList replaces the adapter on every
        // non-empty bind, so a later bind starts with a fresh selection.
        if (getFavImEditAdapter() != null) {
            getFavImEditAdapter().setAllSelected(allSelect);
        }
    }

    @Override
    public boolean isAllSelected() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46362")) {
            return (Boolean) change.ipc$dispatch("46362", new Object[]{this});
        }
        if (getFavImEditAdapter() != null) {
            return getFavImEditAdapter().isAllSelected();
        }
        return false;
    }

    @Override
    public int getSelectedListSize(){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46354")) {
            return (Integer) change.ipc$dispatch("46354", new Object[]{this});
        }
        if (getFavImEditAdapter() != null) {
            return getFavImEditAdapter().getSelectedListSize();
        }
        return 0;
    }

    @Override
    public int getSourceData() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46359")) {
            return (Integer) change.ipc$dispatch("46359", new Object[]{this});
        }
        // Falls back to 0 before an adapter exists, the same fallback getSelectedListSize uses.
        if (getFavImEditAdapter() != null) {
            return getFavImEditAdapter().getSourceData();
        }
        return 0;
    }

    /**
     * Bound to the main looper, so results posted from callbacks touch views on the UI thread.
     * Codes: 101 is a loaded list, 102 a failed sync, 103 a finished sync, 104 a loaded page, 105
     * a failed page, 106 a deleted id and 107 a delete error.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        private static transient IpChange $ipChange;

        @Override
        public void handleMessage(Message msg) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "46212")) {
                change.ipc$dispatch("46212", new Object[]{this, msg});
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    // Replaces the whole list with the result that loadFavoriteList posted, then
                    // rebuilds the views from it.
                    FavoriteListFragment.this.mData = (List) msg.obj;
                    FavoriteListFragment.this.bindList();
                    return;
                case 102:
                    FavoriteListFragment.this.swipeRefreshLayout.setRefreshing(false);
                    // getString needs an attached fragment, so the toast is skipped once the
                    // fragment has been detached.
                    if (FavoriteListFragment.this.isAttached()) {
                        AndTools.showToast(FavoriteListFragment.this.getString(R.string.favorite_sync_error));
                    }
                    // If the last bind found the list empty, the list is loaded again even though
                    // the sync failed.
                    if (FavoriteListFragment.this.pendingReload) {
                        FavoriteListFragment.this.loadFavoriteList();
                        return;
                    }
                    return;
                case 103:
                    FavoriteListFragment.this.swipeRefreshLayout.setRefreshing(false);
                    // A reload happens when the sync reports a change, or when the last bind was
                    // empty. For example, hasChange false with pendingReload false does nothing,
                    // while hasChange false with pendingReload true reloads.
                    boolean needReload = false;
                    Object dataObj = msg.obj;
                    if (dataObj instanceof FavoriteSyncResult) {
                        FavoriteSyncResult syncResult = (FavoriteSyncResult) dataObj;
                        if (syncResult != null) {
                            if (syncResult.isHasChange() || FavoriteListFragment.this.pendingReload) {
                                needReload = true;
                            }
                        } else if (FavoriteListFragment.this.pendingReload) {
                            needReload = true;
                        }
                    } else if (FavoriteListFragment.this.pendingReload) {
                        needReload = true;
                    }
                    if (needReload) {
                        FavoriteListFragment.this.loadFavoriteList();
                        return;
                    }
                    return;
                case 104:
                    // mLoading is cleared before the type check, so the next scroll can request a
                    // page even when obj is not a load-more result.
                    FavoriteListFragment.this.mLoading = false;
                    Object dataObj2 = msg.obj;
                    if (dataObj2 instanceof FavoriteLoadMoreResult) {
                        FavoriteListFragment.this.loadMoreResult = (FavoriteLoadMoreResult) dataObj2;
                        FavoriteListFragment.this.appendLoadMoreResult();
                        return;
                    }
                    return;
                case 105:
                    FavoriteListFragment.this.mLoading = false;
                    // Stops the in-progress state and switches the footer to the view it keeps at
                    // index 2.
                    FavoriteListFragment.this.mFooterView.showViewPage(2);
                    return;
                case 106:
                    // msg.obj must be a Long holding the deleted id. Any other type throws
                    // ClassCastException, and null throws on unboxing.
                    FavoriteListFragment.this.favoriteDeleted(((Long) msg.obj).longValue());
                    return;
                case 107:
                    if (FavoriteListFragment.this.isAttached()) {
                        AndTools.showToast(R.string.delete_error);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Asks the proxy for the stored list. The listener only posts message 101, so the bind runs on
     * the main thread whatever thread the proxy calls back on.
     */
    private void loadFavoriteList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46365")) {
            change.ipc$dispatch("46365", new Object[]{this});
        } else {
            FavoriteProxy.getInstance().getFavoriteList(new FavoriteProxyListener() {
                private static transient IpChange $ipChange;

                @Override
                public void getFavoriteList(List<FavViewModel> onlineCollectList, HashMap<Long, Long> map) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "46201")) {
                        change.ipc$dispatch("46201", new Object[]{this, onlineCollectList, map});
                        return;
                    }
                    // A null map keeps the previous id set, which appendLoadMoreResult uses to
                    // drop duplicates.
                    if (map != null) {
                        FavoriteListFragment.this.mExistMap = map;
                    }
                    Message msg = FavoriteListFragment.this.handler.obtainMessage();
                    msg.what = 101;
                    msg.obj = onlineCollectList;
                    FavoriteListFragment.this.handler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    protected void bindList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46324")) {
            change.ipc$dispatch("46324", new Object[]{this});
            return;
        }
        // The base bind runs first. Nothing after it runs once the fragment is detached, because
        // the view and activity calls below need an attached fragment.
        super.bindList();
        if (!isAttached()) {
            return;
        }
        // In the non-empty case, both flags are cleared, so a later sync reloads only if it
        // reports a change. A new adapter is built on every pass.
        if (this.mData != null && this.mData.size() > 0) {
            if (this.mFragmentListener != null) {
                this.mFragmentListener.favoriteCount(this.mData.size(), this.mSpaceId);
            }
            this.firstLoad = false;
            this.pendingReload = false;
            this.loadingContainer.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.GONE);
            this.mListView.setVisibility(View.VISIBLE);
            this.swipeRefreshLayout.setVisibility(View.VISIBLE);
            this.mAdapter = new FavoriteListAdapter(getActivity(), this.mData);
            this.mAdapter.setEditListener(this.mEditListener);
            // The footer is added before setAdapter, which ListView requires on older platform
            // versions.
            addFooter();
            this.mListView.setAdapter(this.mAdapter);
            // Ends the timer that onCreate started, on the first non-empty bind.
            PerfWriter.endStatistics(MonitorPriority.High, "CSpace", "favorite.list.appear");
        } else {
            if (this.mFragmentListener != null) {
                this.mFragmentListener.favoriteCount(0, this.mSpaceId);
            }
            // The empty view replaces the loading view unless this is the first load with a
            // network connection. In that case the loading view stays up while a sync may still
            // fill the list.
            if (!this.firstLoad || !AndTools.isNetworkAvailable(getActivity())) {
                this.loadingContainer.setVisibility(View.GONE);
                this.mListView.setVisibility(View.GONE);
                this.swipeRefreshLayout.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
            }
            // Marks the list as empty, so the next sync result reloads it whether or not the sync
            // reports a change.
            this.pendingReload = true;
            this.firstLoad = false;
        }
        if (this.mEditListener != null) {
            // Tells the edit manager 1 when the list is null or has at most 20 items, and 4
            // otherwise. For example, 20 items sends 1 and 21 items sends 4.
            if (this.mData == null || this.mData.size() <= 20) {
                this.mEditListener.notify(1);
            } else if (this.mData.size() > 20) {
                this.mEditListener.notify(4);
            }
        }
    }

    @Override
    protected void executeLoadMore() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46344")) {
            change.ipc$dispatch("46344", new Object[]{this});
            return;
        }
        // Passes the cursor from the last page, or null if no page has arrived yet.
        super.executeLoadMore();
        FavoriteRPC instance = FavoriteRPC.getInstance();
        FavoriteLoadMoreResult favoriteLoadMoreResult = this.loadMoreResult;
        instance.loadMore(favoriteLoadMoreResult == null ? null : favoriteLoadMoreResult.getLoadMoreId());
    }

    @Override
    protected void loadMoreFailed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46369")) {
            change.ipc$dispatch("46369", new Object[]{this});
            return;
        }
        // Posts 105 so that mLoading and the footer change on the main thread.
        super.loadMoreFailed();
        this.handler.sendEmptyMessage(105);
    }

    @Override
    protected void loadMoreSuccess(Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46372")) {
            change.ipc$dispatch("46372", new Object[]{this, obj});
            return;
        }
        // obj is forwarded unchanged. The handler clears mLoading in every case but appends only
        // when obj is a FavoriteLoadMoreResult.
        super.loadMoreSuccess(obj);
        Message msg = this.handler.obtainMessage();
        msg.what = 104;
        msg.obj = obj;
        this.handler.sendMessage(msg);
    }

    @Override
    protected void syncFailed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46415")) {
            change.ipc$dispatch("46415", new Object[]{this});
            return;
        }
        // Posts 102, whose handling stops the spinner, shows an error toast and reloads if the
        // list was empty.
        super.syncFailed();
        this.handler.sendEmptyMessage(102);
    }

    @Override
    protected void syncSuccess(Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46425")) {
            change.ipc$dispatch("46425", new Object[]{this, obj});
            return;
        }
        // Posts 103 with the sync result, and the handler decides from hasChange and pendingReload
        // whether to reload.
        super.syncSuccess(obj);
        Message msg = this.handler.obtainMessage();
        msg.what = 103;
        msg.obj = obj;
        this.handler.sendMessage(msg);
    }

    /**
     * mHasMore is updated even when the page holds no models, so an empty last page still ends
     * paging. Each model is wrapped and appended only if its id is not yet in mExistMap. For
     * example, with ids 5 and 6 shown and a page of 6 and 7, only 7 is added. The adapter is
     * notified only for a non-empty page, and showFooterStatus runs for any non-null result.
     */
    private void appendLoadMoreResult() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46396")) {
            change.ipc$dispatch("46396", new Object[]{this});
            return;
        }
        if (this.loadMoreResult != null) {
            this.mHasMore = this.loadMoreResult.isHasMore();
            if (this.loadMoreResult.getFavoriteModels() != null && this.loadMoreResult.getFavoriteModels().size() > 0) {
                Iterator<FavoriteModel> it = this.loadMoreResult.getFavoriteModels().iterator();
                while (it.hasNext()) {
                    FavViewModel viewModel = new FavViewModel(it.next());
                    if (!this.mExistMap.containsKey(Long.valueOf(viewModel.getId()))) {
                        // The id is recorded even when mData is null, so that model is never
                        // appended later.
                        this.mExistMap.put(Long.valueOf(viewModel.getId()), Long.valueOf(viewModel.getId()));
                        if (this.mData != null) {
                            this.mData.add(viewModel);
                        }
                    }
                }
                if (this.mAdapter != null) {
                    this.mAdapter.notifyDataSetChanged();
                }
            }
            showFooterStatus();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46376")) {
            change.ipc$dispatch("46376", new Object[]{this, activity});
            return;
        }
        super.onAttach(activity);
        try {
            this.mFragmentListener = (FavoriteListFragmentListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle state) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46383")) {
            change.ipc$dispatch("46383", new Object[]{this, state});
            return;
        }
        super.onCreate(state);
        // The mode comes from the "favorite_selection" argument, and 0 is used when the key is
        // missing. The timer started here is ended by bindList.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.mMode = bundle.getInt("favorite_selection", 0);
        }
        PerfWriter.startStatistics(MonitorPriority.High, "CSpace", "favorite.list.appear");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46384")) {
            return (View) change.ipc$dispatch("46384", new Object[]{this, inflater, container, savedInstanceState});
        }
        // The layout is inflated without a parent. The swipe layout gets its refresh listener but
        // starts disabled, and the loading stub is inflated at once so loading shows before any
        // data.
        View v = inflater.inflate(R.layout.favorite_list, (ViewGroup) null);
        this.swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout_list);
        this.swipeRefreshLayout.setEnabled(false);
        this.loadingContainer = (ViewStub) v.findViewById(R.id.loading_container);
        this.mListView = (ListView) v.findViewById(R.id.listview);
        this.emptyView = (RelativeLayout) v.findViewById(R.id.empty_view);
        this.mListView.setOnItemClickListener(this);
        this.mListView.setOnItemLongClickListener(this);
        this.mListView.setOnScrollListener(this);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setColorScheme(new int[]{R.color.swipe_refresh_color1, R.color.swipe_refresh_color2, R.color.swipe_refresh_color1, R.color.swipe_refresh_color2});
        this.loadingContainer.inflate();
        return v;
    }

    @Override
    public void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46388")) {
            change.ipc$dispatch("46388", new Object[]{this});
            return;
        }
        // Releases the edit manager and nulls it. After this, addCallBackListener drops its
        // callback and bindList sends no notifications.
        super.onDestroy();
        if (this.mEditListener != null) {
            this.mEditListener.onDestory();
            this.mEditListener = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46374")) {
            change.ipc$dispatch("46374", new Object[]{this, savedInstanceState});
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // The account check reports through an EventButler callback tied to the activity. Both
        // outcomes act only while the fragment is attached.
        FavoriteNavigator.checkAccountLogin(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<String>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(String spaceId) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "46167")) {
                    change.ipc$dispatch("46167", new Object[]{this, spaceId});
                } else if (FavoriteListFragment.this.isAttached()) {
                    // The space id must be set before loading, because bindList reports the count
                    // together with mSpaceId.
                    FavoriteListFragment.this.mSpaceId = spaceId;
                    FavoriteListFragment.this.loadFavoriteList();
                    // The local list is loaded first. The upload runs only with a network
                    // connection; otherwise a network-error toast is shown.
                    if (AndTools.isNetworkAvailable(FavoriteListFragment.this.getActivity())) {
                        FavoriteRPC.getInstance().upload2Server();
                    } else {
                        AndTools.showToast(FavoriteListFragment.this.getString(R.string.network_error));
                    }
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "46179")) {
                    change.ipc$dispatch("46179", new Object[]{this, errorCode, errorMsg});
                } else if (FavoriteListFragment.this.isAttached()) {
                    StringUtils.getAppendString("navList errorCode=", errorCode, " errorMsg=", errorMsg);
                    // Error code "2021" shows the network-error text, and every other code shows
                    // the server's error text.
                    if ("2021".equals(errorCode)) {
                        AndTools.showToast(FavoriteListFragment.this.getString(R.string.network_error));
                    } else {
                        AndTools.showErrorToast(errorCode, errorMsg);
                    }
                    // firstLoad is cleared before loading, so an empty result shows the empty view
                    // instead of leaving the loading view up.
                    FavoriteListFragment.this.firstLoad = false;
                    FavoriteListFragment.this.loadFavoriteList();
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "46187")) {
                    change.ipc$dispatch("46187", new Object[]{this, data, progress});
                }
            }
        }, ApiEventListener.class, getActivity()), getActivity());
    }

    @Override
    public void onRefresh() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46393")) {
            change.ipc$dispatch("46393", new Object[]{this});
        } else if (AndTools.isNetworkAvailable(getActivity())) {
            FavoriteRPC.getInstance().sync();
        } else {
            this.swipeRefreshLayout.setRefreshing(false);
            AndTools.showToast(getString(R.string.network_error));
        }
    }

    @Override
    public void deleteSelected() {
        IpChange change = $ipChange;
        if (!AndroidInstantRuntime.support(change, "46334")) {
            // Delegates to the adapter, and does nothing before the first non-empty bind.
            if (getFavImEditAdapter() != null) {
                getFavImEditAdapter().deleteSelected();
            }
         } else {
            change.ipc$dispatch("46334", new Object[]{this});
        }

    }

    @Override
    public void onEditItemClick(View.OnClickListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46391")) {
            change.ipc$dispatch("46391", new Object[]{this, listener});
        } else if (getFavImEditAdapter() != null) {
            getFavImEditAdapter().onItemClick(listener);
        }
    }

    @Override
    public void addCallBackListener(FavEditCallBack favEditCallBack) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46300")) {
            change.ipc$dispatch("46300", new Object[]{this, favEditCallBack});
        } else if (this.mEditListener != null) {
            this.mEditListener.setFavEditCallBack(favEditCallBack);
        }
    }
}
