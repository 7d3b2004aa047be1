/*
 * Drives a paged list screen: refresh and loadMore subscribe to the model's load pipelines, and
 * each result or error becomes a list change on the RvLiveEvent and a State on loadingState. The
 * model's own doOnNext hook runs before this class's consumer. handleDataLoaded therefore already
 * sees the advanced page index and the updated hasMore when it chooses between replacing and
 * appending the list and picks the State to publish. The active subscription is kept in
 * mCurrentDisposable and disposed in onCleared. Subclasses provide model() and may hook
 * onDataListLoaded and onThrowableOccur.
 */
package com.calteno.mvvm.list;

import android.annotation.SuppressLint;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.calteno.mvvm.BaseViewModel;
import com.calteno.mvvm.livedata.RvLiveEvent;
import com.calteno.mvvm.livedata.SingleLiveEvent;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.log.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 带翻页器的列表 ViewModel
 */
public abstract class BaseListPageViewModel<T> extends BaseViewModel implements IListPageLoader {

    /**
     * 当前正在运行的请求任务
     */
    protected Disposable mCurrentDisposable;
    protected int mTotalCount;//请求总数
    private static final String logTag = "BaseListPageViewModel";
    private SingleLiveEvent<State> loadingState = new SingleLiveEvent<>();
    private RvLiveEvent<T> listData = new RvLiveEvent<>();
    private String errorMsg;

    public BaseListPageViewModel(Application application) {
        super(application);
        // The screen starts in STATE_NO_DATA, which isLoading treats as idle, so the first refresh
        // can proceed.
        this.loadingState.setValue(State.STATE_NO_DATA);
    }

    /**
     * 新数据已经加载到列表
     */
    private void handleDataLoaded(ListData<T> data) throws Throwable {
        mCurrentDisposable = null;
        if (data.header != null) {
            mTotalCount = data.header.total;
        }
        // onDataListLoaded receives every page, including an empty or null one, before the list is
        // changed.
        onDataListLoaded(data.list);
        // A first page replaces the list even when it is empty; later pages are appended only when
        // they carry items, so an empty later page only changes the state.
        if (model().currentLoadingFirstPage()) {
            onRefreshList(data.list);
        } else {
            if (data.list != null && !data.list.isEmpty()) {
                onLoadMoreList(data.list);
            }
        }
        // An empty first page gives no-data. Otherwise hasMore, already updated from the header by
        // the model, chooses between success and no-more-data.
        if (model().currentLoadingFirstPage() && isListEmpty()) {
            setLoadingState(State.STATE_NO_DATA);
        } else if (model().hasMore()) {
            setLoadingState(State.STATE_SUCCESS);
        } else {
            setLoadingState(State.STATE_NO_MORE_DATA);
        }
    }


    /**
     * 新数据加载错误，且列表为空时，显示 Error 页面
     */
    private void handleLoadError(Throwable e) throws Throwable {
        // Exceptions thrown while handling the error, including from an override of
        // onThrowableOccur, are printed instead of being rethrown to the subscriber.
        try {
            // 更新加载type状态
            mCurrentDisposable = null;
            errorMsg = e.getMessage();
            onThrowableOccur(e);
            // A cursor that has not moved means the failed request was the first page. With an
            // empty list this is a full error, and with items present it is a refresh error; a
            // failure on any later page is a load-more error.
            if (model().getPageIndex() == model().getInitialPageIndex()
                    && isListEmpty()) {
                setLoadingState(State.STATE_ERROR);
            } else if (model().getPageIndex() == model().getInitialPageIndex()) {
                setLoadingState(State.STATE_REFRESH_ERROR);
            } else {
                setLoadingState(State.STATE_LOAD_MORE_ERROR);
            }
            Logger.e(logTag, Log.getStackTraceString(e));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 恢复成功，丢给列表显示
     */
    private void handleRefreshSuccess(ListData<T> data) throws Throwable {
        Logger.d(logTag, "data load success and attach it.");
        // Used when initFirstRefresh attaches to a load already in progress. It replaces the list
        // and reports success without reading the header or hasMore.
        onRefreshList(data.list);
        setLoadingState(State.STATE_SUCCESS);
    }

    /**
     * 数据加载 Error
     */
    private void handleRefreshError(Throwable e) throws Throwable {
        e.printStackTrace();
        setLoadingState(State.STATE_ERROR);
    }

    /**
     * Subclasses can override this to route loaded pages somewhere other than handleDataLoaded.
     */
    protected Consumer<ListData<T>> createDataConsumer() {
        BaseListPageViewModel<T> model = this;
        return data -> model.handleDataLoaded(data);
    }

    /**
     * 创建加载更多的异步
     *
     * @return Observable
     */
    protected Observable<ListData<T>> createLoadMoreObservable() {
        return model().loadData();
    }

    /**
     * 创建刷新的异步
     *
     * @return Observable
     */
    protected Observable<ListData<T>> createRefreshObservable() {
        return model().refresh();
    }

    protected Consumer<Throwable> createThrowableConsumer() {
        BaseListPageViewModel<T> model = this;
        return e -> model.handleLoadError(e);
    }

    protected void disposeCurrentLoading() {
        // After dispose the pending result is dropped, so neither consumer runs for it.
        if (mCurrentDisposable != null) {
            mCurrentDisposable.dispose();
            mCurrentDisposable = null;
        }
    }

    protected int getCurrentTotal() {
        List<T> list = getDataList();
        return CollectionUtil.isEmpty(list) ? 0 : list.size();
    }

    /**
     * 获取数据
     *
     * @param position 位置
     * @return 指定数据
     */
    @Nullable
    protected T getData(int position) {
        List<T> list = getDataList();
        if (CollectionUtil.isEmpty(list)) {
            return null;
        }
        // Valid positions run from 0 to size - 1; with 3 items, position 3 or -1 returns null.
        if (position < 0 || position > list.size() - 1) {
            return null;
        }
        return list.get(position);
    }

    /**
     * 获取数据列表
     *
     * @return list
     */
    protected List<T> getDataList() {
        return model().getList();
    }

    /**
     * 获取数据列表事件
     *
     * @return LiveData
     */
    public RvLiveEvent<T> getListDataEvent() {
        return this.listData;
    }

    @Override
    public LiveData<State> getLoadingState() {
        return this.loadingState;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getTotal(){
        return mTotalCount;
    }

    /**
     * 是否还有更多数据
     *
     * @return true 还有更多数据
     */
    public boolean hasMore() {
        // A null model counts as still having more data.
        return (model() == null || model().hasMore());
    }

    protected int indexOf(T item) {
        List<T> list = getDataList();
        return CollectionUtil.isEmpty(list) ? -1 : list.indexOf(item);
    }

    @SuppressLint("AutoDispose")
    protected void initFirstRefresh() {
        // 列表有数据，直接显示
        if (model().getCount() > 0) {
            Logger.d(logTag, "data ready when init, count:" + model().getCount());
            // The model's own list is passed in, so onRefreshList skips replaceList and only
            // pushes it to the list event.
            onRefreshList(model().getList());
            setLoadingState(State.STATE_SUCCESS);
        }
        // 数据正在加载中，则观测数据结果
        else if (model().isLoading()) {
            Logger.d(logTag, "data loading when init, watch it.");
            // Instead of calling refresh, this subscribes to the model's pending pipeline and
            // sends the outcome to handleRefreshSuccess and handleRefreshError rather than to the
            // paging handlers.
            setLoadingState(State.STATE_INIT_REFRESHING);
            BaseListPageViewModel<T> model = this;
            // This subscription is stored in mCurrentDisposable, so disposeCurrentLoading cancels it.
            mCurrentDisposable = model()
                    .getLoadingObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model::handleRefreshSuccess, model::handleRefreshError);
        }
        // 其他情况
        else {
            Logger.d(logTag, "fire refreshing when init");
            refresh();
        }
    }

    protected boolean isFirstTimeToRefresh() {
        return model().isFirstTimeToRefresh();
    }

    protected boolean isListEmpty() {
        return CollectionUtil.isEmpty(model().getList());
    }

    protected boolean isLoading() {
        // Loading is judged from loadingState, not from the model, so a model pipeline that was
        // built but never subscribed does not block new loads.
        if (loadingState.getValue() == null) {
            return false;
        }
        switch (loadingState.getValue()) {
            case STATE_INIT_REFRESHING:
            case STATE_DOWN_REFRESHING:
            case STATE_LOADING_MORE:
                return true;
            default:
                return false;
        }
    }

    /**
     * View 加载更多更多时触发
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadMore() {
        // Ignored while a refresh or another page is loading, or once the last header reported
        // that no more data follows.
        if (isLoading() || !model().hasMore()) {
            return;
        }
        setLoadingState(State.STATE_LOADING_MORE);
        // loadData uses the current cursor, so this fetches the page after the last successful
        // one.
        mCurrentDisposable = createLoadMoreObservable().subscribe(createDataConsumer(), createThrowableConsumer());
    }


    /**
     * 当 VM 销毁时清除加载
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        disposeCurrentLoading();
    }

    protected void onLoadMoreList(List<T> data) {
        // The size is taken before appending; with 20 items and 10 new ones, the event inserts at
        // index 20.
        int startIndex = model().getList().size();
        model().addToList(data);
        listData.insert(startIndex, data);
    }


    protected void onRefreshList(List<T> data) {
        // The model copies the data into its own list, while the event receives the given list
        // itself.
        if (data != model().getList()) {
            model().replaceList(data);
        }
        listData.replaceList(data);
    }

    /**
     * View 刷新时触发
     */
    @SuppressLint("CheckResult")
    @Override
    public void refresh() {
        if (isLoading()) {
            return;
        }
        // The total is cleared before loading and set again only when a response carries a header.
        this.mTotalCount = 0;
        // The model's first-refresh flag stays true until some load succeeds, so a refresh retried
        // after a failed first load still counts as the initial refresh.
        if (isFirstTimeToRefresh()) {
            setLoadingState(State.STATE_INIT_REFRESHING);
        } else {
            setLoadingState(State.STATE_DOWN_REFRESHING);
        }
        mCurrentDisposable = createRefreshObservable().subscribe(createDataConsumer(), createThrowableConsumer());
    }

    protected void setLoadingState(@NonNull State state) {
        this.loadingState.setValue(state);
    }

    /**
     * 新页列表已经加载
     */
    protected void onDataListLoaded(List<T> data) {

    }

    /**
     * 当异常时触发
     */
    protected void onThrowableOccur(Throwable e) {

    }

    /**
     * 获取错误类型
     */
    protected int getErrorType(Throwable e) {
        // Every throwable is classified as ERROR_NETWORK unless a subclass overrides this method.
        return ERROR_NETWORK;
    }

    @NonNull
    protected abstract BaseListPageModel<T> model();

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorType {
    }

    public static final int ERROR_SERVER = 2;
    public static final int ERROR_NETWORK = 1;
}
