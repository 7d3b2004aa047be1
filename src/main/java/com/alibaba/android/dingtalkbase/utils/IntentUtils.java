/*
 * Null-tolerant wrappers around Intent extra reads. Each method returns the caller's default, or
 * null for object types, when the intent is null. The same value comes back when the read throws,
 * for example when extras cannot be unparcelled, so an exception from reading extras does not
 * reach the caller.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class IntentUtils {

    /**
     * Returns the whole extras Bundle. Null means no intent, no extras or a failed read, and
     * callers cannot tell these apart.
     */
    public static Bundle get(Intent intent) {
        if (intent == null) {
            return null;
        }

        try {
            return intent.getExtras();
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * A missing key, a null intent and a failed read all yield defaultValue, so a default that is
     * also a meaningful value hides which case occurred.
     */
    public static boolean getBoolean(Intent intent, String key, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }

        try {
            return intent.getBooleanExtra(key, defaultValue);
        } catch (Exception e) {
            // ignore
        }
        return defaultValue;
    }

    public static int getInt(Intent intent, String key, int defaultValue) {
        if (intent == null) {
            return defaultValue;
        }

        try {
            return intent.getIntExtra(key, defaultValue);
        } catch (Exception e) {
            // ignore
        }
        return defaultValue;
    }

    public static long getLong(Intent intent, String key, long defaultValue) {
        if (intent == null) {
            return defaultValue;
        }

        try {
            return intent.getLongExtra(key, defaultValue);
        } catch (Exception e) {
            // ignore
        }
        return defaultValue;
    }

    /**
     * The result type is inferred from the caller's assignment and is not checked here. A stored
     * Parcelable of another class therefore surfaces as a ClassCastException at the caller,
     * outside this try block.
     */
    public static <T extends Parcelable> T getParcelable(Intent intent, String key) {
        if (intent == null) {
            return null;
        }

        try {
            return intent.getParcelableExtra(key);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static <T extends Parcelable> ArrayList<T> getParcelableArrayList(Intent intent,
                                                                             String key) {
        if (intent == null) {
            return null;
        }

        try {
            return intent.getParcelableArrayListExtra(key);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static Serializable getSerializable(Intent intent, String key) {
        if (intent == null) {
            return null;
        }

        try {
            return intent.getSerializableExtra(key);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * A missing key also gives null, the same as a null intent or a failed read.
     */
    public static String getString(Intent intent, String key) {
        if (intent == null) {
            return null;
        }

        try {
            return intent.getStringExtra(key);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }
}
