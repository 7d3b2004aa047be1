/*
 * Carries the same RecyclerView edit events as RvLiveEvent, but on a plain MutableLiveData without
 * single-delivery. Every active observer receives each event, and a new observer immediately
 * receives the last event set. Unlike RequestLiveEventMultiple, events are not wrapped, so a
 * re-subscribing observer can apply the same edit twice. Each public method builds one RvItemEvent
 * and routes it through dispatchEvent.
 */
package com.calteno.mvvm.livedata;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.calteno.mvvm.livedata.pojo.RvItemEvent;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.List;

/**
 * 提供给Recyclerview的拓展实现类
 */
public class RvLiveEventMultiple<T> extends MutableLiveData<RvItemEvent<T>> {

    /**
     * setValue is used on the main thread and postValue elsewhere; posted values are coalesced to
     * the latest, so only the last of several background edits is delivered.
     */
    private void dispatchEvent(RvItemEvent<T> event) {
        if (ThreadManager.isMainThread()) {
            setValue(event);
        } else {
            postValue(event);
        }
    }

    // 追加一条数据
    public void add(@NonNull T data) {
        dispatchEvent(RvItemEvent.add(data));
    }

    // 追加多条数据
    public void addAll(@NonNull List<T> dataList) {
        // APPEND_LIST has no pos or count; the observer appends dataList at the end.
        dispatchEvent(RvItemEvent.addAll(dataList));
    }

    // 插入一条数据
    public void insert(@IntRange(from = 0) int pos, @NonNull T data) {
        dispatchEvent(RvItemEvent.insert(pos, data));
    }

    // 插入多条数据
    public void insert(@IntRange(from = 0) int pos, @NonNull List<T> dataList) {
        dispatchEvent(RvItemEvent.insert(pos, dataList));
    }

    // 删除某条数据
    public void remove(@IntRange(from = 0) int pos) {
        dispatchEvent(RvItemEvent.remove(pos));
    }

    // 删除指定范围内的数据
    public void removeList(@IntRange(from = 0) int pos, @IntRange(from = 1) int count) {
        dispatchEvent(RvItemEvent.removeList(pos, count));
    }

    // 替换某条数据
    public void replace(@IntRange(from = 0) int pos, @NonNull T data) {
        // REPLACE swaps the single item at pos for data, while updateSingle below changes only one
        // keyed value of it.
        dispatchEvent(RvItemEvent.replace(pos, data));
    }

    // 替换数据列表
    public void replaceList(@NonNull List<T> dataList) {
        // REPLACE_LIST and UPDATE_LIST events carry only dataList and differ solely in eventType;
        // the observer decides what each means.
        dispatchEvent(RvItemEvent.replaceList(dataList));
    }

    // 更新整个数据列表
    public void updateList(@NonNull List<T> dataList) {
        dispatchEvent(RvItemEvent.updateList(dataList));
    }

    // 更新某个数据
    public void updateSingle(@IntRange(from = 0) int pos, @NonNull String key, Object updateValue) {
        // updateValue may be null, since it has no nullness annotation.
        dispatchEvent(RvItemEvent.updateSingle(pos, key, updateValue));
    }
}
