/*
 * Implements IRemoteSource on top of the LWP UserInfoBookService. Each public method returns an
 * ObservableSource; when it is subscribed, it fills a request params object and sends one RPC, and
 * the RPC's callback turns the JSON result into a ResponseWrapper through ResponseParser. Success
 * needs result code 0, plus a non-null data object for every call except updateReadTime, while
 * queryBooks also accepts codes 7 and 13 as an empty page. Every other outcome, including callback
 * errors, reaches the observer as a failed wrapper through onNext, never through onError. addBooks
 * and getBookshelfItems first pass a check against one of two per-instance Threshold objects, the
 * only mutable state here, which a synchronized method guards; on a hit, a monitor event is
 * reported and the returned source emits TOO_MANY_REQUEST without sending any request.
 */
package com.calteno.open.book.bookshelf.model.datasource.remote;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.calteno.open.book.bookshelf.model.datasource.bean.ModifyResponse;
import com.calteno.open.book.bookshelf.model.datasource.bean.QueryBookIdsResponse;
import com.calteno.open.book.bookshelf.model.datasource.bean.QueryBookRequest;
import com.calteno.open.book.bookshelf.model.datasource.bean.QueryBooksResponse;
import com.calteno.open.book.bookshelf.model.datasource.bean.ResponseWrapper;
import com.calteno.open.book.bookshelf.model.datasource.bean.UpdateBookRequest;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.UserInfoBookService;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.BookInfo;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookAddReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookDeleteReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookListAllItemIdsReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookListReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookPinReqParams;
import com.calteno.open.book.bookshelf.model.datasource.remote.idl.params.UserInfoBookUpdateReadTimeReqParams;
import com.calteno.open.book.bookshelf.model.utils.BookshelfUtils;
import com.calteno.open.book.bookshelf.model.utils.Threshold;
import com.calteno.open.book.bookshelf.model.utils.monitor.BookshelfError;
import com.calteno.open.book.bookshelf.model.utils.monitor.ErrorMonitorProxy;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.seer.adapter.Seer;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BookshelfRemoteSource implements IRemoteSource {

    /**
     * Guards addBooks, which passes the printed form of the id list as the key, so two calls with
     * identical lists in the same order share one key.
     */
    private final Threshold addThreshold = new Threshold(100L);
    /**
     * Guards getBookshelfItems, which passes the same constant id on every call, so all of its
     * calls share one key.
     */
    private final Threshold bookshelfThreshold = new Threshold(500L);

    @Override
    public ObservableSource<ResponseWrapper<ModifyResponse>> addBooks(
            final @NonNull List<String> itemIdsList
    ) {
        // Arrays.toString turns a list of "a" and "b" into "[a, b]"; that text serves both as the
        // log payload and as the throttle key.
        final String gsonStr = Arrays.toString(itemIdsList.toArray());
        BookshelfUtils.log("BookshelfModel", String.format("addBooks remote: %s", gsonStr));
        // The limit is checked, and any monitor report made, when addBooks is called, not when the
        // returned source is subscribed. A source that was not throttled sends a new add request
        // on every subscription.
        return isOverLimit(addThreshold, "addBooks", gsonStr) ? BookshelfRemoteSource::emitAddThrottled : observer -> requestAddBooks(itemIdsList, observer);
    }
    
    @Override
    public ObservableSource<ResponseWrapper<ModifyResponse>> deleteBooks(
            final @NonNull List<String> itemIdsList
    ) {
        // The text is built only for the log line; deletion has no throttle, so the text is not
        // used as a key.
        final String gsonStr = Arrays.toString(itemIdsList.toArray());
        BookshelfUtils.log("BookshelfModel", String.format("deleteBooks remote: %s", gsonStr));
        // The RPC is sent each time this source is subscribed, so subscribing twice deletes twice.
        return observer -> requestDeleteBooks(itemIdsList, observer);
    }
    
    @Override
    public ObservableSource<ResponseWrapper<List<String>>> getBookshelfItems() {
        // The check runs at call time; the throttled branch emits a failure without touching the
        // network.
        return isOverLimit(bookshelfThreshold, "getBookshelfItems", "") ? BookshelfRemoteSource::emitItemsThrottled : this::requestBookshelfItems;
    }
    
    @Override
    public ObservableSource<ResponseWrapper<ModifyResponse>> pinBooks(
            final @NonNull List<String> itemIdsList,
            final boolean isPinned
    ) {
        final String gsonStr = Arrays.toString(itemIdsList.toArray());
        BookshelfUtils.log("BookshelfModel", String.format("pinBooks 接口调用: %s", gsonStr));
        // Not throttled; the list and the flag are captured and sent only on subscription.
        return observer -> requestPinBooks(itemIdsList, isPinned, observer);
    }

    @Override
    public ObservableSource<ResponseWrapper<QueryBooksResponse>> queryBooks(
            final QueryBookRequest queryBookRequest
    ) {
        final String gsonStr;
        // The request is dereferenced here at call time, so a null request throws before any
        // source is returned. Only the cursor is logged, while getMax is read later as the page
        // size.
        gsonStr = String.format("queryBooks remote: lastId = %s", queryBookRequest.getLastId());
        BookshelfUtils.log("BookshelfModel", gsonStr);
        return observer -> requestQueryBooks(queryBookRequest, observer);
    }

    @Override
    public ObservableSource<ResponseWrapper<Boolean>> updateReadTime(
            final @NonNull UpdateBookRequest updateBookRequest
    ) {
        // There is no logging or throttling; the params are built only when the source is
        // subscribed.
        return observer -> requestUpdateReadTime(updateBookRequest, observer);
    }

    /**
     * Sends one failed wrapper as an onNext value, so subscribers see throttling in the same shape
     * as a server-side failure.
     */
    private static void emitItemsThrottled(Observer<? super ResponseWrapper<List<String>>> observer) {
        observer.onNext(
                ResponseWrapper.failed(
                        BookshelfError.TOO_MANY_REQUEST.code,
                        BookshelfError.TOO_MANY_REQUEST.message
                )
        );
    }

    /**
     * Synchronized on this instance, so concurrent callers update each Threshold one at a time;
     * both thresholds share this lock. It returns true only when updateAndHit reports a hit, and
     * it files the report before returning.
     */
    private synchronized boolean isOverLimit(Threshold threshold, String apiName, String id) {
        if (threshold.updateAndHit(id)) {
            reportTooManyRequests(apiName);
            return true;
        }
        return false;
    }

    /**
     * Same emission as emitItemsThrottled, typed for ModifyResponse sources.
     */
    private static void emitAddThrottled(Observer<? super ResponseWrapper<ModifyResponse>> observer) {
        observer.onNext(
                ResponseWrapper.failed(
                        BookshelfError.TOO_MANY_REQUEST.code,
                        BookshelfError.TOO_MANY_REQUEST.message
                )
        );
    }

    private void requestAddBooks(
            final List<String> itemIdsList,
            final Observer<? super ResponseWrapper<ModifyResponse>> observer
    ) {
        // Each id becomes its own BookInfo with only itemId set, kept in list order. An empty list
        // yields an empty bookInfos list, and duplicate ids are kept.
        final UserInfoBookAddReqParams reqParam = new UserInfoBookAddReqParams();
        reqParam.bookInfos = new ArrayList<>();
        for (String itemId : itemIdsList) {
            final BookInfo bookInfo = new BookInfo();
            bookInfo.itemId = itemId;
            reqParam.bookInfos.add(bookInfo);
        }
        LwpServiceProxy
                .get(UserInfoBookService.class)
                .addBookByIds(
                        reqParam,
                        new CallbackProxy<LwpResponse, ModifyResponse>(observer) {
                            @Override
                            public void onResponse(Response<JSONObject> lwpResponse) {
                                // Data is read before the code check. A code-0 result whose data
                                // is missing or is not an object still takes the failed branch:
                                // for example, a result of {"code":0} gives failed("0", "").
                                JSONObject data = ResponseParser.getData(lwpResponse);
                                if (ResponseParser.isSuccess(lwpResponse) && data != null) {
                                    observer.onNext(
                                            ResponseWrapper.success(
                                                    ModifyResponse.build(data)
                                            )
                                    );
                                } else {
                                    // The numeric code is sent as text. A null response or result
                                    // gives the text of Integer.MIN_VALUE, with an empty message.
                                    observer.onNext(
                                            ResponseWrapper.failed(
                                                    String.valueOf(ResponseParser.getResultCode(lwpResponse)),
                                                    ResponseParser.getMessage(lwpResponse)
                                            )
                                    );
                                }
                            }
                        }
                );
    }

    private void requestDeleteBooks(
            final List<String> itemIdsList,
            final Observer<? super ResponseWrapper<ModifyResponse>> observer
    ) {
        final UserInfoBookDeleteReqParams reqParam = new UserInfoBookDeleteReqParams();
        // The caller's list is assigned as is, not copied into a new list.
        reqParam.bookIds = itemIdsList;
        LwpServiceProxy
                .get(UserInfoBookService.class)
                .deleteBookByIds(
                        reqParam,
                        new CallbackProxy<LwpResponse, ModifyResponse>(observer) {
                            @Override
                            public void onResponse(Response<JSONObject> lwpResponse) {
                                // Same success rule as requestAddBooks: code 0 and a data object
                                // are both required.
                                JSONObject data = ResponseParser.getData(lwpResponse);
                                if (ResponseParser.isSuccess(lwpResponse) && data != null) {
                                    observer.onNext(
                                            ResponseWrapper.success(
                                                    ModifyResponse.build(data)
                                            )
                                    );
                                } else {
                                    observer.onNext(
                                            ResponseWrapper.failed(
                                                    String.valueOf(ResponseParser.getResultCode(lwpResponse)),
                                                    ResponseParser.getMessage(lwpResponse)
                                            )
                                    );
                                }
                            }
                        }
                );

    }

    private void requestBookshelfItems(Observer<? super ResponseWrapper<List<String>>> observer) {
        // The callback is built before the call is made. On success, only the item id list from
        // QueryBookIdsResponse is passed on, not the parsed response object.
        final CallbackProxy<LwpResponse, List<String>> callback =
                new CallbackProxy<LwpResponse, List<String>>(observer) {
                    @Override
                    public void onResponse(Response<JSONObject> lwpResponse) {
                        // A missing data object fails the call even when the code is 0, so an
                        // empty result only succeeds if data is present.
                        final JSONObject data = ResponseParser.getData(lwpResponse);
                        if (ResponseParser.isSuccess(lwpResponse) && data != null) {
                            observer.onNext(
                                    ResponseWrapper.success(
                                            QueryBookIdsResponse.build(data).getItems()
                                    )
                            );
                        } else {
                            observer.onNext(
                                    ResponseWrapper.failed(
                                            String.valueOf(ResponseParser.getResultCode(lwpResponse)),
                                            ResponseParser.getMessage(lwpResponse)
                                    )
                            );
                        }
                    }
                };
        // A fresh, unfilled params object is sent, so no caller input reaches this request.
        LwpServiceProxy
                .get(UserInfoBookService.class)
                .listUserAllBookItemIds(
                        new UserInfoBookListAllItemIdsReqParams(),
                        callback
                );
    }

    private void requestPinBooks(
            List<String> itemIdsList,
            boolean isPinned,
            Observer<? super ResponseWrapper<ModifyResponse>> observer
    ) {
        final UserInfoBookPinReqParams reqParam = new UserInfoBookPinReqParams();
        // The caller's list is assigned without copying, and isPinned applies the same flag to
        // every id in it.
        reqParam.itemIds = itemIdsList;
        reqParam.isPinned = isPinned;
        // paramMap is set to an empty map rather than left null.
        reqParam.paramMap = new HashMap<>();

        LwpServiceProxy
                .get(UserInfoBookService.class)
                .pinBooks(
                        reqParam,
                        new CallbackProxy<LwpResponse, ModifyResponse>(observer) {
                            @Override
                            public void onResponse(Response<JSONObject> lwpResponse) {
                                final JSONObject data = ResponseParser.getData(lwpResponse);
                                if (ResponseParser.isSuccess(lwpResponse) && data != null) {
                                    observer.onNext(
                                            ResponseWrapper.success(
                                                    ModifyResponse.build(data)
                                            )
                                    );
                                } else {
                                    observer.onNext(
                                            ResponseWrapper.failed(
                                                    String.valueOf(ResponseParser.getResultCode(lwpResponse)),
                                                    ResponseParser.getMessage(lwpResponse)
                                            )
                                    );
                                }
                            }
                        }
                );
    }

    private void requestQueryBooks(
            final QueryBookRequest queryBookRequest,
            final Observer<? super ResponseWrapper<QueryBooksResponse>> observer
    ) {
        final UserInfoBookListReqParams reqParams = new UserInfoBookListReqParams();
        // The caller's lastId and max become the cursor and the page size of the list request.
        reqParams.lastId = queryBookRequest.getLastId();
        reqParams.size = queryBookRequest.getMax();
        LwpServiceProxy
                .get(UserInfoBookService.class)
                .listUserBook(
                        reqParams,
                        new BaseCallbackProxy<LwpResponse>() {
                            // Uses BaseCallbackProxy directly, so it defines its own onError; the
                            // mapping matches CallbackProxy.onError, with the error's code and
                            // message passed through.
                            @Override
                            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                                observer.onNext(
                                        ResponseWrapper.failed(
                                                error.getErrorCode(),
                                                error.getMessage()
                                        )
                                );
                            }

                            @Override
                            public void onResponse(Response<JSONObject> lwpResponse) {
                                JSONObject data = ResponseParser.getData(lwpResponse);
                                // Codes 7 and 13 are checked before the success rule and yield an
                                // empty page reported as success, whatever data holds. Any other
                                // non-zero code, or code 0 without data, becomes a failure.
                                if (ResponseParser.isCodeSeven(lwpResponse) || ResponseParser.isCodeThirteen(lwpResponse)) {
                                    observer.onNext(
                                            ResponseWrapper.success(
                                                    QueryBooksResponse.empty()
                                            )
                                    );
                                } else {
                                    if (ResponseParser.isSuccess(lwpResponse) && data != null) {
                                        observer.onNext(
                                                ResponseWrapper.success(
                                                        QueryBooksResponse.build(data)
                                                )
                                        );
                                    } else {
                                        observer.onNext(
                                                ResponseWrapper.failed(
                                                        String.valueOf(ResponseParser.getResultCode(lwpResponse)),
                                                        ResponseParser.getMessage(lwpResponse)
                                                )
                                        );
                                    }
                                }
                            }
                        }
                );
    }

    private void requestUpdateReadTime(
            final UpdateBookRequest updateBookRequest,
            final Observer<? super ResponseWrapper<Boolean>> observer
    ) {
        final UserInfoBookUpdateReadTimeReqParams reqParams = new UserInfoBookUpdateReadTimeReqParams();
        // Only the item id is taken from the request; no other field of UpdateBookRequest is sent.
        reqParams.itemId = updateBookRequest.getItemId();
        LwpServiceProxy
                .get(UserInfoBookService.class)
                .updateReadBookTime(
                        reqParams,
                        new CallbackProxy<LwpResponse, Boolean>(observer) {
                            @Override
                            public void onResponse(Response<JSONObject> lwpResponse) {
                                // Only the code matters here, and data is never read. The success
                                // value is always true, so false is never emitted.
                                if (ResponseParser.isSuccess(lwpResponse)) {
                                    observer.onNext(ResponseWrapper.success(true));
                                } else {
                                    observer.onNext(
                                            ResponseWrapper.failed(
                                                    String.valueOf(ResponseParser.getResultCode(lwpResponse)),
                                                    ResponseParser.getMessage(lwpResponse)
                                            )
                                    );
                                }
                            }
                        }
                );
    }

    private void reportTooManyRequests(String apiName) {
        // The top activity may be null, in which case the page is sent as the literal text "null".
        final Activity topActivity = AppLifeCycleMonitor.getTopActivity();
        Seer.getMonitorTracker().monitor(
                ErrorMonitorProxy.Builder
                        .create()
                        .setCode(BookshelfError.TOO_MANY_REQUEST.code)
                        .setService(apiName)
                        .setPage(
                                topActivity == null ? "null" :
                                        topActivity.getClass().getSimpleName()
                        )
                        .build()
        );
        // Called after the monitor event has been built and passed to the tracker, so the report
        // is filed first whatever this call does.
        AssertUtil.fail();
    }

    /**
     * Base for the callbacks above. onError is final, so every subclass maps callback errors to a
     * failed wrapper carrying the error's code and message, and subclasses supply only onResponse.
     */
    public abstract static class CallbackProxy<T extends LwpResponse, Q> extends BaseCallbackProxy<LwpResponse> {
        Observer<? super ResponseWrapper<Q>> observer;

        public CallbackProxy(Observer<? super ResponseWrapper<Q>> observer) {
            this.observer = observer;
        }

        @Override
        public final void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
            // The error code is passed through as given, unlike onResponse paths, which convert a
            // numeric code to text.
            observer.onNext(ResponseWrapper.failed(error.getErrorCode(), error.getMessage()));
        }
    }
}
