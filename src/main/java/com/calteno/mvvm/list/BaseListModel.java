/*
 * Holds a growing item list plus paging flags, and wraps the subclass's requestData in a load
 * pipeline. loadDataInternal stores the pending Observable, moves delivery to the Android main
 * thread and hooks onDataLoaded and onLoadError, which both clear it again. isLoading therefore
 * reports a pipeline that has been built but has not yet emitted or failed. Subclasses supply
 * requestData and may override onSuccess, which runs before total and hasMore are read from the
 * header. The item list is changed through the add, remove and replace methods, which callers
 * drive.
 */
package com.calteno.mvvm.list;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据模型。对前端是只读的。由 ViewModel 操作数据
 */
public abstract class BaseListModel<T> {

    /**
     * Passed to requestData on every load; setPageSize ignores values that are not positive, so
     * this stays above zero.
     */
    protected int mPageSize = DEFAULT_PAGE_SIZE;

    /**
     * 是否第一次刷新
     */
    private boolean firstTimeToRefresh = true;

    /**
     * 是否还有更多
     */
    private boolean hasMore = true;

    /**
     * 列表数据
     */
    @NonNull
    private List<T> list;

    /**
     * 总数
     */
    private int total;


    /**
     * 正在加载的异步
     */
    private Observable<ListData<T>> loadingObservable;


    public BaseListModel() {
        this.list = new ArrayList<>();
    }

    public BaseListModel(@NonNull List<T> list) {
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    /**
     * 头部数据指定是否有更多。字段值为：data.header.hasMore
     */
    private boolean hasMoreInHeader(ListData<T> data) {
        // A missing header counts as having no more data, so paging stops when a response carries
        // no header.
        return data.header != null && data.header.hasMore;
    }

    private void onLoadError(Throwable e) throws Throwable {
        // Clearing the pending pipeline makes isLoading report false; hasMore, total and the list
        // keep their previous values.
        loadingObservable = null;
        e.printStackTrace();
    }

    private void onDataLoaded(ListData<T> data) {
        // This runs on the main thread because it comes after observeOn. onSuccess is called
        // before the header is read, so an override still sees the previous total and hasMore.
        // When the header is null, total keeps its old value while hasMore becomes false.
        firstTimeToRefresh = false;
        onSuccess(data);
        if (data.header != null) total = data.header.total;
        hasMore = hasMoreInHeader(data);
        loadingObservable = null;
    }

    private void onNextData(ListData<T> data) {

    }

    /**
     * 添加数据
     */
    public void addToList(@NonNull List<T> list) {
        // Passing the model's own list is ignored, so its items are never doubled.
        if (list != this.list) {
            this.list.addAll(list);
        }
    }

    public void addToList(int pos, @NonNull List<T> list) {
        if (this.list != list) {
            this.list.addAll(pos, list);
        }
    }


    /**
     * 获取指定数据
     *
     * @return 指定的数据
     */
    @Nullable
    public T get(int pos) {
        // Out-of-range positions return null instead of throwing; in a list of 5 items, both 5 and
        // -1 give null.
        if (pos >= 0 && pos < list.size()) {
            return list.get(pos);
        }
        return null;
    }

    /**
     * 获取当前列表数量
     *
     * @return 数量
     */
    public int getCount() {
        return list.size();
    }

    /**
     * 获取列表数据
     *
     * @return List
     */
    @NonNull
    public List<T> getList() {
        return list;
    }

    /**
     * 获取正在运行的异步
     *
     * @return Observable
     */
    public Observable<ListData<T>> getLoadingObservable() {
        return loadingObservable;
    }

    /**
     * 获取总数
     *
     * @return 总数
     */
    public int getTotal() {
        return total;
    }

    /**
     * 是否还有更多数据
     *
     * @return true:有更多了
     */
    public boolean hasMore() {
        return hasMore;
    }

    public int indexOf(T item) {
        return list.indexOf(item);
    }


    public boolean isFirstTimeToRefresh() {
        return firstTimeToRefresh;
    }

    /**
     * 是否正在加载中
     *
     * @return true:加载中
     */
    public boolean isLoading() {
        // True from the moment loadDataInternal builds a pipeline, even before anyone subscribes,
        // until that pipeline emits or fails.
        return loadingObservable != null;
    }

    /**
     * 加载数据，返回异步
     *
     * @return Observable
     */
    public Observable<ListData<T>> loadData() {
        Observable<ListData<T>> observable = loadDataInternal();
        return observable;
    }

    /**
     * 内部加载方法
     *
     * @return Observable
     */
    @SuppressLint("CheckResult")
    protected Observable<ListData<T>> loadDataInternal() {
        // The chain is only assembled here; nothing is requested until a caller subscribes.
        // Because the hooks sit after observeOn, they run on the main thread in this order:
        // onDataLoaded, then the subscriber's consumer, then onNextData.
        loadingObservable = requestData(mPageSize).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onDataLoaded)
                .doOnError(this::onLoadError)
                .doAfterNext(this::onNextData);
        return loadingObservable;
    }

    protected void onSuccess(ListData<T> data) {

    }

    /**
     * 刷新
     */
    public Observable<ListData<T>> refresh() {
        // The base model keeps no page cursor, so a refresh builds the same request as loadData;
        // paged subclasses rewind their cursor first.
        return loadDataInternal();
    }

    /**
     * 请求数据
     *
     * @return Observable
     */
    protected abstract Observable<ListData<T>> requestData(int pageSize);

    public void remove(int pos) {
        if (pos < list.size() && pos >= 0) {
            list.remove(pos);
        }
    }

    /**
     * 替换列表
     */
    public void replaceList(@NonNull List<T> list) {
        if (list != this.list) {
            this.list.clear();
            this.list.addAll(list);
        }
    }

    protected void setFirstTimeToRefresh(boolean firstTimeToRefresh) {
        this.firstTimeToRefresh = firstTimeToRefresh;
    }

    protected void setPageSize(int pageSize) {
        // A size of zero or less keeps the current size; for example, setPageSize(0) leaves the
        // default of 20.
        if (pageSize > 0) {
            this.mPageSize = pageSize;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorType {
    }

    public static final int ERROR_SERVER = 2;
    public static final int ERROR_NETWORK = 1;

    public static final int DEFAULT_PAGE_SIZE = 20;
}
