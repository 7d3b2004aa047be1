/*
 * Describes one RecyclerView list edit. eventType selects the kind of edit, and the other public
 * fields hold its arguments. Each static factory creates the event with its type and fills only
 * the fields that type uses; the rest keep defaults (0 or null). The comments on EventType list
 * which fields are meaningful for each type, and observers are expected to read only those.
 */
package com.calteno.mvvm.livedata.pojo;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;

public class RvItemEvent<T> {
    @NonNull
    public EventType eventType;
    /**
     * Stays 0 for event types built without a position, such as APPEND or REPLACE_LIST.
     */
    public int pos;
    @Nullable
    public T data;
    /**
     * Set only by the list insert, from the list size, and by removeList; 0 otherwise.
     */
    public int count;
    @Nullable
    public List<T> dataList;
    @Nullable
    public String key;
    public Object updateValue;

    public RvItemEvent(@NonNull EventType eventType) {
        this.eventType = eventType;
    }

    public RvItemEvent(@NonNull EventType eventType, @IntRange(from = 0) int pos) {
        this.eventType = eventType;
        this.pos = pos;
    }

    /**
     * Reports whether the event carries a single item or a non-empty list; for example, a REMOVE
     * event has neither and yields false.
     */
    public boolean hasData() {
        return data != null || !CollectionUtil.isEmpty(dataList);
    }

    // 追加一条数据
    public static <T> RvItemEvent<T> add(@NonNull T data) {
        // Uses the constructor without a position, so pos is 0.
        RvItemEvent<T> event = new RvItemEvent<>(EventType.APPEND);
        event.data = data;
        return event;
    }

    // 追加多条数据
    public static <T> RvItemEvent<T> addAll(@NonNull List<T> dataList) {
        RvItemEvent<T> event = new RvItemEvent<>(EventType.APPEND_LIST);
        event.dataList = dataList;
        return event;
    }

    // 插入一条数据
    public static <T> RvItemEvent<T> insert(@IntRange(from = 0) int pos, @NonNull T data) {
        // The method named insert produces ADD, while add above produces APPEND.
        RvItemEvent<T> event = new RvItemEvent<>(EventType.ADD, pos);
        event.data = data;
        return event;
    }

    // 插入多条数据
    public static <T> RvItemEvent<T> insert(@IntRange(from = 0) int pos, @NonNull List<T> dataList) {
        RvItemEvent<T> event = new RvItemEvent<>(EventType.ADD_LIST, pos);
        event.dataList = dataList;
        // A null list gives count 0 instead of throwing.
        event.count = dataList != null ? dataList.size() : 0;
        return event;
    }

    // 删除某条数据
    public static <T> RvItemEvent<T> remove(@IntRange(from = 0) int pos) {
        return new RvItemEvent<>(EventType.REMOVE, pos);
    }

    // 删除指定范围内的数据
    public static <T> RvItemEvent<T> removeList(@IntRange(from = 0) int pos, @IntRange(from = 1) int count) {
        // count is stored without checking it against the list the observer holds.
        RvItemEvent<T> event = new RvItemEvent<>(EventType.REMOVE_LIST, pos);
        event.count = count;
        return event;
    }

    // 替换某条数据
    public static <T> RvItemEvent<T> replace(@IntRange(from = 0) int pos, @NonNull T data) {
        RvItemEvent<T> event = new RvItemEvent<>(EventType.REPLACE, pos);
        event.data = data;
        return event;
    }

    // 替换数据列表
    public static <T> RvItemEvent<T> replaceList(@NonNull List<T> dataList) {
        RvItemEvent<T> event = new RvItemEvent<>(EventType.REPLACE_LIST);
        event.dataList = dataList;
        return event;
    }

    // 更新整个数据列表
    public static <T> RvItemEvent<T> updateList(@NonNull List<T> dataList) {
        RvItemEvent<T> event = new RvItemEvent<>(EventType.UPDATE_LIST);
        event.dataList = dataList;
        return event;
    }

    // 更新某个数据
    public static <T> RvItemEvent<T> updateSingle(@IntRange(from = 0) int pos, @NonNull String key, Object updateValue) {
        // key names which part of the item at pos should change, and updateValue is the new value,
        // which may be null.
        RvItemEvent<T> event = new RvItemEvent<>(EventType.UPDATE_SINGLE, pos);
        event.key = key;
        event.updateValue = updateValue;
        return event;
    }

    /**
     * Constant names differ from the factory names: add gives APPEND, addAll gives APPEND_LIST,
     * insert gives ADD or ADD_LIST.
     */
    public enum EventType {
        ADD,                // pos和data有效
        ADD_LIST,           // pos和dataList有效
        REMOVE,             // pos有效
        REMOVE_LIST,        // pos和count有效
        REPLACE,            // pos和data有效
        REPLACE_LIST,       // dataList有效
        APPEND,             // data不为空
        APPEND_LIST,        // dataList有效
        UPDATE_SINGLE,      // pos和key以及updateValue有效
        UPDATE_LIST         // dataList有效
    }
}
