/*
 * Request callback that collects items by ID and finishes once every required ID is accounted for.
 * mRequiredID holds the IDs still awaited, mRequestingID the IDs this callback's own request
 * fetches, and mReceivedData the items gathered so far. getIDForData maps an item to its ID. Items
 * arrive from the subclass through onATDataReceived, from older callbacks through mergeIDRequest
 * and mergeReceivedData, and from this callback's own response through onSuccess. When no ID
 * remains, the completion callback is told, state is cleared, and onDataCompleted receives the
 * items.
 */
package com.alibaba.aether.rpc.merge;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.selrovel.idl.service.ResultError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class RPCIDSRequestCallback<T, E, ID> extends RequestCallback<T> {

    /**
     * Newer callbacks waiting on IDs this one is fetching; filled by mergeIDRequest, and each
     * entry receives this callback's data and errors.
     */
    private List<RPCIDSRequestCallback> mergedCallbacks   = null;
    protected Set<ID>                   mRequiredID       = null;
    protected Set<ID>                   mRequestingID     = null;
    protected List<E>                   mReceivedData     = null;
    private Object                      name              = null;
    private IRPCEfficiencyCallback         completedCallback = null;

    /**
     * Order matters. The manager is told first, while name is still set, so it can find and drop
     * this callback. Then state is cleared, and then onDataCompleted receives mReceivedData, which
     * clearState leaves in place and which is null if nothing arrived.
     */
    private void completeIfNoRequiredIDs() {
        if (mRequiredID == null || mRequiredID.isEmpty()) {

            notifyCompletedCallback();
            clearState();

            onDataCompleted(mReceivedData);
        }
    }

    private void ensureReceivedData() {
        if (mReceivedData == null) {
            mReceivedData = new ArrayList<E>();
        }
    }

    private void ensureRequestingIDs() {
        if (mRequestingID == null) {
            mRequestingID = new HashSet<ID>();
        }
    }

    private void ensureRequiredIDs() {
        if (mRequiredID == null) {
            mRequiredID = new HashSet<ID>();
        }
    }

    protected abstract ID getIDForData(E data);

    /**
     * Example: with {2,3} required and data holding items 1 and 2, only item 2 is kept, and 2
     * leaves both the required set and toRemovedIDs. Null or empty data returns without a
     * completion check.
     */
    private void onIDDataReceived(List<E> data, List<ID> toRemovedIDs) {

        //  如果返回的数据为空时，保持mRequiredID数据不变
        if (data != null && !data.isEmpty()) {
            ensureReceivedData();
            //将接受到的数据中，我所依赖的添加进来
            for (E e : data) {
                ID id = getIDForData(e);

                if (mRequiredID != null && mRequiredID.remove(id)) {
                    mReceivedData.add(e);
                    if (toRemovedIDs != null) {
                        toRemovedIDs.remove(id);
                    }
                }
            }

            completeIfNoRequiredIDs();
        }
    }

    /**
     * This callback's requesting set is passed along with the data, so each merged callback also
     * drops the IDs this request fetched, even those that returned no item.
     */
    private void notifyMergedCallbacksOfData(List<E> data) {
        if (mergedCallbacks != null && !mergedCallbacks.isEmpty()) {
            for (RPCIDSRequestCallback requestCallback : mergedCallbacks) {
                if (requestCallback != null) {
                    requestCallback.mergeReceivedData(data, mRequestingID);
                }
            }
        }
    }

    /**
     * Merged callbacks receive the same error, because IDs they were waiting on were removed from
     * their own requests and left to this one.
     */
    private void notifyMergedCallbacksOfException(final String code, final String msg, final Throwable throwable) {
        if (mergedCallbacks != null && !mergedCallbacks.isEmpty()) {
            for (RPCIDSRequestCallback requestCallback : mergedCallbacks) {
                if (requestCallback != null) {
                    requestCallback.onException(code, msg, throwable);
                }
            }
        }
    }

    /**
     * 将接受到的数据中，我依赖的添加进来
     * @param data
     */
    private void onSingleDataReceived(E data) {

        // Does not check for completion itself; onSuccess runs completeIfNoRequiredIDs after
        // onDataReceived has returned.
        ensureReceivedData();

        ID id = getIDForData(data);

        if (mRequiredID != null && mRequiredID.remove(id)) {
            mReceivedData.add(data);
        }

    }

    /**
     * 接收合并请求返回的数据，并移除由该请求负责的ID
     */
    private void mergeReceivedData(List<E> data, Set<ID> requestingIDs) {
        // After taking the matching items, every ID the source request was fetching is dropped,
        // even those absent from data, also when data is empty. Without this they would be awaited
        // forever. Example: source fetching {2,3} returns only item 2, so required {2,3,4} becomes {4}.
        if (data != null && !data.isEmpty()) {
            ensureReceivedData();
            for (E e : data) {
                ID id = getIDForData(e);
                // Items with no ID are skipped here, whereas the other receive paths pass a null
                // ID to remove.
                if (id == null) {
                    continue;
                }

                if (mRequiredID != null && mRequiredID.remove(id)) {
                    mReceivedData.add(e);
                }
            }
        }

        if (mRequiredID != null && requestingIDs != null) {
            mRequiredID.removeAll(requestingIDs);
        }

        completeIfNoRequiredIDs();
    }

    /**
     * The whole list goes to merged callbacks before this callback keeps the items it requires. A
     * null or empty list still reaches the merged callbacks, which then drop the IDs this request
     * was fetching.
     */
    protected void onATDataReceived(List<E> data) {

        notifyMergedCallbacksOfData(data);

        if (data != null && !data.isEmpty()) {
            for (E item : data) {
                onSingleDataReceived(item);
            }

        }

    }

    /**
     * Single-item form; the item is wrapped in a one-element list for the merged callbacks.
     */
    protected void onATDataReceived(E data) {

        List<E> list = new ArrayList<E>(1);
        list.add(data);
        notifyMergedCallbacksOfData(list);

        onSingleDataReceived(data);
    }

    /**
     * mReceivedData is kept for onDataCompleted. With completedCallback set to null, a later
     * onException finds no executor and does nothing.
     */
    private void clearState() {
        if (mRequiredID != null) {
            mRequiredID.clear();
            mRequiredID = null;
        }

        if (mRequestingID != null) {
            mRequestingID.clear();
            mRequestingID = null;
        }

        if (mergedCallbacks != null) {
            mergedCallbacks.clear();
            mergedCallbacks = null;
        }

        if (name != null) {
            name = null;
        }
        completedCallback = null;
    }

    /**
     * The manager fills this with the IDs left after merging, which are the ones this callback's
     * own request will fetch.
     */
    public void addRequestingID(List<ID> ids) {
        if (ids != null) {
            ensureRequestingIDs();

            mRequestingID.addAll(ids);
        }
    }

    public void addRequiredID(List<ID> ids) {
        if (ids != null) {
            ensureRequiredIDs();
            if (mRequiredID != null) {
                mRequiredID.addAll(ids);
            }
        }
    }

    public Object getName() {
        return name;
    }

    @Override
    public void handleCaught(ResultError error, Throwable caught) {
        caughtImpl(error, caught);
    }

    /**
     * Called on an older callback with a newer one. First the newer callback takes any items
     * already received here, which also removes their IDs from requestIDs. Then the IDs this
     * callback is still fetching are removed from requestIDs, and if any were removed, the newer
     * callback is registered to get this request's data and errors. Whatever stays in requestIDs
     * the newer callback must fetch itself.
     */
    public void mergeIDRequest(List<ID> requestIDs, RPCIDSRequestCallback requestCallback) {

        if (mReceivedData != null) {
            requestCallback.onIDDataReceived(mReceivedData, requestIDs);
        }

        if (requestIDs != null && mRequestingID != null && !requestIDs.isEmpty() && !mRequestingID.isEmpty()) {

            boolean added = false;
            //移除RequestID与mRequestingID共有的ID，由本请求的结果通知
            Iterator<ID> iterator = requestIDs.iterator();

            while (iterator.hasNext()) {
                ID id = iterator.next();
                if (id != null && mRequestingID.contains(id)) {
                    iterator.remove();
                    added = true;
                }
            }

            if (added) {
                if (mergedCallbacks == null) {
                    mergedCallbacks = new ArrayList<RPCIDSRequestCallback>();
                }
                mergedCallbacks.add(requestCallback);
            }

        }

    }

    private void notifyCompletedCallback() {
        if (completedCallback != null) {
            completedCallback.onRequestCompleted(this);
        }
    }

    protected abstract void onDataCompleted(List<E> completedList);

    public abstract void onDataReceived(T data);

    protected abstract void onException(String code, String msg);

    /**
     * Runs through the completion callback: the manager drops this callback, then merged callbacks
     * get the error, then the subclass does, and then state is cleared. If no completion callback
     * is set, nothing runs.
     */
    @Override
    public final void onException(final String code, final String msg, final Throwable throwable) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                notifyCompletedCallback();
                notifyMergedCallbacksOfException(code, msg, throwable);
                onException(code, msg);
                clearState();
            }
        };

        if (completedCallback != null) {
            completedCallback.execute(runner);
        }
    }

    @Override
    public final void onLoadSuccess(T data) {
    }

    /**
     * onDataReceived runs first, so any items it passes to onATDataReceived are recorded. After
     * that, every ID this request fetched leaves the required set, so missing items are not
     * awaited, and completion is checked.
     */
    @Override
    public final void onSuccess(final T data) {

        Runnable runner = new Runnable() {
            @Override
            public void run() {
                //首先将回调的数据，放在onDataReceived中处理。
                onDataReceived(data);

                //根据我自身请求到的数据，更新需要的ID列表，成功的数据如果有IDs不需要了，在上一步中已经删除
                //将返回的IDs从请求的IDs列表中删除。
                if (mRequiredID != null && mRequestingID != null) {
                    mRequiredID.removeAll(mRequestingID);
                }

                completeIfNoRequiredIDs();
            }
        };

        completedCallback.execute(runner);
    }

    public void setName(Object name) {
        this.name = name;
    }

    public void setOnCompletedCallback(IRPCEfficiencyCallback callbackHandler) {
        this.completedCallback = callbackHandler;
    }
}
