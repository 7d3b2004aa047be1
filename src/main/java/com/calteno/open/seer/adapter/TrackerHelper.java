/*
 * Stores page-level and view-level tracking attributes so they can be read back later. Activity
 * attributes go into a Bundle kept in the activity's intent extras under "seer". That bundle holds
 * plain strings such as biz_page, page_type and biz_type, plus a serializable HashMap under "args"
 * that putPageArgs writes and getPageArgs reads. View attributes go into String maps attached with
 * View.setTag: one under VIEW_TAG_SEER_CLICK for page info and one under KEY_ADDITION for extra
 * args, and getSeerMap returns a copy of either. The write methods are marked for the UI thread.
 */
package com.calteno.open.seer.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.util.CollectionUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrackerHelper {

    /**
     * Hook checked at the top of the methods below through AndroidInstantRuntime.support with that
     * method's key; when supported, the arguments go to ipc$dispatch and its result is used
     * instead of the method body.
     */
    private static transient IpChange $ipChange;

    /**
     * Tag keys for the two per-view maps; they must differ so page info and extra args stay in
     * separate maps.
     */
    private static final int VIEW_TAG_SEER_CLICK = 1027182801;
    private static final int KEY_ADDITION = 1027182802;

    /**
     * Returns the "seer" bundle, creating an empty one and attaching it to the intent when there
     * are no extras or no such entry, so callers never get null; putPageInfo writes through it.
     */
    @NonNull
    private static Bundle getSeerBundle(@NonNull Activity activity) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "4048")) {
            return (Bundle) $ipChange.ipc$dispatch("4048", new Object[]{activity});
        }
        Bundle bundle;
        Bundle arguments = activity.getIntent().getExtras();
        if (arguments != null) {
            bundle = arguments.getBundle("seer");
        } else {
            bundle = null;
        }
        if (bundle == null) {
            bundle = new Bundle();
            activity.getIntent().putExtra("seer", bundle);
        }
        return bundle;
    }

    /**
     * Returns the view's tag under key when it is a Map, cast unchecked to String pairs, and
     * otherwise an immutable empty map, so the result must not be written to blindly.
     */
    private static Map<String, String> getViewTagMap(@NonNull View view, int key) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "4203")) {
            //noinspection unchecked
            return (Map<String, String>) $ipChange.ipc$dispatch("4203", new Object[]{view, key});
        }
        Object tag = view.getTag(key);
        if (tag instanceof Map) {
            //noinspection unchecked
            return (Map<String, String>) tag;
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * Adds one entry to the view's tag map under id, creating that map on first use; a null value
     * is ignored and leaves any earlier value for the key in place.
     */
    @UiThread
    private static void putViewTagValue(int id, @NonNull View view, @NonNull String key, String value) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "5536")) {
            $ipChange.ipc$dispatch("5536", new Object[]{id, view, key, value});
            return;
        }
        Map<String, String> map = getViewTagMap(view, id);
        // When CollectionUtil reports the map empty, which includes the immutable map returned for
        // a missing tag, a fresh ConcurrentHashMap is attached in its place.
        if (CollectionUtil.isEmpty(map)) {
            map = new ConcurrentHashMap<>(8);
            view.setTag(id, map);
        }
        // ConcurrentHashMap rejects null values, hence the check; with a null value the call at
        // most attaches an empty map.
        if (value != null) {
            map.put(key, value);
        }
    }

    public static String getPageArgs(Activity activity, String key) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "3916")) {
            return (String) $ipChange.ipc$dispatch("3916", new Object[]{activity, key});
        }
        return getPageArgs(activity, key, null);
    }

    /**
     * Copies the view's tag map under key into a new HashMap, empty when none is set, so the
     * caller can change the result without touching the stored map.
     */
    @NonNull
    public static Map<String, String> getSeerMap(@NonNull View view, int key) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "4115")) {
            return (Map<String, String>) $ipChange.ipc$dispatch("4115", new Object[]{view, key});
        }
        return new HashMap<>(getViewTagMap(view, key));
    }

    /**
     * Sets biz_page and a page_type of "native" in the activity's seer bundle.
     */
    @UiThread
    public static void putBizPage(@NonNull Activity activity, String bizPage) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "4277")) {
            $ipChange.ipc$dispatch("4277", new Object[]{activity, bizPage});
            return;
        }
        putBizPage(activity, bizPage, "native");
    }

    @UiThread
    public static void putBizType(@NonNull Activity activity, String bizType) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "4612")) {
            $ipChange.ipc$dispatch("4612", new Object[]{activity, bizType});
            return;
        }
        putPageInfo(activity, "biz_type", bizType);
    }

    /**
     * Puts one entry into the HashMap under "args" in the seer bundle, creating the bundle and map
     * when missing; a null value is stored as-is, and getPageArgs then treats it like a missing
     * key.
     */
    @UiThread
    public static void putPageArgs(Activity activity, String key, String value) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "4882")) {
            $ipChange.ipc$dispatch("4882", new Object[]{activity, key, value});
            return;
        }
        Bundle bundle;
        Bundle arguments = activity.getIntent().getExtras();
        if (arguments != null) {
            bundle = arguments.getBundle("seer");
        } else {
            bundle = null;
        }
        if (bundle == null) {
            bundle = new Bundle();
            activity.getIntent().putExtra("seer", bundle);
        }
        HashMap<String, String> map;
        Serializable object = bundle.getSerializable("args");
        // Any value under "args" that is not a HashMap is replaced by a new empty map, so its old
        // content is lost.
        if (!(object instanceof HashMap)) {
            map = new HashMap<>(8);
            bundle.putSerializable("args", map);
        } else {
            //noinspection unchecked
            map = (HashMap<String, String>) object;
        }
        map.put(key, value);
    }

    /**
     * Reads one page arg without creating anything. It returns defaultValue when the extras, the
     * seer bundle, the args map or the key is missing, or when the stored value is null. Example:
     * with args {"from":"home"}, key "from" gives "home", while key "id" with default "0" gives
     * "0".
     */
    public static String getPageArgs(Activity activity, String key, String defaultValue) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "3987")) {
            return (String) $ipChange.ipc$dispatch("3987", new Object[]{activity, key, defaultValue});
        }
        Bundle bundle;
        Bundle arguments = activity.getIntent().getExtras();
        if (arguments != null) {
            bundle = arguments.getBundle("seer");
        } else {
            bundle = null;
        }
        if (bundle == null) {
            return defaultValue;
        }
        Serializable object = bundle.getSerializable("args");
        if (!(object instanceof HashMap)) {
            return defaultValue;
        }
        //noinspection unchecked
        HashMap<String, String> map = (HashMap<String, String>) object;
        String value = map.get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * View counterpart of putBizPage, defaulting page_type to "native".
     */
    @UiThread
    public static void putBizPage(@NonNull View view, @NonNull String bizPage) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "4381")) {
            $ipChange.ipc$dispatch("4381", new Object[]{view, bizPage});
            return;
        }
        putBizPage(view, bizPage, "native");
    }

    @UiThread
    public static void putBizType(@NonNull View view, @NonNull String bizType) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "4790")) {
            $ipChange.ipc$dispatch("4790", new Object[]{view, bizType});
            return;
        }
        putViewTagValue(VIEW_TAG_SEER_CLICK, view, "biz_type", bizType);
    }

    /**
     * Writes biz_page and page_type into the seer bundle; unlike the view variant, null values are
     * written rather than skipped.
     */
    @UiThread
    public static void putBizPage(Activity activity, String bizPage, String pageType) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "4472")) {
            $ipChange.ipc$dispatch("4472", new Object[]{activity, bizPage, pageType});
            return;
        }
        putPageInfo(activity, "biz_page", bizPage);
        putPageInfo(activity, "page_type", pageType);
    }

    /**
     * Generic string write into the activity's seer bundle; the fixed-key activity helpers route
     * through it.
     */
    @UiThread
    public static void putPageInfo(@NonNull Activity activity, @NonNull String key, String value) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "5152")) {
            $ipChange.ipc$dispatch("5152", new Object[]{activity, key, value});
            return;
        }
        getSeerBundle(activity).putString(key, value);
    }

    /**
     * Generic write into the view's page-info map; null values are skipped.
     */
    @UiThread
    public static void putPageInfo(View view, String key, String value) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "5281")) {
            $ipChange.ipc$dispatch("5281", new Object[]{view, key, value});
            return;
        }
        putViewTagValue(VIEW_TAG_SEER_CLICK, view, key, value);
    }

    /**
     * A null pageType leaves any earlier page_type in the view's map untouched.
     */
    @UiThread
    public static void putBizPage(View view, String bizPage, String pageType) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "4549")) {
            $ipChange.ipc$dispatch("4549", new Object[]{view, bizPage, pageType});
            return;
        }
        putViewTagValue(VIEW_TAG_SEER_CLICK, view, "biz_page", bizPage);
        putViewTagValue(VIEW_TAG_SEER_CLICK, view, "page_type", pageType);
    }

    /**
     * Unlike the activity version, view page args go into the separate KEY_ADDITION map, not the
     * page-info map; getSeerMap with that key reads them.
     */
    @UiThread
    public static void putPageArgs(@NonNull View view, @NonNull String key, String value) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "5026")) {
            $ipChange.ipc$dispatch("5026", new Object[]{view, key, value});
            return;
        }
        putViewTagValue(KEY_ADDITION, view, key, value);
    }

    /**
     * Stores the priority as its decimal string under page_priority, e.g. 3 becomes "3".
     */
    @UiThread
    public static void putPagePriority(@NonNull View view, int priority) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "5402")) {
            $ipChange.ipc$dispatch("5402", new Object[]{view, priority});
            return;
        }
        putViewTagValue(VIEW_TAG_SEER_CLICK, view, "page_priority", String.valueOf(priority));
    }

    /**
     * Sets only page_type, leaving biz_page in the seer bundle as it was.
     */
    @UiThread
    public static void putPageType(@NonNull Activity activity, String pageType) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "5475")) {
            $ipChange.ipc$dispatch("5475", new Object[]{activity, pageType});
            return;
        }
        putPageInfo(activity, "page_type", pageType);
    }

    @UiThread
    public static void putPageUniqueId(@NonNull View view, @NonNull String pageUniqueId) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "5498")) {
            $ipChange.ipc$dispatch("5498", new Object[]{view, pageUniqueId});
            return;
        }
        putViewTagValue(VIEW_TAG_SEER_CLICK, view, "page_unique_id", pageUniqueId);
    }

    /**
     * Stores url under page_url in the view's page-info map.
     */
    @UiThread
    public static void putPageUrl(@NonNull View view, @NonNull String url) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "5513")) {
            $ipChange.ipc$dispatch("5513", new Object[]{view, url});
            return;
        }
        putViewTagValue(VIEW_TAG_SEER_CLICK, view, "page_url", url);
    }

}
