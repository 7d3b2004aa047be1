/*
 * Wraps Intent getters so that a null intent, a missing extra or a RuntimeException thrown while
 * reading the extras gives null or the caller's default. The *Extra methods and getParcelableList
 * only delegate to the shorter names. getParam falls back to the data URI's query string, and
 * getList accepts either an ArrayList extra or a Parcelable array.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reads intent extras without throwing: a missing intent or extra, or one the system cannot
 * unparcel, gives the default.
 */
public class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Reading an extra can unparcel the whole bundle, so a failure to unparcel surfaces here as a
     * RuntimeException and is turned into the default.
     */
    public static String getString(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getStringExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        return getString(intent, key);
    }

    /** A string extra, or the query parameter of the intent's data URI with that name. */
    public static String getParam(Intent intent, String key) {
        String value = getString(intent, key);
        // The URI is read only when the extra is null. The hierarchical check is needed because
        // getQueryParameter throws on opaque URIs such as mailto ones.
        if (value == null && intent != null && intent.getData() != null && intent.getData().isHierarchical()) {
            value = intent.getData().getQueryParameter(key);
        }
        return value;
    }

    public static int getInt(Intent intent, String key, int defValue) {
        try {
            return intent == null ? defValue : intent.getIntExtra(key, defValue);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static int getIntExtra(Intent intent, String key, int defValue) {
        return getInt(intent, key, defValue);
    }

    public static long getLong(Intent intent, String key, long defValue) {
        try {
            return intent == null ? defValue : intent.getLongExtra(key, defValue);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static long getLongExtra(Intent intent, String key, long defValue) {
        return getLong(intent, key, defValue);
    }

    public static boolean getBoolean(Intent intent, String key, boolean defValue) {
        try {
            return intent == null ? defValue : intent.getBooleanExtra(key, defValue);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defValue) {
        return getBoolean(intent, key, defValue);
    }

    public static Serializable getSerializable(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getSerializableExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Serializable getSerializableExtra(Intent intent, String key) {
        return getSerializable(intent, key);
    }

    public static Object getExtra(Intent intent, String key) {
        try {
            Bundle extras = intent == null ? null : intent.getExtras();
            return extras == null ? null : extras.get(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A list extra, whether it was put as a parcelable or a serializable list. */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getList(Intent intent, String key) {
        Object value = getExtra(intent, key);
        // An ArrayList is returned as stored and unchecked, so an element of the wrong type fails
        // only when the caller uses it.
        if (value instanceof ArrayList) {
            return (ArrayList<T>) value;
        }
        // A Parcelable array is copied into a new list. Any other value, or no extra, gives null,
        // not an empty list.
        if (value instanceof Parcelable[]) {
            ArrayList<T> list = new ArrayList<>();
            for (Parcelable p : (Parcelable[]) value) {
                list.add((T) p);
            }
            return list;
        }
        return null;
    }

    public static <T> ArrayList<T> getListExtra(Intent intent, String key) {
        return getList(intent, key);
    }

    public static <T> ArrayList<T> getParcelableList(Intent intent, String key) {
        return getList(intent, key);
    }
}
