/*
 * Publishes bookshelf operations as named service methods under the route "/biz/bookshelf". Each
 * @Method reads its arguments from a loose map through BookshelfUtils, checks the required ones,
 * and forwards them to the IBookshelfModel held in mProxy. It then wraps the model's asynchronous
 * answer in a Response map for the ServiceCallback. init is the only place mProxy is assigned, so
 * it must run before any call that gets past the argument checks. A null callback makes every
 * method return without doing anything. An empty required argument gives onError with code 100,
 * except in pinBooks, which reports failure through onSuccess.
 */
package com.calteno.open.book.bookshelf.model.datasource;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.book.bookshelf.model.IBookshelfModel;
import com.calteno.open.book.bookshelf.model.IBookshelfModelProxy;
import com.calteno.open.book.bookshelf.model.datasource.bean.QueryBookRequest;
import com.calteno.open.book.bookshelf.model.datasource.bean.UpdateBookRequest;
import com.calteno.open.book.bookshelf.model.utils.BookshelfUtils;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.List;
import java.util.Map;

@Route(path = "/biz/bookshelf")
public class BookshelfModelProxyImpl implements IBookshelfModelProxy, IService {

    /**
     * These key constants are not used by the methods below, which repeat the same string
     * literals, so changing a constant does not change the keys that are read or written.
     */
    public static final String ITEM_ID = "item_id";
    public static final String IS_PINNED = "is_pinned";
    public static final String ITEM_IDS = "item_ids";
    public static final String LAST_ID = "last_id";
    public static final String SUCCESS = "success";
    public static final String HAS_MORE = "has_more";
    public static final String BOOK_LIST = "book_list";
    public static final String MAX = "max";
    public static final String RESULT = "result";
    private static transient IpChange $ipChange;

    /**
     * Assigned only in init, and replaced on each init call.
     */
    private IBookshelfModel mProxy;

    @Override
    @Method(name = "addBooks")
    public void addBooks(Map<String, ?> args, ServiceCallback callback) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "6171")) {
            if (callback == null) {
                return;
            }
            List<String> itemIds = (List) BookshelfUtils.getValue(args, "item_ids");
            // An item_ids list that CollectionUtil.isEmpty judges empty stops here, and the model
            // is not called.
            if (CollectionUtil.isEmpty(itemIds)) {
                Error error = Error.EMPTY_PARAMS;
                callback.onError(error.code, error.message);
            } else {
                this.mProxy.addBooks(itemIds, (result) -> {
                    callback.onSuccess(Response.newInstance(BookshelfUtils.MapProxy.newMap().put("result", result)));
                });
            }
        } else {
            ipChange.ipc$dispatch("6171", new Object[]{this, args, callback});
        }
    }

    @Override
    @Method(name = "deleteBooks")
    public void deleteBooks(Map<String, ?> args, ServiceCallback callback) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "6194")) {
            if (callback == null) {
                return;
            }
            List<String> itemIds = (List) BookshelfUtils.getValue(args, "item_ids");
            if (CollectionUtil.isEmpty(itemIds)) {
                Error error = Error.EMPTY_PARAMS;
                callback.onError(error.code, error.message);
            } else {
                this.mProxy.deleteBooks(itemIds, (result) -> {
                    callback.onSuccess(Response.newInstance(BookshelfUtils.MapProxy.newMap().put("result", result)));
                });
            }
        } else {
            ipChange.ipc$dispatch("6194", new Object[]{this, args, callback});
        }
    }

    @Override
    @Method(name = "inBookshelf")
    public void inBookshelf(Map<String, ?> args, ServiceCallback callback) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "6271")) {
            if (callback == null) {
                return;
            }
            String model = (String) BookshelfUtils.getValue(args, "item_id");
            if (TextUtils.isEmpty(model)) {
                Error error = Error.EMPTY_PARAMS;
                callback.onError(error.code, error.message);
            } else {
                this.mProxy.inBookshelf(model, (result) -> {
                    callback.onSuccess(Response.newInstance(BookshelfUtils.MapProxy.newMap().put("result", result)));
                });
            }
        } else {
            ipChange.ipc$dispatch("6271", new Object[]{this, args, callback});
        }
    }

    @Override
    public void init(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6365")) {
            ipChange.ipc$dispatch("6365", new Object[]{this, context});
        } else {
            this.mProxy = BookshelfModel.instance();
        }
    }

    @Override
    @Method(name = "pinBooks")
    public void pinBooks(Map<String, ?> args, ServiceCallback callback) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "6916")) {
            if (callback == null) {
                return;
            }
            List<String> itemIds = (List) BookshelfUtils.getValue(args, "item_ids");
            // Read before the item_ids check and kept boxed. A missing is_pinned is reported as a
            // failure only when item_ids is not empty.
            Boolean isPinned = (Boolean) BookshelfUtils.getValue(args, "is_pinned");
            // Created once per call before the branches, and captured by the model callback, which
            // writes the final outcome into it.
            BookshelfUtils.MapProxy resultProxy = BookshelfUtils.MapProxy.newMap();
            if (CollectionUtil.isEmpty(itemIds)) {
                resultProxy.put("result", false);
                resultProxy.put("error_code", "-1");
                resultProxy.put("error_message", "pinBooks调用失败,传入的itemIds为空");
                callback.onSuccess(Response.newInstance(resultProxy));
            } else if (isPinned == null) {
                resultProxy.put("result", false);
                resultProxy.put("error_code", "-1");
                resultProxy.put("error_message", "pinBooks调用失败");
                callback.onSuccess(Response.newInstance(resultProxy));
            } else {
                // isPinned is unboxed here, and the null branch above means this cannot throw.
                this.mProxy.pinBooks(itemIds, isPinned, (res) -> {
                    // A null response is handled the same way as an unsuccessful one. For example,
                    // item_ids ["a"] with is_pinned true and a successful model answer replies
                    // {result: true}, with no error keys.
                    if (res != null && res.isSuccess()) {
                        resultProxy.put("result", true);
                    } else {
                        resultProxy.put("result", false);
                        resultProxy.put("error_code", "-1");
                        resultProxy.put("error_message", "pinBooks调用失败");
                    }
                    callback.onSuccess(Response.newInstance(resultProxy));
                });
            }
        } else {
            ipChange.ipc$dispatch("6916", new Object[]{this, args, callback});
        }
    }

    @Override
    @Method(name = "queryBookshelf")
    public void queryBookshelf(Map<String, ?> args, ServiceCallback callback) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "7029")) {
            if (callback == null) {
                return;
            }
            long lastId = BookshelfUtils.getLong(args, "last_id", 0L);
            int max = BookshelfUtils.getValue(args, "max", Integer.valueOf(21)).intValue();
            this.mProxy.queryBookshelf(QueryBookRequest.newBuilder().setLastId(lastId).setMax(max).build(), (response) -> {
                // Always answers through onSuccess. Whether the query worked travels in "success",
                // alongside the converted item maps, "has_more" and the "last_id" the model
                // returned for the next page.
                callback.onSuccess(Response.newInstance(BookshelfUtils.MapProxy.newMap().put("book_list", BookshelfUtils.getBookMaps(
                    response.getItems())).put("has_more", response.isHasMore()).put("success", response.isSuccess()).put("last_id", response
                    .getLastId())));
            });
        } else {
            ipChange.ipc$dispatch("7029", new Object[]{this, args, callback});
        }
    }

    @Override
    @Method(name = "updateReadTime")
    public void updateReadTime(Map<String, ?> args, ServiceCallback callback) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "7050")) {
            if (callback == null) {
                return;
            }
            String model = (String) BookshelfUtils.getValue(args, "item_id");
            if (TextUtils.isEmpty(model)) {
                Error error = Error.EMPTY_PARAMS;
                callback.onError(error.code, error.message);
            } else {
                this.mProxy.updateReadTime(UpdateBookRequest.newBuilder().setItemId(model).build(), (result) -> {
                    callback.onSuccess(Response.newInstance(BookshelfUtils.MapProxy.newMap().put("result", result)));
                });
            }
        } else {
            ipChange.ipc$dispatch("7050", new Object[]{this, args, callback});
        }
    }

    /**
     * EMPTY_PARAMS is the only constant. Its code 100 and message reach callers through onError in
     * addBooks, deleteBooks, inBookshelf and updateReadTime.
     */
    private enum Error {
        EMPTY_PARAMS(100, "EMPTY_PARAMS");

        String message;
        int code;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
