/*
 * Keeps the bookshelf in step between a remote service and a local store, and hands results back
 * to callers. Each public operation builds an RxJava chain that does local and network work on the
 * io scheduler and, in most cases, delivers the callback on the Android main thread. The set of
 * bookshelf ids is fetched from the server again only once its stored timestamp has expired, and a
 * compare-and-set flag lets just one such fetch run at a time. First-page queries and successful
 * adds push the cached item list to the registered update listeners. The model registers itself as
 * one of those listeners during initialize and forwards each list to Flutter; switchUser clears
 * that state.
 */
package com.calteno.open.book.bookshelf.model.datasource;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.android.flutter.utils.FlutterEvent;

import com.calteno.open.book.bookshelf.model.BookshelfModelBuilder;
import com.calteno.open.book.bookshelf.model.IBookshelfModel;
import com.calteno.open.book.bookshelf.model.IBookshelfResult;
import com.calteno.open.book.bookshelf.model.IBookshelfUpdateListener;
import com.calteno.open.book.bookshelf.model.bean.BookItemWrapper;
import com.calteno.open.book.bookshelf.model.bean.BookshelfConfig;
import com.calteno.open.book.bookshelf.model.datasource.bean.ModifyResponse;
import com.calteno.open.book.bookshelf.model.datasource.bean.QueryBookRequest;
import com.calteno.open.book.bookshelf.model.datasource.bean.QueryBooksResponse;
import com.calteno.open.book.bookshelf.model.datasource.bean.ResponseWrapper;
import com.calteno.open.book.bookshelf.model.datasource.bean.UpdateBookRequest;
import com.calteno.open.book.bookshelf.model.datasource.local.BookshelfLocalSource;
import com.calteno.open.book.bookshelf.model.datasource.local.ILocalSource;
import com.calteno.open.book.bookshelf.model.datasource.remote.BookshelfRemoteSource;
import com.calteno.open.book.bookshelf.model.datasource.remote.IRemoteSource;
import com.calteno.open.book.bookshelf.model.utils.BookshelfUtils;
import com.calteno.open.book.bookshelf.model.utils.IBookshelfUtils;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.service.Services;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Single instance reached through instance(); the private constructor leaves InstanceHolder as the
 * only way to create it.
 */
public class BookshelfModel implements IBookshelfModel, IBookshelfUpdateListener {

    private static final String TAG = "BookshelfModel";

    /**
     * Set by initialize and cleared by switchUser, so a later initialize after a user switch
     * applies the config and registers the listener again.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Lock for the id-cache refresh: handleBookIdsCache claims it with compareAndSet, and
     * onBookIdsCacheDone or onBookIdsCacheError releases it.
     */
    private final AtomicBoolean cachingBookIds = new AtomicBoolean(false);

    /**
     * 网络源
     */
    private final IRemoteSource remoteSource = new BookshelfRemoteSource();
    /**
     * 本地源
     */
    private final ILocalSource localSource = new BookshelfLocalSource();
    /**
     * 配置
     */
    private final BookshelfSharePreference sharePreference = new BookshelfSharePreference();
    /**
     * 书架监听
     */
    private List<IBookshelfUpdateListener> updateListeners = new ArrayList<>(4);
    /**
     * 配置
     */
    private BookshelfConfig config = new BookshelfConfig();

    /**
     * Shared error sink for every chain: the error is written to the log and its message is sent
     * to the utils trace, and nothing is rethrown.
     */
    private void handleCommonError(Throwable throwable) {
        BookshelfUtils.log(TAG, "handleCommonError");
        BookshelfUtils.proxy().trace(TAG, "handleCommonError: " + throwable.getMessage());
    }

    /**
     * ids是否过期
     *
     * @return true-过期
     */
    private boolean isIdsExpired() {
        // Expired when the time since the last id update is greater than the configured limit. For
        // example, with a limit of 600 and a last update at 1000, a current time of 1700 gives 700
        // > 600, so the ids are expired; at 1500 the gap is 500 and they are not.
        return BookshelfUtils.proxy().getCurrentMillion() - sharePreference.getIdsUpdatedTime() > config.getIdExpiredMillion();
    }

    /**
     * The second parameter only fits the flatMap signature in addBooks; the request uses the ids
     * alone.
     */
    private ObservableSource<ResponseWrapper<ModifyResponse>> addBooksRemote(List<String> ids, Boolean handle) {
        return remoteSource.addBooks(ids);
    }

    private ObservableSource<ResponseWrapper<ModifyResponse>> deleteBooksRemote(List<String> ids, Boolean handle) {
        return remoteSource.deleteBooks(ids);
    }

    /**
     * The argument is the placeholder item that starts the chain and is not used.
     */
    private ObservableSource<ResponseWrapper<List<String>>> fetchBookshelfItems(Object obj) {
        return remoteSource.getBookshelfItems();
    }

    /**
     * 获取到书架ids后进行本地缓存处理
     *
     * @param callback 上层callback
     * @param ids      ids
     */
    private void onBookIdsFetched(@Nullable CacheCallback callback, ResponseWrapper<List<String>> ids) {
        // The CacheCallback codes are 2 when the id list has replaced the local cache and its
        // timestamp is renewed, and 3 when the server reports failure.
        if (ids.isSuccess()) {
            // update cache
            localSource.replaceBooks(ids.getPayload());
            // Renewing the timestamp is what makes isIdsExpired return false until the configured
            // limit passes again.
            sharePreference.setIdsUpdated();
            if (callback != null) {
                callback.onHandleCacheCallBack(2);
            }
        } else {
            if (callback != null) {
                callback.onHandleCacheCallBack(3);
            }
        }
    }

    /**
     * Runs after doOnNext has finished onBookIdsFetched, so the lock stays held until the local
     * cache has been replaced.
     */
    private void onBookIdsCacheDone(ResponseWrapper<List<String>> ids) {
        // 释放锁
        cachingBookIds.set(false);
    }

    /**
     * The lock must be released here as well; otherwise a failed fetch would block every later
     * refresh.
     */
    private void onBookIdsCacheError(@Nullable CacheCallback callback, Throwable throwable) {
        handleCommonError(throwable);
        cachingBookIds.set(false);
        if (callback != null) {
            callback.onHandleCacheCallBack(3);
        }
    }

    /**
     * handle is the pin flag, passed on as the second argument of the remote call.
     */
    private ObservableSource<ResponseWrapper<ModifyResponse>> pinBooksRemote(boolean handle, List<String> ids) {
        return remoteSource.pinBooks(ids, handle);
    }

    /**
     * Only the first request is sent; the second parameter fits the flatMap lambda in
     * queryBookshelf.
     */
    private ObservableSource<ResponseWrapper<QueryBooksResponse>> queryBooksRemote(QueryBookRequest queryRequest, QueryBookRequest request) {
        return remoteSource.queryBooks(queryRequest);
    }

    /**
     * 查询书架后处理回调
     *
     * @param request request
     * @param result  result
     * @param value   value
     */
    private void onQueryBooksResult(QueryBookRequest request, IBookshelfResult<QueryBooksResponse> result, ResponseWrapper<QueryBooksResponse> value) {
        // Runs on the main thread. A null value ends the call without invoking the result
        // callback.
        if (value == null) {
            return;
        }
        // Only a successful response updates the stored "data fetched" and "has more" flags, so a
        // failure keeps the earlier paging state.
        if (value.isSuccess()) {
            sharePreference.setDataFetched(true);
            sharePreference.setBookShelfHasMore(value.getPayload() != null && value.getPayload().isHasMore());
        }
        // A failed response, or one without a payload, is replaced by QueryBooksResponse.fail()
        // before it reaches the caller.
        QueryBooksResponse response = value.isSuccess() && value.getPayload() != null ? value.getPayload() : QueryBooksResponse.fail();
        // A lastId of 0 or less marks a first-page query, as queryFirstPage builds it; only such a
        // query rebuilds the listeners' view of the list.
        boolean isInit = request.getLastId() <= 0;
        if (isInit) {
            // 重新初始化
            notifyUpdateListeners(value.getPayload().getItems());
        }
        // The caller's callback runs after the listeners have been notified.
        result.onResult(response);
    }

    /**
     * A thrown error is turned into a fail() response, so the caller always gets a result.
     */
    private void onQueryBooksError(IBookshelfResult<QueryBooksResponse> result, Throwable throwable) {
        handleCommonError(throwable);
        result.onResult(QueryBooksResponse.fail());
    }

    /**
     * Removing before adding stops repeated initialize calls from adding this model to the list
     * twice.
     */
    private void refreshSelfListener() {
        // 保证listener唯一
        unregisterUpdateListener(this);
        registerUpdateListener(this);
    }

    /**
     * Builds a first-page request: lastId 0 and at most the configured maximum number of items.
     */
    private ObservableSource queryFirstPage(Object obj) {
        return remoteSource.queryBooks(QueryBookRequest.newBuilder().setLastId(0).setMax(config.getMaxQueryCount()).build());
    }

    /**
     * The item id is read from the second request, and the first one is sent if the book is in the
     * bookshelf.
     */
    private ObservableSource<ResponseWrapper<Boolean>> updateReadTimeRemote(UpdateBookRequest request, UpdateBookRequest bookRequest) {
        return updateReadTimeSource(request, bookRequest);
    }

    /**
     * True only when the response succeeded and its payload reads as true through
     * BookshelfUtils.getBoolean with false as the default.
     */
    private static Boolean toBooleanResult(ResponseWrapper<Boolean> wrapper) {
        return wrapper.isSuccess() && BookshelfUtils.getBoolean(wrapper.getPayload(), false);
    }

    private static void notifyResult(IBookshelfResult<Boolean> callback, Boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * InstanceHolder is loaded on the first call, and the JVM runs that class initialisation once
     * and in a thread-safe way.
     */
    public static IBookshelfModel instance() {
        return InstanceHolder.INSTANCE;
    }

    // 不在书架中时直接返回未更新
    private static void emitNotInBookshelf(Observer observer) {
        // Emits a success wrapper holding FALSE, so toBooleanResult reports "not updated" without
        // a network call.
        observer.onNext(ResponseWrapper.success(Boolean.FALSE));
    }

    /**
     * Listener access is kept on the UI thread; the assertion enforces this for callers from other
     * threads.
     */
    @MainThread
    private void notifyUpdateListeners(List<BookItemWrapper> value) {
        AssertUtil.mustInUiThread();
        // An empty or null list is ignored, so listeners never receive an empty data set from this
        // path.
        if (CollectionUtil.isEmpty(value)) {
            return;
        }
        BookshelfUtils.log(TAG, String.format("notifyUpdateListener: %s", CollectionUtil.isEmpty(value) ? "empty" : value.size()));
        // Each registered listener is called in turn, including this model when initialize has
        // registered it.
        for (IBookshelfUpdateListener listener : updateListeners) {
            listener.onDataSetChanged(value);
        }
    }

    private Boolean addBooksLocal(List<String> ids) {
        return localSource.addBooks(ids);
    }

    /**
     * Refreshes the local id cache from the server when needed and reports the outcome through the
     * callback. Code 1 means no fetch was started, either because the ids are still fresh or
     * because another fetch holds the lock. Codes 2 and 3 come from the fetch itself.
     */
    private void handleBookIdsCache(@Nullable CacheCallback callback) {
        BookshelfUtils.log(TAG, String.format("handleBookIdsCache! expire:%s, caching:%s, uid:%s",
                isIdsExpired(), cachingBookIds.get(), BookshelfUtils.proxy().getUserId()));
        // 过期且没有处于缓存状态
        boolean isExpired = isIdsExpired();
        // Expiry is checked first, so compareAndSet takes the lock only when a fetch will really
        // start.
        final boolean readyToStart = isExpired && cachingBookIds.compareAndSet(false, true);
        // The fetch and the cache write both run on io threads, so callbacks with code 2 or 3
        // arrive off the main thread.
        if (readyToStart) {
            Observable.just("")
                    .observeOn(Schedulers.io())
                    .flatMap((Function<Object, ObservableSource<ResponseWrapper<List<String>>>>) this::fetchBookshelfItems)
                    .observeOn(Schedulers.io())
                    .doOnNext((Consumer<ResponseWrapper<List<String>>>) ids -> onBookIdsFetched(callback, ids))
                    .subscribe((Consumer<ResponseWrapper<List<String>>>) result -> onBookIdsCacheDone(result), throwable -> onBookIdsCacheError(callback, throwable));
        } else {
            // Code 1 is delivered on the calling thread.
            if (callback != null) {
                callback.onHandleCacheCallBack(1);
            }
        }
    }

    /**
     * A missing payload gives an empty success list whether or not the call itself succeeded.
     */
    private List<String> onAddBooksResult(ResponseWrapper<ModifyResponse> wrapper) {
        ModifyResponse response = wrapper.getPayload();
        if (response == null) {
            return Collections.emptyList();
        }
        // After any successful add, the detail data is invalidated and the first page is fetched
        // again.
        if (wrapper.isSuccess()) {
            // 无论是否有修改，都会去同步一次
            sharePreference.setDetailInvalid();
            // 更新本地书架内容
            updateBookshelfCache();
        }
        // Failed ids are only logged; the caller receives the success ids alone.
        logFailedIds("addBooks", response.getFailIds());
        return response.getSuccessIds();
    }

    /**
     * Unlike the add path, this only marks the detail data invalid, and only when the server
     * reports a change; it does not refetch the first page.
     */
    private List<String> onDeleteBooksResult(ResponseWrapper<ModifyResponse> wrapper) {
        ModifyResponse response = wrapper.getPayload();
        if (response == null) {
            return Collections.emptyList();
        }
        if (response.isModified()) {
            sharePreference.setDetailInvalid();
        }
        logFailedIds("deleteBooks", response.getFailIds());
        return response.getSuccessIds();
    }

    /**
     * registerUpdateListener and unregisterUpdateListener assert the UI thread, so the
     * self-registration is posted there.
     */
    private void refreshListenerAsync() {
        ThreadManager.runOnUiThread(() -> {
            refreshSelfListener();
        });
    }

    /**
     * Runs on an io thread. On success it stores the fetched items locally and renews the detail
     * timestamp and the "has more" flag. In every case it returns up to the configured maximum of
     * locally cached items, so listeners still get the cached list when the fetch fails.
     */
    @NonNull
    private List<BookItemWrapper> updateCacheFromResponse(ResponseWrapper<QueryBooksResponse> responseWrapper) {
        if (responseWrapper.isSuccess()) {
            // 更新cache
            localSource.addBooks(responseWrapper.getPayload().getItems(), true);
            // 更新detail更新时间
            sharePreference.setDetailUpdated();
            sharePreference.setBookShelfHasMore(responseWrapper.getPayload().isHasMore());
        }
        // 回调listener
        return localSource.queryBooks(config.getMaxQueryCount());
    }

    /**
     * Does nothing for a null or empty list, so only real failures reach the log and trace.
     */
    private void logFailedIds(String action, List<String> failIds) {
        if (CollectionUtil.isEmpty(failIds)) {
            return;
        }
        String log = String.format("%s failed: %s", action, Arrays.toString(failIds.toArray()));
        BookshelfUtils.log(TAG, log);
        BookshelfUtils.proxy().trace(TAG, log);
    }

    /**
     * Fetches the first page again, stores it in the local cache and passes the cached list to the
     * listeners on the main thread.
     */
    private void updateBookshelfCache() {
        BookshelfUtils.log(TAG, "updateBookshelfCache");
        // 强制刷新
        sharePreference.setDetailInvalid();
        // The detail data is already marked invalid at this point, so being offline still leaves
        // the detail data flagged for a later refresh.
        if (!NetworkUtil.isNetworkConnected()) {
            return;
        }
        // Errors anywhere in the chain go to handleCommonError, and the listeners are then not
        // called.
        Observable.just("")
                .observeOn(Schedulers.io())
                .flatMap((Function<Object, ObservableSource<ResponseWrapper<QueryBooksResponse>>>) this::queryFirstPage)
                .observeOn(Schedulers.io())
                .map((Function<ResponseWrapper<QueryBooksResponse>, List<BookItemWrapper>>) this::updateCacheFromResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List<BookItemWrapper>>) this::notifyUpdateListeners,
                        this::handleCommonError);
    }

    /**
     * The membership check reads the local store, so a book missing from the cached ids never
     * triggers a remote read-time update.
     */
    private ObservableSource<ResponseWrapper<Boolean>> updateReadTimeSource(UpdateBookRequest request, UpdateBookRequest bookRequest) {
        if (localSource.inBookshelf(bookRequest.getItemId())) {
            return remoteSource.updateReadTime(request);
        }
        return observer -> emitNotInBookshelf(observer);
    }

    /**
     * Private so that InstanceHolder.INSTANCE stays the only instance.
     */
    private BookshelfModel() {

    }

    /**
     * Adds the ids locally first and then on the server, and returns the ids the server accepted.
     */
    @Override
    public void addBooks(List<String> ids, IBookshelfResult<List<String>> callback) {
        // A null callback makes the call a no-op; nothing is added, not even locally.
        if (callback == null) {
            return;
        }
        // A null list returns an empty result at once.
        if (ids == null) {
            callback.onResult(Collections.emptyList());
            return;
        }
        // The local write happens before the remote request; the remote result is mapped on io and
        // delivered on the main thread. Any error delivers an empty list.
        Observable.just(ids)
                .observeOn(Schedulers.io())
                .map(this::addBooksLocal)
                .flatMap((Function<Boolean, ObservableSource<ResponseWrapper<ModifyResponse>>>) integer -> addBooksRemote(ids, integer))
                .observeOn(Schedulers.io())
                .map(this::onAddBooksResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onResult, throwable -> {
                    handleCommonError(throwable);
                    callback.onResult(Collections.emptyList());
                });
    }

    /**
     * Mirrors addBooks: deletes locally, then remotely, and returns the server's success ids on
     * the main thread.
     */
    @Override
    public void deleteBooks(List<String> ids, IBookshelfResult<List<String>> callback) {
        if (callback == null) {
            return;
        }
        // Null and empty lists both return an empty result without touching either store.
        if (CollectionUtil.isEmpty(ids)) {
            callback.onResult(Collections.emptyList());
            return;
        }
        Observable.just(ids)
                .observeOn(Schedulers.io())
                .map(localSource::deleteBooks)
                .flatMap((Function<Boolean, ObservableSource<ResponseWrapper<ModifyResponse>>>) integer -> deleteBooksRemote(ids, integer))
                .observeOn(Schedulers.io())
                .map(this::onDeleteBooksResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onResult, throwable -> {
                    handleCommonError(throwable);
                    callback.onResult(Collections.emptyList());
                });
    }

    /**
     * Answers from the local id cache after making sure it is fresh enough.
     */
    @Override
    public void inBookshelf(String id, IBookshelfResult<Boolean> callback) {
        if (callback == null) {
            return;
        }
        // An empty or null id is reported as not in the bookshelf without any lookup.
        if (TextUtils.isEmpty(id)) {
            callback.onResult(Boolean.FALSE);
            return;
        }

        // The check waits until handleBookIdsCache has either skipped the refresh or finished it,
        // so a needed refresh is applied before the answer is read.
        handleBookIdsCache(new CacheCallback() {
            // The code is not inspected: on success, failure or skip, the answer comes from
            // whatever the local cache holds.
            @Override
            public void onHandleCacheCallBack(int code) {
                // 多线程
                Observable.just("")
                        .observeOn(Schedulers.io())
                        .map(ignore -> checkInBookshelf(id, ignore))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<Boolean>) result -> notifyInBookshelf(id, callback, result),
                                throwable -> reportError(BookshelfModel.this, throwable));
            }

            // The ignore parameter is the chain's placeholder item.
            private Boolean checkInBookshelf(String id, String ignore) {
                return localSource.inBookshelf(id);
            }

            // Static, so the model is passed in explicitly to reach handleCommonError.
            private static void reportError(BookshelfModel model, Throwable throwable) {
                model.handleCommonError(throwable);
            }

            // Runs on the main thread after the io lookup.
            private static void notifyInBookshelf(String id, IBookshelfResult<Boolean> callback, Boolean result) {
                BookshelfUtils.log(TAG, String.format("inBookshelf: %s is? %s", id, result));
                callback.onResult(result);
            }
        });
    }

    /**
     * Runs once until switchUser clears the flag. It applies an optional config and utils service
     * from the builder, then registers the model as its own listener on the UI thread.
     */
    @Override
    public void initialize(BookshelfModelBuilder builder) {
        if (initialized.get()) {
            return;
        }
        initialized.set(true);
        // A null builder, or a null config or utils, keeps the current values.
        if (builder != null) {
            if (builder.getConfig() != null) {
                config = builder.getConfig();
            }
            if (builder.getUtils() != null) {
                Services.registerService(IBookshelfUtils.class, builder.getUtils());
            }
        }
        // 异步刷新listener
        refreshListenerAsync();
        // The log call comes after the registration is posted, but the registration itself runs
        // later on the UI thread.
        BookshelfUtils.log(TAG, "initialize");
    }

    /**
     * Forwards the list to Flutter with the paging state. last_id is the id of the last item's
     * book, so items with book ids 11, 12 and 15 give 15; an empty or null list gives 0.
     */
    @Override
    public void onDataSetChanged(List<BookItemWrapper> items) {
        long lastId = CollectionUtil.isEmpty(items) ? 0 : items.get(items.size() - 1).getBookItem().getId();
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("book_list", BookshelfUtils.getBookMaps(items));
        map.put("has_more", queryBookshelfHasMore());
        map.put("success", Boolean.TRUE);
        map.put("last_id", lastId);
        // has_more is read from the stored flag, which the query and cache paths update before
        // notifying.
        FlutterEvent.sendMessage("bookshelf_update_bookshelf", map);
    }

    /**
     * Pins or unpins the given ids on the server and passes the raw response wrapper to the
     * callback on the main thread. Errors go to handleCommonError.
     */
    @SuppressLint("CheckResult")
    @Override
    public void pinBooks(@NonNull List<String> ids, boolean pin, @Nullable IBookshelfResult<ResponseWrapper<ModifyResponse>> callback) {
        if (callback == null) {
            return;
        }
        Observable.just(ids)
                .observeOn(Schedulers.io())
                .flatMap((Function<List<String>, ObservableSource<ResponseWrapper<ModifyResponse>>>) ids1 -> pinBooksRemote(pin, ids1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onResult, this::handleCommonError);
    }

    /**
     * Runs one remote page query; only results are post-processed, with no local caching in this
     * path.
     */
    @SuppressLint("CheckResult")
    @Override
    public void queryBookshelf(QueryBookRequest request, IBookshelfResult<QueryBooksResponse> callback) {
        if (callback == null) {
            return;
        }
        // A null request is answered with a fail() response at once.
        if (request == null) {
            callback.onResult(QueryBooksResponse.fail());
            return;
        }
        // The request is captured so that onQueryBooksResult can tell a first-page query from a
        // later one.
        Observable.just(request)
                .observeOn(Schedulers.io())
                .flatMap(request1 -> queryBooksRemote(request, request1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<ResponseWrapper<QueryBooksResponse>>) value -> onQueryBooksResult(request, callback, value),
                        throwable -> onQueryBooksError(callback, throwable));
    }

    /**
     * Reads the flag that the query and cache paths last stored.
     */
    @Override
    public boolean queryBookshelfHasMore() {
        return sharePreference.getBookShelfHasMore();
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    @MainThread
    @Override
    public void registerUpdateListener(@NonNull IBookshelfUpdateListener listener) {
        AssertUtil.mustInUiThread();
        // Recreates the list if it is null, so registration cannot fail on a missing list.
        if (updateListeners == null) {
            updateListeners = new ArrayList<>(4);
        }
        updateListeners.add(listener);
    }

    /**
     * Resets the model for a new user: ids and detail data are marked invalid in preferences and
     * all listeners are dropped, this model included, until initialize runs again.
     */
    @Override
    public void switchUser() {
        // Does nothing before initialize, so the stored state is not touched then.
        if (!initialized.get()) {
            return;
        }
        initialized.set(false);
        sharePreference.setIdsInvalid();
        sharePreference.setDetailInvalid();
        // Clearing also removes the model's own registration; refreshSelfListener restores it
        // during the next initialize.
        updateListeners.clear();
        BookshelfUtils.log(TAG, "switchUser");
    }

    /**
     * List.remove drops one occurrence of the listener, so a listener added twice stays registered
     * once.
     */
    @MainThread
    @Override
    public void unregisterUpdateListener(@NonNull IBookshelfUpdateListener listener) {
        AssertUtil.mustInUiThread();
        if (updateListeners == null) {
            updateListeners = new ArrayList<>(4);
        }
        updateListeners.remove(listener);
    }

    /**
     * Starts an id refresh with no callback; it happens only if the ids have expired and no other
     * refresh holds the lock.
     */
    @Override
    public void updateAllBookshelfItems() {
        handleBookIdsCache(null);
    }

    /**
     * Sends a read-time update only for books already in the local bookshelf and reports true when
     * the server confirms it, or false otherwise.
     */
    @Override
    public void updateReadTime(UpdateBookRequest request, IBookshelfResult<Boolean> callback) {
        if (request == null) {
            callback.onResult(Boolean.FALSE);
            return;
        }
        // Errors go to handleCommonError and the callback is not called.
        Observable.just(request)
                .observeOn(Schedulers.io())
                .flatMap((Function<UpdateBookRequest, ObservableSource<ResponseWrapper<Boolean>>>) request1 -> updateReadTimeRemote(request, request1))
                .map(BookshelfModel::toBooleanResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) result -> notifyResult(callback, result), this::handleCommonError);
    }

    /**
     * Holder class: INSTANCE is created when instance() first touches this class.
     */
    private static class InstanceHolder {
        static final BookshelfModel INSTANCE = new BookshelfModel();
    }

    /**
     * Outcome codes passed by handleBookIdsCache: 1 no fetch started, 2 ids cached, 3 fetch
     * failed.
     */
    interface CacheCallback {

        void onHandleCacheCallBack(int code);
    }
}
