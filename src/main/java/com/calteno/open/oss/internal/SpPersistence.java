/*
 * Keeps pending OssRequest objects in an in-memory map keyed by uuid and mirrors the whole map
 * into one SharedPreferences string as JSON. Each insert, update or delete of a non-null request
 * changes the map and then rewrites the full stored list; clear empties both. On construction it
 * reads the stored list back and inserts each entry, so requests saved earlier reappear in the new
 * cache. Gson uses the lowercase enum adapter, so enum values are stored in lowercase.
 */
package com.calteno.open.oss.internal;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.oss.OssRequest;
import com.calteno.open.oss.Persistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Desc: 基于 SharedPreferences 实现持久化层
 */
public class SpPersistence implements Persistence {
    private static transient IpChange $ipChange;
    /**
     * Keyed by uuid, so storing a request whose uuid is already present replaces the earlier one.
     */
    private Map<String, OssRequest> cache;

    private final static String KEY_REQUEST_SET = "key_oss_request";

    private Gson gson;
    private PreferencesUtils.SharedPreferencesProxy preferences;

    public SpPersistence() {
        cache = new ConcurrentHashMap<>();
        preferences = PreferencesUtils.getInstance("oss_android_sdk_sp");
        gson = new GsonBuilder()
                .registerTypeAdapterFactory(new LowercaseEnumTypeAdapterFactory())
                .create();
        // Each insert here rewrites storage, so loading n saved requests writes the list n times;
        // duplicates in the stored list collapse to one entry per uuid.
        List<OssRequest> requestList = queryAllSync();
        for (OssRequest request : requestList) {
            insert(request);
        }
    }

    private void persist() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11508")) {
            change.ipc$dispatch("11508", new Object[]{this});
        } else {
            // A snapshot of the values is serialised; ConcurrentHashMap keeps no order, so the
            // stored order may differ from insertion order.
            List<OssRequest> taskList = new ArrayList<>(cache.values());
            if (taskList.isEmpty()) {
                // nothing left in memory: drop the stored list as well
                preferences.setString(KEY_REQUEST_SET, "");
                return;
            }
            // The whole list is written every time, so each call's cost grows with the number of
            // pending requests.
            String taskListJson = gson.toJson(taskList);
            preferences.setString(KEY_REQUEST_SET, taskListJson);
        }
    }

    public void clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11251")) {
            change.ipc$dispatch("11251", new Object[]{this});
        } else {
            // Both the cache and the stored string are emptied.
            cache.clear();
            preferences.setString(KEY_REQUEST_SET, "");
        }
    }

    @Override
    public void delete(@NonNull OssRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11256")) {
            change.ipc$dispatch("11256", new Object[]{this, request});
        } else {
            if (request == null) return;
            // Removal is by uuid only, so any request object carrying the same uuid removes the
            // stored one.
            cache.remove(request.uuid());
            persist();
        }
    }

    @Override
    public void insert(@NonNull OssRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11308")) {
            change.ipc$dispatch("11308", new Object[]{this, request});
        } else {
            if (request == null) return;
            // Same steps as update: put by uuid, then persist the whole map.
            cache.put(request.uuid(), request);
            persist();
        }
    }

    @NonNull
    @Override
    public List<OssRequest> queryAllSync() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11497")) {
            return (List<OssRequest>) change.ipc$dispatch("11497",
                    new Object[]{this});
        } else {
            // Reads storage, not the cache, so it reflects the last persisted state; the empty
            // string written by persist or clear becomes an empty list.
            String requestSetJson = preferences.getString(KEY_REQUEST_SET, "");
            if (TextUtils.isEmpty(requestSetJson)) {
                return Collections.emptyList();
            }
            // The anonymous TypeToken subclass keeps the generic List<OssRequest> type, so Gson
            // builds OssRequest elements rather than maps.
            return gson.fromJson(requestSetJson, new TypeToken<List<OssRequest>>() {
            }.getType());
        }
    }

    @Override
    public void update(@NonNull OssRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11578")) {
            change.ipc$dispatch("11578", new Object[]{this, request});
        } else {
            if (request == null) return;
            cache.put(request.uuid(), request);
            persist();
        }
    }

    @Override
    public void queryAllAsync(String tag, QueryAllCallBack allCallBack) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11403")) {
            change.ipc$dispatch("11403",
                    new Object[]{this, tag, allCallBack});
        }
    }
}
