/*
 * Gathers small helpers for the IM layer: fastjson parsing and conversion, string joining,
 * message-to-conversation lookup, local file path checks, sorted insertion and thread detection.
 * It extends com.alibaba.wukong.utils.Utils and delegates to the parent's helpers for JSON maps
 * and digests. The helpers turn empty input and caught failures into null or a default instead of
 * throwing. Every method first checks the shared $ipChange hook for its own id.
 */
package com.alibaba.wukong.im.utils;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class Utils extends com.alibaba.wukong.utils.Utils {
    private static transient IpChange $ipChange;

    /**
     * Null comes back for an empty string, for any parse exception (printed but not rethrown), and
     * for whatever JSON.parseObject itself yields, so callers cannot tell these cases apart.
     */
    public static <T> T fromFastJson(String json, Class<T> clazz) {
        if (AndroidInstantRuntime.support($ipChange, "22686")) {
            return (T) $ipChange.ipc$dispatch("22686", new Object[]{json, clazz});
        } else if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            try {
                return JSON.parseObject(json, clazz);
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    public static Map<String, String> fromJson(String json) {
        if (AndroidInstantRuntime.support($ipChange, "22764")) {
            return (Map) $ipChange.ipc$dispatch("22764", new Object[]{json});
        }
        return com.alibaba.wukong.utils.Utils.fromJsonString(json);
    }

    /**
     * Each element is appended with StringBuilder.append(Object), so null elements become the text
     * "null": ("a", 1, null) gives "a1null". Null or empty input gives "".
     */
    public static String getAppendString(Object... objects) {
        if (AndroidInstantRuntime.support($ipChange, "22832")) {
            return (String) $ipChange.ipc$dispatch("22832", new Object[]{objects});
        } else if (objects == null || objects.length == 0) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            int length = objects.length;
            for (int i2 = 0; i2 < length; i2++) {
                builder.append(objects[i2]);
            }
            return builder.toString();
        }
    }

    /**
     * Returns null when either the message or its conversation is null, so callers need only one
     * null check.
     */
    public static String getCidByMessage(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "22838")) {
            return (String) $ipChange.ipc$dispatch("22838", new Object[]{message});
        } else if (message == null) {
            return null;
        } else {
            Conversation conv = message.conversation();
            return conv == null ? null : conv.conversationId();
        }
    }

    /**
     * Only paths accepted by isLocalUrl are split; remote URLs return null.
     */
    public static String getFilename(String path) {
        if (AndroidInstantRuntime.support($ipChange, "22844")) {
            return (String) $ipChange.ipc$dispatch("22844", new Object[]{path});
        } else if (TextUtils.isEmpty(path) || !isLocalUrl(path)) {
            return null;
        } else {
            // 47 is the character code of '/'. "/sdcard/a.jpg" yields "a.jpg", while "/sdcard/"
            // ends in the slash and yields null. A path such as "file:a.jpg" has no slash and is
            // returned whole.
            int index = path.lastIndexOf(47);
            if (index < 0) {
                return path;
            }
            if (index + 1 < path.length()) {
                return path.substring(index + 1);
            }
            return null;
        }
    }

    public static int intValue(Integer integer, int defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "22848")) {
            return ((Integer) $ipChange.ipc$dispatch("22848", new Object[]{integer, Integer.valueOf(defaultValue)})).intValue();
        } else if (integer == null) {
            return defaultValue;
        } else {
            return integer.intValue();
        }
    }

    public static boolean isLocalUrl(String url) {
        if (AndroidInstantRuntime.support($ipChange, "22852")) {
            return ((Boolean) $ipChange.ipc$dispatch("22852", new Object[]{url})).booleanValue();
        } else if (url == null || (!url.startsWith("/") && !url.toLowerCase().startsWith("file:"))) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isMainThread() {
        if (AndroidInstantRuntime.support($ipChange, "22857")) {
            return ((Boolean) $ipChange.ipc$dispatch("22857", new Object[0])).booleanValue();
        }
        // Compares the current thread's id with the id of the thread behind the main Looper.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            return true;
        }
        return false;
    }

    public static String md5(String string) {
        if (AndroidInstantRuntime.support($ipChange, "22901")) {
            return (String) $ipChange.ipc$dispatch("22901", new Object[]{string});
        } else if (string == null) {
            return null;
        } else {
            try {
                // Hashes the UTF-8 bytes through the parent class's digestToHex with the "MD5"
                // algorithm name; an unsupported-encoding failure becomes null.
                return com.alibaba.wukong.utils.Utils.digestToHex(string.getBytes("utf-8"), "MD5");
            } catch (UnsupportedEncodingException e2) {
                return null;
            }
        }
    }

    /**
     * Expects the list to be sorted ascending already and inserts after the last element that is
     * not greater than object, so equal items keep arrival order. For [1,3,5], adding 4 stops at
     * index 1 (4 >= 3) and inserts at 2, giving [1,3,4,5]. A null list or object is ignored.
     */
    public static <E extends Comparable<? super E>> void sortAdd(List<E> list, E object) {
        if (AndroidInstantRuntime.support($ipChange, "22907")) {
            $ipChange.ipc$dispatch("22907", new Object[]{list, object});
        } else if (list != null && object != null) {
            if (list.isEmpty()) {
                list.add(object);
                return;
            }
            int i2 = list.size() - 1;
            while (true) {
                // The scan stops before index 0, so that element is compared separately below. For
                // [5], adding 7 skips the loop, is not less than 5, and goes to index 1. For
                // [1,3,5], adding 0 falls through and goes to index 0.
                if (i2 <= 0) {
                    break;
                } else if (object.compareTo(list.get(i2)) >= 0) {
                    list.add(i2 + 1, object);
                    return;
                } else {
                    i2--;
                }
            }
            if (object.compareTo(list.get(0)) < 0) {
                list.add(0, object);
            } else {
                list.add(1, object);
            }
        }
    }

    /**
     * JSON.toJSON turns beans, maps and collections into fastjson's JSON tree form; a conversion
     * exception is printed and reported as null.
     */
    public static Object toFastJsonObject(Object object) {
        if (AndroidInstantRuntime.support($ipChange, "22918")) {
            return $ipChange.ipc$dispatch("22918", new Object[]{object});
        } else if (object == null) {
            return null;
        } else {
            try {
                return JSON.toJSON(object);
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    public static <K, V> String toJson(Map<K, V> map) {
        if (AndroidInstantRuntime.support($ipChange, "22923")) {
            return (String) $ipChange.ipc$dispatch("22923", new Object[]{map});
        }
        return com.alibaba.wukong.utils.Utils.toJsonString(map);
    }

    public static List<String> toList(JSONArray array) {
        if (AndroidInstantRuntime.support($ipChange, "22931")) {
            return (List) $ipChange.ipc$dispatch("22931", new Object[]{array});
        } else if (array == null) {
            return null;
        } else {
            // The list is sized to the array, and each element is read with optString at its
            // index, keeping order and count.
            int size = array.length();
            List<String> list = new ArrayList<>(size);
            for (int i2 = 0; i2 < size; i2++) {
                list.add(array.optString(i2));
            }
            return list;
        }
    }

    /**
     * Same empty-and-failure rules as the Class overload, but the TypeReference keeps generic type
     * arguments such as Map<String, List<String>> for parsing.
     */
    public static <T> T fromFastJson(String json, TypeReference<T> typeReference) {
        if (AndroidInstantRuntime.support($ipChange, "22755")) {
            return (T) $ipChange.ipc$dispatch("22755", new Object[]{json, typeReference});
        } else if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            try {
                return JSON.parseObject(json, typeReference);
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Outside the dispatch path this returns false for any message, including null.
     */
    public static boolean lastMsgLog(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "22860")) {
            return ((Boolean) $ipChange.ipc$dispatch("22860", new Object[]{message})).booleanValue();
        }
        return false;
    }
}
