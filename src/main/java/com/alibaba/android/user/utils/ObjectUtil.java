/*
 * Small helpers that tolerate null or bad input: unboxing a Double with 0.0 for null, deep-copying
 * an object through Java serialisation, comparing two lists regardless of order, and reading a
 * string field from JSON text. Serialisation and parsing errors are caught and printed, and the
 * helper returns null or "" instead of propagating them.
 */
package com.alibaba.android.user.utils;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectUtil {
    private static transient IpChange $ipChange;

    public static double convertDouble(Double d) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79211")) {
            return ((Double) ipChange.ipc$dispatch("79211", new Object[]{d})).doubleValue();
        }
        if (d == null) {
            return 0.0d;
        }
        return d.doubleValue();
    }

    public static Object deepCloneObject(Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79212")) {
            return ipChange.ipc$dispatch("79212", new Object[]{obj});
        }
        if (obj == null) {
            return null;
        }
        // The copy is made by writing the whole object graph to an in-memory byte array and
        // reading it back, so every reachable object must be Serializable; otherwise the exception
        // is caught and null is returned, the same as for a null input.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            new ObjectOutputStream(byteArrayOutputStream).writeObject(obj);
            return new ObjectInputStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray())).readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean listEquals(List list, List other) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79214")) {
            return ((Boolean) ipChange.ipc$dispatch("79214", new Object[]{list, other})).booleanValue();
        } else if (list == null && other == null) {
            return true;
        } else {
            if (list == null && other != null) {
                return false;
            }
            if (list != null && other == null) {
                return false;
            }
            // Equal size plus each element of list being found by other.contains (which uses
            // equals) counts as equality, so order is ignored: [a, b] matches [b, a].
            if (list.size() != other.size()) {
                return false;
            }
            for (Object item : list) {
                if (!other.contains(item)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static String getStrValueFromJson(String json, String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79213")) {
            return (String) ipChange.ipc$dispatch("79213", new Object[]{json, key});
        }
        // Null or empty json or key, a missing key and malformed JSON all give "" rather than
        // null.
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(key)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has(key)) {
                    // getString converts a non-string value to its string form, e.g. {"n":5} with
                    // key "n" gives "5".
                    return jsonObject.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
