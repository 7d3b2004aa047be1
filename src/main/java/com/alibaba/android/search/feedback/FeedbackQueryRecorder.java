/*
 * Keeps a bounded, least-recently-used record of recent search queries keyed by their uuid and
 * hands them out as one URL-encoded JSON array for user feedback. recordSearchAction fills the
 * cache, getQueryLog reads a snapshot of it, and onDestroy empties it. The capacity is read once,
 * in the constructor, from a cloud setting. Each method first asks AndroidInstantRuntime whether
 * its id is supported; if so, the call and its arguments go to change.ipc$dispatch, whose result
 * is returned, and the body below is skipped.
 */
package com.alibaba.android.search.feedback;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.runtime.DDAppRuntime;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接管 IM 用户反馈需要搜索词的功能
 */
public class FeedbackQueryRecorder implements SearchInterface.IFeedbackRecorder {
    private static transient IpChange $ipChange;

    /**
     * Does not construct an instance itself; it returns whatever the app runtime's manager
     * registry holds for this class.
     */
    public static FeedbackQueryRecorder getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33945")) {
            return (FeedbackQueryRecorder) change.ipc$dispatch("33945", new Object[0]);
        }
        return (FeedbackQueryRecorder) DDAppRuntime.getAppRuntime().getManager(FeedbackQueryRecorder.class);
    }

    /**
     * 缓存最近的搜索查询词与ID
     */
    private final LruCache<String, String> queryCache;

    /**
     * Capacity defaults to 10 entries. A missing setting or an empty value keeps 10, and
     * ConvertVoUtil.toInt also falls back to 10.
     */
    public FeedbackQueryRecorder() {
        int count = 10;

        CloudSetting s = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_search", "search_vvip_feedback_history_count");
        if (s != null) {
            final String value = s.getValue();
            if (!TextUtils.isEmpty(value)) {
                count = ConvertVoUtil.toInt(value, 10);
            }
        }

        // LruCache counts each entry as size 1 by default, so with 10 the eleventh distinct uuid
        // evicts the least recently used one.
        queryCache = new LruCache<>(count);
    }

    @Nullable
    public String getQueryLog() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33951")) {
            return (String) change.ipc$dispatch("33951", new Object[]{this});
        }
        // An empty cache yields null rather than an encoded empty array.
        if (queryCache.size() <= 0) {
            return null;
        }

        // The snapshot is a copy ordered from least to most recently accessed, so the array lists
        // the oldest query first, e.g. [{"uuid":"a","kw":"x"},{"uuid":"b","kw":"y"}].
        final Map<String, String> snapshot = queryCache.snapshot();
        JSONArray json = new JSONArray();
        for (String key : snapshot.keySet()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uuid", key);
                jsonObject.put("kw", snapshot.get(key));
            } catch (JSONException e) {
                // A failed entry is traced and left out of the array; the others are still
                // written.
                SearchTraceUtils.oopsTrace(Log.getStackTraceString(e));
                continue;
            }

            json.put(jsonObject);
        }
        final String jsonString = json.toString();
        try {
            // Encoding makes the JSON usable as a URL parameter, e.g. brackets and quotes become
            // %5B and %22.
            return URLEncoder.encode(jsonString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the deprecated overload, which uses the platform default charset.
            return URLEncoder.encode(jsonString);
        }
    }

    @Override
    public void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33959")) {
            change.ipc$dispatch("33959", new Object[]{this});
            return;
        }
        queryCache.evictAll();
    }

    @Override
    public void recordSearchAction(@NonNull String query, @NonNull String uuid) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33969")) {
            change.ipc$dispatch("33969", new Object[]{this, query, uuid});
            return;
        }
        // With the new feedback style off nothing is recorded, so getQueryLog keeps returning
        // null.
        if (!SearchInterface.getInterfaceImpl().isUseNewSearchFeedbackStyle()) { // do nothing
            return;
        }

        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(uuid)) {
            return;
        }

        // Reusing a uuid replaces its query and marks it most recently used.
        queryCache.put(uuid, query);
    }
}
