/*
 * Shared helpers for the bookshelf model: resolving the IBookshelfUtils service, reading typed
 * values out of loosely typed maps, turning BookItemWrapper lists into id lists or maps, and a
 * HashMap with chainable put. proxy looks the service up through Services on every call and falls
 * back to one lazily built default. That default reports user id "0", uses
 * System.currentTimeMillis as its clock, and does nothing in its other methods. The map readers
 * catch ClassCastException from the lookup, report it through AssertUtil.fail and return the
 * caller's default. Every method first offers the call to the IpChange hook and, when the hook
 * supports that method id, returns its result instead of running the body.
 */
package com.calteno.open.book.bookshelf.model.utils;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.book.bookshelf.model.bean.BookItemWrapper;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class BookshelfUtils {

    private static transient IpChange $ipChange;

    public static final String TAG = "BookshelfModel";

    /**
     * Null until getDefaultUtils first runs; after that the same instance is reused for as long as
     * the class is loaded.
     */
    private static IBookshelfUtils defaultUtils;

    // Fallback used when no IBookshelfUtils service is registered.
    private static IBookshelfUtils getDefaultUtils() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14303")) {
            return (IBookshelfUtils) ipChange.ipc$dispatch("14303", new Object[0]);
        } else {
            // Created only on the first fallback; later calls return this same anonymous instance.
            if (defaultUtils == null) {
                defaultUtils = new IBookshelfUtils() {
                    private static transient IpChange $ipChange;

                    @Override
                    public String getUserId() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "13991")) {
                            return (String) ipChange.ipc$dispatch("13991", new Object[]{this});
                        } else {
                            // A fixed id, so callers without a registered service all see user
                            // "0".
                            return "0";
                        }
                    }

                    @Override
                    public void trace(String userId, String msg) {
                        IpChange ipChange = $ipChange;
                        // Beyond the hook check the default trace discards its arguments, as do
                        // bind, unbind and notifyNetWorkDisconnected below.
                        if (AndroidInstantRuntime.support(ipChange, "14066")) {
                            ipChange.ipc$dispatch("14066", new Object[]{this, userId, msg});
                        }
                    }

                    @Override
                    public long getCurrentMillion() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "13939")) {
                            return ((Long) ipChange.ipc$dispatch("13939", new Object[]{this})).longValue();
                        } else {
                            // Wall-clock time, which can jump when the system clock is changed,
                            // unlike the elapsed-since-boot clock used by Threshold.
                            return System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void bind() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "13934")) {
                            ipChange.ipc$dispatch("13934", new Object[]{this});
                        }
                    }

                    @Override
                    public void unbind() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "14096")) {
                            ipChange.ipc$dispatch("14096", new Object[]{this});
                        }
                    }

                    @Override
                    public void notifyNetWorkDisconnected() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "14024")) {
                            ipChange.ipc$dispatch("14024", new Object[]{this});
                        }
                    }
                };
            }
            return defaultUtils;
        }
    }

    /**
     * Queries Services on each call instead of caching the result. A service registered later is
     * therefore picked up by the next call, and until then the shared default is returned.
     */
    public static IBookshelfUtils proxy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14622")) {
            return (IBookshelfUtils) ipChange.ipc$dispatch("14622", new Object[0]);
        } else {
            IBookshelfUtils utils = Services.get(IBookshelfUtils.class);
            return utils == null ? getDefaultUtils() : utils;
        }
    }

    /**
     * Has no body after the hook check, so outside the hook both arguments are discarded.
     */
    public static void log(String logTag, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14590")) {
            ipChange.ipc$dispatch("14590", new Object[]{logTag, msg});
        }
    }

    /**
     * Maps each wrapper to its book item's id, keeping order and size; e.g. wrappers for items "a"
     * and "b" give ["a", "b"]. Input that CollectionUtil.isEmpty accepts yields the immutable
     * Collections.emptyList(). Any other input yields a fresh ArrayList the caller may modify.
     */
    public static List<String> convert2ItemIds(List<BookItemWrapper> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14231")) {
            return (List) ipChange.ipc$dispatch("14231", new Object[]{list});
        } else if (CollectionUtil.isEmpty(list)) {
            return Collections.emptyList();
        } else {
            List<String> result = new ArrayList<>(list.size());
            for (BookItemWrapper bookItemWrapper : list) {
                result.add(bookItemWrapper.getBookItem().getItemId());
            }
            return result;
        }
    }

    /**
     * Has no empty or null check, unlike convert2ItemIds. An empty list gives an empty ArrayList,
     * but a null list throws NullPointerException in the loop, so callers must pass a non-null
     * list. Each entry is whatever toMap returns for that item.
     */
    public static List<Map<String, Object>> getBookMaps(List<BookItemWrapper> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14266")) {
            return (List) ipChange.ipc$dispatch("14266", new Object[]{list});
        } else {
            List<Map<String, Object>> result = new ArrayList<>();
            for (BookItemWrapper bookItemWrapper : list) {
                result.add(bookItemWrapper.getBookItem().toMap());
            }
            return result;
        }
    }

    /**
     * Unboxes a nullable Boolean, substituting defaultValue only for null; e.g. (null, true) gives
     * true while (FALSE, true) gives false.
     */
    public static boolean getBoolean(Boolean value, boolean defaultValue) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14277")) {
            return ((Boolean) ipChange.ipc$dispatch("14277", new Object[]{value, Boolean.valueOf(defaultValue)})).booleanValue();
        } else if (value != null) {
            return value.booleanValue();
        } else {
            return defaultValue;
        }
    }

    /**
     * Accepts any value type by parsing its toString form, so Integer 42 and the string "42" both
     * give 42L. A missing or null-valued key gives defaultValue, which is also passed to
     * StringUtil.parseLong. The map must be non-null: map.get on null throws NullPointerException,
     * which the catch below does not handle.
     */
    public static long getLong(Map<String, ?> map, String key, long defaultValue) {
        long result;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14394")) {
            return ((Long) ipChange.ipc$dispatch("14394", new Object[]{map, key, Long.valueOf(defaultValue)})).longValue();
        }
        try {
            Object obj = map.get(key);
            if (obj != null) {
                result = StringUtil.parseLong(obj.toString(), defaultValue);
            } else {
                result = defaultValue;
            }
            return result;
        } catch (ClassCastException e) {
            AssertUtil.fail(e);
            return defaultValue;
        }
    }

    /**
     * Same as the three-argument form with a null default, so a missing key or null map yields
     * null.
     */
    public static <T> T getValue(Map map, String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14511")) {
            return (T) ipChange.ipc$dispatch("14511", new Object[]{map, key});
        } else {
            return getValue(map, key, null);
        }
    }

    // A JSONArray value is returned as a List of its elements.
    public static <T> T getValue(Map map, String key, T defaultValue) {
        T result;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14519")) {
            return (T) ipChange.ipc$dispatch("14519", new Object[]{map, key, defaultValue});
        } else if (map == null) {
            return defaultValue;
        } else {
            try {
                Object o = map.get(key);
                if (o instanceof JSONArray) {
                    // The copy ignores both defaultValue and the requested T, and each element
                    // comes from opt; e.g. a JSONArray of 1 and "x" becomes a List holding 1 and
                    // "x".
                    JSONArray jsonArray = (JSONArray) o;
                    List<Object> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.opt(i));
                    }
                    return (T) list;
                } else if (o != null) {
                    // Because T is erased, this cast is unchecked, so a type mismatch surfaces as
                    // ClassCastException where the caller uses the result, outside the catch
                    // below.
                    result = (T) o;
                } else {
                    result = defaultValue;
                }
                return result;
            } catch (ClassCastException e) {
                AssertUtil.fail(e);
                return defaultValue;
            }
        }
    }

    /**
     * HashMap whose put returns the map itself so entries can be chained; e.g. newMap().put("a",
     * 1).put("b", 2) holds both entries.
     */
    public static class MapProxy extends HashMap<String, Object> {

        private static transient IpChange $ipChange;

        public static MapProxy newMap() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14115")) {
                return (MapProxy) ipChange.ipc$dispatch("14115", new Object[0]);
            } else {
                return new MapProxy();
            }
        }

        @Override
        @NonNull
        public MapProxy put(String str, Object obj) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14137")) {
                return (MapProxy) ipChange.ipc$dispatch("14137", new Object[]{this, str, obj});
            }
            // The previous value under the key, which HashMap.put returns, is discarded so that
            // this map can be returned for chaining.
            super.put(str, obj);
            return this;
        }

    }

}
